package com.cyrivex.adapter;

import android.content.Context;

import com.cyrivex.interfaces.OnCelebClickListener;

/**
 * The celebrities found by a search, shown as celebrity cards.
 */
public class SearchWithAdAdapter extends AtoZWithAdAdapter {
    public SearchWithAdAdapter(Context context, OnCelebClickListener listener) {
        super(context, listener);
    }
}
