/*
 * Drives the playlists section of HomePlayerActivity: setUp opens it through the drawer's
 * nav_listas item, addDialog taps the floating button, and add fills the name and link fields and
 * confirms. The add dialog only appears once the storage permission has been granted. Saved lists
 * are checked in the rvIPTV list, and a chosen list's channels in rvItem.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ListItemsFragment;

import com.app.lt.scores.lt_Activities.HomePlayerActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Playlists: adding an M3U list from a link, and the channels of a list. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private HomePlayerActivity main;

    @Before
    public void setUp() {
        Backend.ensureStarted();
        // The activity is launched as LiveTest.open does, so both tests start from the same main
        // screen.
        main = LiveTest.open();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_listas, 0);
        Ui.settle(100);
    }

    private AlertDialog addDialog() {
        // The shadow is reset first, so a null return means this click showed no dialog.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.floatingActionButton).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void add(String name, String link) {
        AlertDialog dialog = addDialog();
        ((EditText) dialog.findViewById(R.id.nombre_lista)).setText(name);
        ((EditText) dialog.findViewById(R.id.link_lista)).setText(link);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short settle only covers dialogs and toasts raised at once; tests that need a
        // network answer wait with Ui.until afterwards.
        Ui.settle(50);
    }

    @Test
    public void addsAListFromALinkAndShowsAllItsChannels() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without the storage permission, the button shows no dialog.
        assertNull(addDialog());
        shadowOf(main).grantPermissions(storage);
        // The permission result is replayed directly with request code 1, after which the add
        // dialog is expected to appear.
        main.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        add("Mi lista", "https://ws01.backend.example/lista.m3u");
        RecyclerView lists = main.findViewById(R.id.rvIPTV);
        Ui.until(() -> lists.getAdapter().getItemCount() == 1);
        // Once a list exists, layout_sad is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_sad).getVisibility());

        // Laying the list out creates its rows, so Ui.withText can find the Mi lista row to tap.
        lists.measure(0, 0);
        lists.layout(0, 0, 1080, 1920);
        Ui.withText(lists, "Mi lista").performClick();
        Ui.settle(100);
        RecyclerView items = main.findViewById(R.id.rvItem);
        // The served playlist yields 3 channels, and the activity title becomes the list's name.
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("Mi lista", main.getTitle());
    }

    @Test
    public void missingFieldsAndBadLinksGiveTheirToasts() {
        shadowOf(main).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add("Sin enlace", "");
        // An empty link is refused at once with a toast, before any request is made.
        assertEquals("Completa los campos", ShadowToast.getTextOfLatestToast());
        // A link whose host does not answer gives Error IO, and text that is not a URL gives Error
        // en la URL; none of the three attempts saves a list.
        add("Lejana", "https://nadie.example/lista.m3u");
        Ui.until(() -> "Error IO".equals(ShadowToast.getTextOfLatestToast()));
        add("Rota", "no es un enlace");
        Ui.until(() -> "Error en la URL".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvIPTV)).getAdapter().getItemCount());
    }

    @Test
    public void aListWithoutChannelsGivesTheErrorToast() {
        Bundle args = new Bundle();
        // The fragment is given an id that this test never saved a list under, so loading finds no
        // channels and shows the Error toast.
        args.putString("idL", "999");
        args.putString("nombreL", "Vacía");
        ListItemsFragment empty = new ListItemsFragment();
        empty.setArguments(args);
        main.showFragment(empty, true);
        Ui.settle(100);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
