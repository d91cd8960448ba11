/*
 * Binds each scheduled event to an item_evento row: both team names, the date and time joined by a
 * space, the phase, the two results as "home - away", the status, and both team logos loaded
 * through Glide. A tap looks up, in the process-wide ChannelStore, the channels whose id equals
 * the event's channel id. That list becomes the "canales" argument of an EventOptionsFragment,
 * which replaces the contents of the R.id.opciones container and goes on the back stack so Back
 * closes it.
 */
package com.app.lt.scores.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.EventOptionsFragment;
import app.utils.ChannelStore;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.Event;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The scheduled events. Tapping one opens, over the list, the live channels that carry it: the
 * saved channels whose id is the event's channel id.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {
    private final AppCompatActivity activity;
    private final ArrayList<Event> events;

    public EventAdapter(AppCompatActivity activity, ArrayList<Event> events) {
        this.activity = activity;
        this.events = events;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Event event = events.get(position);
        holder.local.setText(event.getLocal());
        holder.visitor.setText(event.getVisitor());
        holder.date.setText(event.getDate() + " " + event.getTime());
        holder.phase.setText(event.getPhase());
        // String concatenation turns a null result into the text "null", so a missing score shows
        // as "null - null".
        holder.result.setText(event.getResultHome() + " - " + event.getResultAway());
        holder.status.setText(event.getStatus());
        Glide.with(activity).load(event.getLocalLogo()).into(holder.localLogo);
        Glide.with(activity).load(event.getVisitorLogo()).into(holder.visitorLogo);
        holder.itemView.setOnClickListener(v -> showChannels(event));
    }

    private void showChannels(Event event) {
        Bundle args = new Bundle();
        // Uses whatever ChannelStore saved last; if nothing was saved or no id matches, the
        // fragment gets an empty list. An ArrayList of the Serializable server Channel can be put
        // in the Bundle as it is.
        args.putSerializable("canales", new ChannelStore().getChannelsById(event.getChannelId()));
        EventOptionsFragment fragment = new EventOptionsFragment();
        fragment.setArguments(args);
        // The activity's layout must contain R.id.opciones; otherwise the fragment manager throws
        // when it runs this transaction.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.opciones, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView local, visitor, date, phase, result, status;
        final ImageView localLogo, visitorLogo;

        Holder(View view) {
            super(view);
            local = view.findViewById(R.id.local);
            visitor = view.findViewById(R.id.visita);
            date = view.findViewById(R.id.fecha);
            phase = view.findViewById(R.id.fase);
            result = view.findViewById(R.id.resultado);
            status = view.findViewById(R.id.estado);
            localLogo = view.findViewById(R.id.logo_local);
            visitorLogo = view.findViewById(R.id.logo_visita);
        }
    }
}
