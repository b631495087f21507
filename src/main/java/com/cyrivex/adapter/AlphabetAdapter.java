/*
 * Shows each string of the given array as one tappable letter item and reports the tapped string
 * to the listener. It keeps no selection state, so what a tap does is left wholly to the listener.
 */
package com.cyrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.R;
import com.cyrivex.interfaces.OnAlphabetClickListener;

/**
 * The strip of letters of the A–Z tab.
 */
public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.ViewHolder> {
    private Context context;
    private String[] alphabets;
    private OnAlphabetClickListener listener;

    public AlphabetAdapter(Context context, String[] alphabets, OnAlphabetClickListener listener) {
        this.context = context;
        this.alphabets = alphabets;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alphabet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The string is captured as final so the click handler reports the letter this holder was
        // bound to. When the holder is recycled for another position, binding it again replaces
        // the handler.
        final String alphabet = alphabets[position];
        holder.tvAlphabet.setText(alphabet);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlphabetClick(alphabet);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the array's length; the array is kept as passed, not copied.
        return alphabets.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAlphabet;

        ViewHolder(View itemView) {
            super(itemView);
            tvAlphabet = itemView.findViewById(R.id.tv_alphabet);
        }
    }
}
