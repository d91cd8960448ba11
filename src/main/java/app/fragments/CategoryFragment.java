/*
 * Shows the live channels passed in its "canales" argument as a grid of 100 dp columns, counted by
 * AppUtils.calculateColumns. A long press writes the channel to FavoritesStore, replacing any
 * stored copy with the same id. It then makes the first page of LiveFragment's pager reload so the
 * new favourite appears, and shows a short toast naming the channel.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelAdapter2;
import app.data.FavoritesStore;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.Channel;
import com.app.lt.scores.utils.AppUtils;

import java.util.List;

/**
 * The "todos" tab: a grid of every live channel (argument "canales"). A long press stores the
 * channel as a favourite and reloads the "Favoritos" tab, the first page of the Live pager.
 */
public class CategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categoria, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Channel> channels = (List<Channel>) getArguments().getSerializable("canales");
        RecyclerView recycler = view.findViewById(R.id.recycler_canal);
        // On a screen 411 dp wide, 411 / 100 gives 4 columns; a screen narrower than 100 dp still
        // gets 1.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), AppUtils.calculateColumns(getActivity(), 100)));
        ChannelAdapter2 adapter = new ChannelAdapter2(getContext(), channels);
        adapter.setOnChannelLongClickListener(channel -> {
            new FavoritesStore(getContext()).insertFavorite(channel);
            ((FavoritesFragment) LiveFragment.getPagerAdapter().getItem(0)).reload();
            Toast.makeText(getContext(), channel.getName() + " en Favoritos", Toast.LENGTH_SHORT).show();
        });
        recycler.setAdapter(adapter);
    }
}
