/*
 * Animates a view inside a RelativeLayout by rewriting its layout params on every frame. The left
 * and top margins, width and height go linearly from the start values to the end ones, with a
 * layout requested each time. Alpha goes through the Transformation instead.
 */
package com.solterix.rds.library.util;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Moves a view of a RelativeLayout (its left and top margins), resizes it and fades it, from the
 * start values to the end ones.
 */
public class PositionSizeAnimation extends Animation {

    private final View view;
    private final Point startPosition;
    private final Point endPosition;
    private final Point startSize;
    private final Point endSize;
    private final float startAlpha;
    private final float endAlpha;

    public PositionSizeAnimation(View view, Point startPosition, Point endPosition, Point startSize, Point endSize,
                                 float startAlpha, float endAlpha) {
        this.view = view;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.startSize = startSize;
        this.endSize = endSize;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        // The cast throws unless the view's params are RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A linear value cut to an int: with start x 0 and end x 100, time 0.25 gives a margin of
        // 25, and time 1 gives exactly the end value.
        lp.leftMargin = (int) (startPosition.x + (endPosition.x - startPosition.x) * time);
        lp.topMargin = (int) (startPosition.y + (endPosition.y - startPosition.y) * time);
        lp.width = (int) (startSize.x + (endSize.x - startSize.x) * time);
        lp.height = (int) (startSize.y + (endSize.y - startSize.y) * time);
        view.requestLayout();
        t.setAlpha(startAlpha + (endAlpha - startAlpha) * time);
    }

    @Override
    public boolean willChangeBounds() {
        // True because the margins and the size change the view's bounds.
        return true;
    }
}
