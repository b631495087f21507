/*
 * Shows every photo of one event as a grid card with no title or heart. A tap passes the whole
 * photo list, the tapped position and the event id to the listener. Unlike the other card
 * adapters, doRefresh keeps the caller's list object itself, and all photos share the one stored
 * event id when their URLs are built.
 */
package com.cyrivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrivex.interfaces.OnEventDetailClickListener;
import com.cyrivex.responsemodel.EventDetailModel;
import com.cyrivex.utils.Constant;

import java.util.ArrayList;

/**
 * The photos of one event.
 */
public class EventDetailWithAdAdapter extends RecyclerView.Adapter<EventWithAdAdapter.ViewHolder> {
    private Context context;
    private OnEventDetailClickListener listener;
    private ArrayList<EventDetailModel.Photos> list = new ArrayList<>();
    private String eventId;

    public EventDetailWithAdAdapter(Context context, OnEventDetailClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void doRefresh(ArrayList<EventDetailModel.Photos> list, String eventId) {
        // The caller's list object is kept rather than copied. eventId must be set together with
        // it because every photo URL in onBindViewHolder is built from it.
        this.list = list;
        this.eventId = eventId;
        notifyDataSetChanged();
    }

    @Override
    public EventWithAdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventWithAdAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final EventWithAdAdapter.ViewHolder holder, int position) {
        holder.tvTitle.setVisibility(View.GONE);
        holder.ivFav.setVisibility(View.GONE);
        Glide.with(context).load(Constant.PHOTO_URL + eventId + "/t/" + list.get(position).url).into(holder.ivImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // the index matches the card's current place in the list.
                listener.onEventDetailClickListener(list, holder.getAdapterPosition(), eventId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
