/*
 * Shows the name of each playlist channel in a row inflated from item_lista, with no click
 * handling; the context given to the constructor is not kept.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Channel;

import com.app.lt.scores.R;

import java.util.ArrayList;

/** The channels of a playlist, by name. */
public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.Holder> {
    /**
     * Held by reference and never replaced, so later changes to the caller's list show only after
     * the caller notifies the adapter.
     */
    private final ArrayList<Channel> items;

    public ListItemAdapter(ArrayList<Channel> items, Context context) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.nombre);
        }
    }
}
