/*
 * Lists the stored playlists by name in item_lista rows, and updateData swaps the whole list and
 * redraws. Tapping a row builds a ListItemsFragment whose arguments carry the playlist's id under
 * "idL" and its name under "nombreL". It then asks the hosting HomePlayerActivity to show that
 * fragment with a back-stack entry, so Back returns to the playlists.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ListItemsFragment;
import app.model.Playlist;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.HomePlayerActivity;

import java.util.ArrayList;

/** The user's playlists; tapping one opens its channels. */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    private final Context context;
    private ArrayList<Playlist> lists;

    public PlaylistAdapter(ArrayList<Playlist> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    public void updateData(ArrayList<Playlist> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Playlist playlist = lists.get(position);
        holder.name.setText(playlist.getName());
        holder.itemView.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("idL", playlist.getId());
            args.putString("nombreL", playlist.getName());
            ListItemsFragment fragment = new ListItemsFragment();
            fragment.setArguments(args);
            ((HomePlayerActivity) context).showFragment(fragment, true);
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.nombre);
        }
    }
}
