package com.cyrivex.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like the faces of a cube seen from inside.
 */
public class CubeInRotationTransformation implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setCameraDistance(20000);
        if (position < -1 || position > 1) {
            page.setAlpha(0);
            return;
        }
        page.setAlpha(1);
        page.setPivotX(position <= 0 ? page.getWidth() : 0);
        page.setRotationY(-90 * position);
    }
}
