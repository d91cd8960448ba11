/*
 * Binds a list of live channels to cards inflated from item_canal, setting each card's text to the
 * channel name and loading its image into the card's image view with Glide. setItems swaps the
 * whole list and redraws every card. A long press on a card goes to the single registered
 * listener, and with no listener the press is left unconsumed.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.Channel;
import com.bumptech.glide.Glide;

import java.util.List;

/** A grid of live channels, each with its name and image; a long press can be handed on. */
public class ChannelAdapter2 extends RecyclerView.Adapter<ChannelAdapter2.Holder> {
    private final Context context;
    /**
     * Not final: setItems replaces this reference, so the adapter always shows the list passed
     * last. Both getItemCount and binding read it, so it must not be null.
     */
    private List<Channel> items;
    private OnChannelLongClickListener longClickListener;

    public interface OnChannelLongClickListener {
        void onChannelLongClick(Channel channel);
    }

    public ChannelAdapter2(Context context, List<Channel> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Channel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnChannelLongClickListener(OnChannelLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_canal, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Channel channel = items.get(position);
        holder.name.setText(channel.getName());
        Glide.with(context).load(channel.getImage()).into(holder.image);
        // The listener field is read when the press happens, not when the card is bound, so a
        // listener set after binding still gets presses. Returning false when none is set leaves
        // the press unconsumed.
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener == null) return false;
            longClickListener.onChannelLongClick(channel);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.nombre);
            image = view.findViewById(R.id.imagen);
        }
    }
}
