/*
 * Shows the channels stored for one playlist as a vertical list. The list id and the title come
 * from the "idL" and "nombreL" arguments, and the id is used to read the channels from the store.
 * When nothing comes back, only a toast is shown.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ListItemAdapter;
import app.data.FavoritesStore;
import app.model.Channel;

import com.app.lt.scores.R;

import java.util.ArrayList;

public class ListItemsFragment extends Fragment {

    RecyclerView recycler;
    LinearLayoutManager layoutManager;

    FavoritesStore database;
    ListItemAdapter adapter;
    String listId;
    String listName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If the bundle is missing, the exception is only printed and both fields stay null; those
        // nulls then reach setTitle and getItems.
        try {
            listId = getArguments().getString("idL");
            listName = getArguments().getString("nombreL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_items_lista, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(listName);
        database = new FavoritesStore(getContext());
        recycler = view.findViewById(R.id.rvItem);
        recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);

        System.out.println("nombre lista: " + listName);
        System.out.println("id de la lista: " + listId);
        //getItems
        ArrayList<Channel> itemLists = database.getItems(listId);

        // No adapter is set in this case, so the list stays blank and only the toast tells the
        // user.
        if (itemLists == null || itemLists.isEmpty()) {
            Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
        } else {
            adapter = new ListItemAdapter(itemLists, getContext());
            recycler.setAdapter(adapter);
        }

    }
}
