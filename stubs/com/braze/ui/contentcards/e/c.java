// Stand-in for Braze UI's content-cards adapter: one full-width row per card (a text view with the
// card's id); f(position) tells whether the position is the last card's.
package com.braze.ui.contentcards.e;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appboy.models.cards.Card;

import java.util.List;

public class c extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Card> cards;

    public c(List<Card> cards) {
        this.cards = cards;
    }

    public boolean f(int position) {
        return position == cards.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(cards.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
