package com.obvaria.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves chosen child views of each page at their own speed while the page scrolls, so they
 * slide in and out with depth.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private final List<ParallaxTransformInformation> mViewsToParallax = new ArrayList<>();

    public ParallaxPageTransformer addViewToParallax(ParallaxTransformInformation viewInfo) {
        mViewsToParallax.add(viewInfo);
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        for (ParallaxTransformInformation info : mViewsToParallax) {
            View view = page.findViewById(info.resource);
            if (view == null) {
                continue;
            }
            if (position <= -1 || position >= 1 || pageWidth == 0) {
                // Off screen or settled pages keep their views in place.
                view.setTranslationX(0);
                continue;
            }
            // position > 0: the page is coming in from the right; < 0: it is leaving to the left.
            float effect = position > 0 ? info.parallaxEnterEffect : info.parallaxExitEffect;
            view.setTranslationX(effect == 0 ? 0 : -position * (pageWidth / effect));
        }
    }

    /**
     * A view of the page (by id) and the divisors of the page width it moves by while entering
     * and leaving; larger values move it less, negative ones move it the other way.
     */
    public static class ParallaxTransformInformation {
        int resource;
        float parallaxEnterEffect;
        float parallaxExitEffect;

        public ParallaxTransformInformation(int resource, float parallaxEnterEffect, float parallaxExitEffect) {
            this.resource = resource;
            this.parallaxEnterEffect = parallaxEnterEffect;
            this.parallaxExitEffect = parallaxExitEffect;
        }
    }
}
