/*
 * Callback receiving all of an event's photos, the tapped index and the event's id.
 */
package com.cyrivex.interfaces;

import com.cyrivex.responsemodel.EventDetailModel;

import java.util.ArrayList;

public interface OnEventDetailClickListener {
    void onEventDetailClickListener(ArrayList<EventDetailModel.Photos> list, int position, String event_id);
}
