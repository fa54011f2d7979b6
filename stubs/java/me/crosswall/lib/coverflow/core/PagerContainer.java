/*
 * Replacement for the cover-flow library's container (me.crosswall.lib.coverflow.core, served by
 * no registry here): a layout around a narrower ViewPager that shows the pager's neighbouring
 * pages beside the current one and lets them be swiped and tapped there too.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout {

    private ViewPager viewPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** With overlap on, pages are drawn outside the pager's bounds, over the container's sides. */
    public void setOverlapEnabled(boolean enabled) {
        setClipChildren(!enabled);
        viewPager.setClipChildren(!enabled);
    }

    /** A touch on the container's sides goes to the pager, as if on the neighbouring page. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
        return viewPager.dispatchTouchEvent(event);
    }
}
