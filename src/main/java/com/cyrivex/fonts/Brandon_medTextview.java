/*
 * Sets a TextView's typeface from the bundled Brandon medium font asset, loading it from the
 * assets again each time a view is constructed.
 */
package com.cyrivex.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the Brandon medium face.
 */
public class Brandon_medTextview extends AppCompatTextView {
    public Brandon_medTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Brandon_med.ttf"));
    }
}
