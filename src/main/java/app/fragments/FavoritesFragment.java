/*
 * Shows the stored favorite channels in a grid, filters them by name from a search view in the
 * options menu, and puts an adaptive banner ad at the top of the layout. onCreateView inflates the
 * layout and adds the ad. onViewCreated opens the store, keeps the layout's empty text and calls
 * loadItems, which reads the favorites again and builds a new grid and adapter;
 * onConfigurationChanged and reload call it too. The search callbacks replace the adapter's items
 * with a filtered copy of favorites, and collapsing the search restores the full list. Both
 * favorites and adapter are set by loadItems, so search only works after it has run.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelAdapter2;
import app.data.FavoritesStore;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.Channel;
import com.app.lt.scores.utils.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements SearchView.OnQueryTextListener {

    private FavoritesStore database;
    private RecyclerView recycler;
    private TextView emptyView;
    private String emptyMessage;
    private List<Channel> favorites;
    private ChannelAdapter2 adapter;


    private AdView adView;

    /**
     * Case-insensitive substring match on the channel name that keeps the input order; an empty
     * query keeps every channel, since any string contains "". Example: "Sport" becomes "sport"
     * and matches a channel named "ESPN Sports".
     */
    private List<Channel> filterChannels(List<Channel> channels, String newText) {
        newText = newText.toLowerCase();
        List<Channel> filteredList = new ArrayList<>();
        for (Channel channel : channels) {
            String name = channel.getName().toLowerCase();
            if (name.contains(newText)) {
                filteredList.add(channel);
            }
        }
        return filteredList;
    }


    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner size expects. Example: 1080 px at density 2.625 gives 411 after the cast truncates
     * 411.43.
     */
    private AdSize buildAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Rebuilding the adapter from a fresh read shows any change in the store, but it also drops an
     * active search filter. The empty message is restored when no favorites remain and cleared
     * otherwise.
     */
    private void loadItems() {
        favorites = database.getFavorites();
        emptyView.setText(favorites.size() < 1 ? emptyMessage : "");

        int columns = AppUtils.calculateColumns(getActivity(), 100);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), columns));
        recycler.setHasFixedSize(true);
        adapter = new ChannelAdapter2(getContext(), favorites);
        recycler.setAdapter(adapter);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Index 0 puts the ad above the layout's other children. loadAd sets the size before loading,
     * because an AdView needs both its unit id and its size before loadAd.
     */
    private void setupAdView(View rootView) {
        adView = new AdView(getActivity());
        adView.setAdUnitId(AppUtils.getAdId("3", getContext()));
        LinearLayout parentView = rootView.findViewById(R.id.linearlayout);
        parentView.addView(adView, 0);
        loadAd();
    }

    /**
     * Always filters the full favorites list rather than the adapter's current items, so deleting
     * characters widens the results again. adapter must already exist, which loadItems ensures.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        List<Channel> filteredChannels = filterChannels(favorites, s);
        adapter.setItems(filteredChannels);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView's default behavior, since
        // filtering already happens on every change.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item must already be in the menu, because this method looks it up and does
        // not inflate a menu.
        MenuItem searchItem = menu.findItem(R.id.buscador);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returns the adapter to the full list when the search closes; returning true lets
                // the collapse go ahead.
                adapter.setItems(favorites);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);
        setupAdView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadItems();
    }

    public void reload() {
        loadItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tv);
        // The layout's initial text is saved before anything clears it, so loadItems can show it
        // again when the list becomes empty.
        emptyMessage = emptyView.getText().toString();

        database = new FavoritesStore(getContext());

        // loadItems reads the favorites again and shows or clears the empty message itself.
        favorites = database.getFavorites();

        if (favorites.size() > 0)
            emptyView.setText("");

        recycler = view.findViewById(R.id.recycler_canal);
        loadItems();
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the search is
        // never wired up.
        setHasOptionsMenu(true);
    }
}
