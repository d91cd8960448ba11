package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ListItemAdapter;
import app.data.FavoritesStore;
import app.model.Channel;

import com.app.lt.scores.R;

import java.util.ArrayList;

public class ListItemsFragment extends c_2 {

    RecyclerView recycler;
    LinearLayoutManager layoutManager;

    FavoritesStore database;
    ListItemAdapter adapter;
    String listId;
    String listName;

    @Override
    public View f0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If reading the arguments throws, listId and listName stay null, so the title and the
        // item lookup below receive null.
        try {
            listId = n().getString("idL");
            listName = n().getString("nombreL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_items_lista, container, false);
    }

    @Override
    public void z0(View view, Bundle savedInstanceState) {
        super.z0(view, savedInstanceState);
        h().setTitle(listName);
        database = new FavoritesStore(r());
        recycler = (RecyclerView) view.findViewById(R.id.rvItem);
        recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(r());
        recycler.setLayoutManager(layoutManager);

        System.out.println("nombre lista: " + listName);
        System.out.println("id de la lista: " + listId);
        //getItems
        ArrayList<Channel> itemLists = database.getItems(listId);

        // When the result is null or empty, no adapter is set and the list stays blank under the
        // toast.
        if (itemLists == null || itemLists.isEmpty()) {
            Toast.makeText(r(), "Error", Toast.LENGTH_LONG).show();
        } else {
            adapter = new ListItemAdapter(itemLists, r());
            recycler.setAdapter(adapter);
        }

    }
}
