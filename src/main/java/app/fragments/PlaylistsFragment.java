/*
 * Lists the saved playlists and lets the user add one by URL. The add button checks the storage
 * permission, and a dialog then collects a link and a name. OK starts a background thread that
 * downloads the file to external storage and parses it as M3U. If the parse gives channels, the
 * thread stores a playlist record and its channels joined by newListId. UI updates are posted back
 * to the main thread through setLoading, showError and refreshList. onViewCreated must run first,
 * because it sets database, progressBar, adapter and emptyLayout, and the dialog and download
 * paths all use them.
 */
package app.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PlaylistAdapter;
import app.data.FavoritesStore;
import app.model.Channel;
import app.model.M3uParser;
import app.model.Playlist;
import app.model.Playlist2;

import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.HomePlayerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends Fragment {

    ProgressBar progressBar;
    RecyclerView recycler;
    LinearLayoutManager layoutManager;
    PlaylistAdapter adapter;
    FloatingActionButton addButton;

    //DIALOG
    EditText linkInput, nameInput;


    LinearLayout emptyLayout;
    FavoritesStore database;

    //union id de lista con items
    String newListId;

    /**
     * The dialog opens at once only when permission is already granted. Otherwise a permission
     * request is made, and onRequestPermissionsResult opens the dialog once it is granted.
     */
    private void setupAddButton(FloatingActionButton button) {
        button.setOnClickListener((View v) -> {
            if (checkStoragePermission()) {
                showAddDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_iptv, container, false);
        return rootView;
    }

    /**
     * Tags each channel with newListId before inserting it, so a later getItems with that id finds
     * it. newListId must already be set, which downloadPlaylist does just before calling this. The
     * passed channels are changed in place.
     */
    void saveChannels(List<Channel> list) {
        for (int i = 0; i < list.size(); i++) {

            Channel chan = list.get(i);
            chan.setListId(newListId);
            database.insertItem(chan);
        }
    }

    /**
     * Network and file work run on a new thread because Android does not allow network access on
     * the main thread. Every UI change from here goes through the helpers, which post it to the
     * main looper.
     */
    public void downloadPlaylist(String url) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new URL(url).openStream();
                    DataInputStream dis = new DataInputStream(in);

                    // Copies the stream in 1024-byte chunks; read returns -1 at end of stream,
                    // which ends the loop.
                    byte[] buffer = new byte[1024];
                    int length;

                    String root = Environment.getExternalStorageDirectory() + "/Lots/";
                    File myDir = new File(root);

                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // Every download writes to the same file name and replaces the previous one,
                    // and the parser reads back from that same path.
                    File file = new File(root + "test.m3u");

                    out = new FileOutputStream(file);


                    while ((length = dis.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    System.out.println("Succes download");

                    M3uParser parser = new M3uParser();
                    FileInputStream fis = new FileInputStream(root + "test.m3u");
                    Playlist2 list = parser.parse(fis);

                    // When the parse finds no channels, nothing is stored, but loading still ends
                    // and the list is still refreshed.
                    if (list.getChannels() != null && !list.getChannels().isEmpty()) {
                        Playlist miPlaylist = new Playlist();
                        miPlaylist.setName(nameInput.getText().toString());
                        database.insertList(miPlaylist);
                        // The id is read back by the name just inserted, and saveChannels then
                        // uses it for every channel.
                        newListId = database.getListId(miPlaylist.getName());

                        saveChannels(list.getChannels());

                    }
                    setLoading(false);
                    refreshList();
                } catch (MalformedURLException e) {
                    Log.e("SYNC getUpdate", "malformed url error", e);
                    setLoading(false);
                    showError("Error en la URL");
                } catch (IOException e) {
                    Log.e("SYNC getUpdate", "io error", e);
                    setLoading(false);
                    showError("Error IO");
                } catch (SecurityException e) {
                    Log.e("SYNC getUpdate", "security error", e);
                    setLoading(false);
                    showError("Error de seguridad");
                } finally {
                    // Runs on success and on failure; an error while closing is only logged.
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                        Log.e("SYNC getUpdate", "close error", e);
                    }
                }
            }
        };

        new Thread(runnable).start();
    }


    /**
     * Returns true when writing may go ahead now. On API 23+ without the grant, it asks for the
     * permission with request code 1 and returns false. Below API 23 it returns true because
     * permissions are granted at install. The cast needs the host activity to be
     * HomePlayerActivity, or it throws ClassCastException.
     */
    public boolean checkStoragePermission() {

        // On API 24+ turn off the file URI exposure check through reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions((HomePlayerActivity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        } else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked. The dialog opens when the first result is a grant, and
        // an empty result array, as from a cancelled request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAddDialog();
        }
    }

    public void showAddDialog() {
        // Each call inflates new views and replaces linkInput and nameInput; the download thread
        // later reads the playlist name from nameInput.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.add_lista, null);
        linkInput = v.findViewById(R.id.link_lista);
        nameInput = v.findViewById(R.id.nombre_lista);


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.add_lista);
        builder.setView(v);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both fields must be non-empty; otherwise a toast is shown and nothing downloads.
                // The dialog closes in either case.
                if (!linkInput.getText().toString().isEmpty() && !nameInput.getText().toString().isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadPlaylist(linkInput.getText().toString());
                } else
                    Toast.makeText(getContext(), "Completa los campos", Toast.LENGTH_LONG).show();
            }
        });

        builder.show();
    }

    /**
     * Posts to the main looper because it is called from the download thread; the null check skips
     * the update if the view was never set up.
     */
    void setLoading(boolean isLoading) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null)
                    progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    void showError(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // getContext is null once the fragment is detached, so the toast is skipped if
                // that happens before the post runs.
                if (getContext() != null)
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Reloads every list from the store and hides the empty layout. It runs after each download
     * without an exception, whether or not a list was added.
     */
    void refreshList() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                adapter.updateData(database.getLists());
                progressBar.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Listas");
        emptyLayout = view.findViewById(R.id.layout_sad);
        addButton = view.findViewById(R.id.floatingActionButton);
        setupAddButton(addButton);
        progressBar = view.findViewById(R.id.pb);
        recycler = view.findViewById(R.id.rvIPTV);
        recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);

        database = new FavoritesStore(getContext());

        ArrayList<Playlist> listas = database.getLists();
        // The empty layout is only made visible here; otherwise it keeps the visibility set in the
        // layout file.
        if (listas.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is created even for an empty list, so refreshList can later call updateData
        // on it.
        adapter = new PlaylistAdapter(listas, getContext());
        recycler.setAdapter(adapter);


    }

}
