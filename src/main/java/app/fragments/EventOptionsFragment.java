package app.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EventAdapter2;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.Channel;

import java.util.ArrayList;
import java.util.List;

public class EventOptionsFragment extends Fragment {

    private RecyclerView recycler;
    private EventAdapter2 adapter;
    private List<Channel> channels;

    /**
     * Builds a new layout manager and adapter over channels on every call, so it runs again on
     * configuration change. Both recycler and channels must already be assigned, because both are
     * used here.
     */
    private void setupRecycler() {
        // Set layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        adapter = new EventAdapter2(getContext(), channels);
        recycler.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_opcines_evento, container, false);
        channels = (ArrayList) getArguments().getSerializable("canales");

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the list so it is laid out again for the new configuration.
        setupRecycler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recycler must be assigned before setupRecycler, which uses it right away.
        recycler = view.findViewById(R.id.recycler_serie);
        setupRecycler();
        setHasOptionsMenu(true);
    }
}
