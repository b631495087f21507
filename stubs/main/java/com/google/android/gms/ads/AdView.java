/*
 * Stand-in for the Google Mobile Ads SDK's banner (not served here): a view that shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0); // shows nothing, so takes no room
    }

    public void loadAd(AdRequest adRequest) {
    }
}
