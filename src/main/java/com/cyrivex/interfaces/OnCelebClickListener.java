/*
 * Callback receiving the celebrity entry whose card was tapped.
 */
package com.cyrivex.interfaces;

import com.cyrivex.responsemodel.SearchModel;

public interface OnCelebClickListener {
    void onCelebClick(SearchModel.Data data);
}
