package com.cyrivex.adapter;

import android.content.Context;

import com.cyrivex.interfaces.OnEventClickListener;

/**
 * The random events of the Search tab, shown as event cards.
 */
public class RandomSearchAdapter extends EventWithAdAdapter {
    public RandomSearchAdapter(Context context, OnEventClickListener listener) {
        super(context, listener);
    }
}
