/*
 * Replacement for the cover-flow library (me.crosswall.lib.coverflow, served by no registry here):
 * a page transformer for a ViewPager that scales and fades the pages beside the current one.
 */
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverFlow implements ViewPager.PageTransformer {

    private final float scale;
    private final float spaceSize;

    private CoverFlow(Builder builder) {
        scale = builder.scale;
        spaceSize = builder.spaceSize;
        builder.viewPager.setPageMargin((int) builder.pagerMargin);
        builder.viewPager.setPageTransformer(false, this);
    }

    /** A page one position away is smaller by scale and half faded, and pulled in by spaceSize. */
    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float pageScale = 1f - scale * distance;
        page.setScaleX(pageScale);
        page.setScaleY(pageScale);
        page.setAlpha(1f - 0.5f * distance);
        page.setTranslationX(-Math.signum(position) * spaceSize * distance);
    }

    public static class Builder {

        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
