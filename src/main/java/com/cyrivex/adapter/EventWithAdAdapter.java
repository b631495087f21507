/*
 * Binds pages of events to grid cards and lets each card's heart add or remove its event in the
 * local favourites database. The database's state decides whether the heart shows as selected.
 * Each adapter gets its own database handle when it is constructed and uses it for its lifetime.
 * The ViewHolder defined here inflates item_grid and is reused by the celebrity and photo
 * adapters. doRefresh replaces or appends the list; a tap on the card goes to the listener, a tap
 * on the heart does not.
 */
package com.cyrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrivex.MyApplication;
import com.cyrivex.R;
import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.interfaces.OnEventClickListener;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.utils.Constant;

import java.util.ArrayList;

/**
 * Event cards: the event's photo, its name and a heart that adds it to or removes it from the
 * favourites.
 */
public class EventWithAdAdapter extends RecyclerView.Adapter<EventWithAdAdapter.ViewHolder> {
    private Context context;
    private OnEventClickListener listener;
    private ArrayList<EventListModel.Data> list = new ArrayList<>();
    /**
     * A handle of this adapter's own, obtained in the constructor and used on every bind and heart
     * tap.
     */
    private DatabaseHandler favDB;

    public EventWithAdAdapter(Context context, OnEventClickListener listener) {
        this.context = context;
        this.listener = listener;
        favDB = MyApplication.getAppInstance().getDatabase();
    }

    /**
     * isRefresh true replaces the cards, false appends to them.
     */
    public void doRefresh(ArrayList<EventListModel.Data> list, boolean isRefresh) {
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final EventListModel.Data data = list.get(position);
        holder.tvTitle.setText(data.event_name);
        Glide.with(context).load(Constant.PHOTO_URL + data.event_id + "/t/" + data.url).into(holder.ivImage);
        // The heart's selected state is read from the database on each bind, because a recycled
        // view would otherwise still show the previous event's state.
        holder.ivFav.setSelected(favDB.isFavImageExists(data.event_id));
        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles by checking the database rather than the view's state, so the stored
                // favourite decides. The final read then sets the heart to what was actually
                // stored.
                if (favDB.isFavImageExists(data.event_id)) {
                    favDB.deleteFavImage(data.event_id);
                } else {
                    favDB.addImages(data);
                }
                view.setSelected(favDB.isFavImageExists(data.event_id));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEventClickListener(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A grid card (item_grid), shared by the event, celebrity and photo grids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage, ivFav;
        TextView tvTitle;

        ViewHolder(ViewGroup parent) {
            // Inflates with the parent for layout params but without attaching, since RecyclerView
            // attaches the view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false));
            ivImage = itemView.findViewById(R.id.iv_image);
            ivFav = itemView.findViewById(R.id.iv_fav);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
