/*
 * Keeps a list of celebrity entries and binds each one to the shared grid card from
 * EventWithAdAdapter, with its heart hidden. doRefresh either swaps in a page of results or
 * appends it, and a tap hands the bound entry to the listener. Each image URL is built from the
 * photo base URL, the entry's event id, "/t/" and its file name.
 */
package com.cyrivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrivex.interfaces.OnCelebClickListener;
import com.cyrivex.responsemodel.SearchModel;
import com.cyrivex.utils.Constant;

import java.util.ArrayList;

/**
 * Celebrity cards: a photo of the celebrity's latest event and the name.
 */
public class AtoZWithAdAdapter extends RecyclerView.Adapter<EventWithAdAdapter.ViewHolder> {
    private Context context;
    private OnCelebClickListener listener;
    /**
     * This is the adapter's own list, filled only by addAll in doRefresh, so the caller's list
     * object is not held.
     */
    private ArrayList<SearchModel.Data> list = new ArrayList<>();

    public AtoZWithAdAdapter(Context context, OnCelebClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * isRefresh true replaces the cards, false appends to them.
     */
    public void doRefresh(ArrayList<SearchModel.Data> list, boolean isRefresh) {
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public EventWithAdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses EventWithAdAdapter's card, whose constructor inflates item_grid itself.
        return new EventWithAdAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(EventWithAdAdapter.ViewHolder holder, int position) {
        final SearchModel.Data data = list.get(position);
        holder.tvTitle.setText(data.celebrity_name);
        // Celebrity cards have no favourite toggle, so the heart is hidden on every bind.
        holder.ivFav.setVisibility(View.GONE);
        Glide.with(context).load(Constant.PHOTO_URL + data.event_id + "/t/" + data.url).into(holder.ivImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCelebClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
