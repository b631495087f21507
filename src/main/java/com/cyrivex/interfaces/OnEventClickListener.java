/*
 * Callback receiving the event whose card, not its heart, was tapped.
 */
package com.cyrivex.interfaces;

import com.cyrivex.responsemodel.EventListModel;

public interface OnEventClickListener {
    void onEventClickListener(EventListModel.Data eventModel);
}
