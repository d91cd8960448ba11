/*
 * Drives HomePlayerActivity's Live section: the activation dialog shown while the act preference
 * is not "1", the channel pages once it is, favorites saved through FavoritesStore, and the search
 * filter. open starts the activity with an abc extra set to null, and gate waits for the newest
 * alert dialog. Tests that pass the gate store act as "1" before launching.
 * LiveFragment.getPagerAdapter gives access to the ViewPager's fragments, with Favoritos at index
 * 0 and the full channel list at index 1.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.FavoritesStore;
import app.fragments.LiveFragment;

import com.app.lt.scores.lt_Activities.Channel;
import com.app.lt.scores.lt_Activities.EventActivity;
import com.app.lt.scores.lt_Activities.HomePlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The main screen's Live section: the activation gate, the channels, "todos" and "Favoritos". */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.ensureStarted();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void upAgain() {
        System.clearProperty("backend.down");
    }

    static HomePlayerActivity open() {
        // The cast to String selects putExtra's String overload, so the intent carries the abc key
        // with a null value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePlayerActivity.class).putExtra("abc", (String) null);
        return Robolectric.buildActivity(HomePlayerActivity.class, intent).setup().get();
    }

    static AlertDialog gate() {
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theGateRefusesWhatTheServerDoesNotActivate() {
        open();
        AlertDialog gate = gate();
        // With the field empty, the positive button gives one toast and the negative button
        // another, and the dialog stays open for both.
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Ingresa una lista", ShadowToast.getTextOfLatestToast());
        gate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Debes añadir tu lista", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isShowing());

        ((EditText) gate.findViewById(R.id.lista)).setText(" https://ws01.backend.example/ss_msg.php ");
        // The submitted link has spaces around it; the server's answer does not activate, so the
        // gate is replaced by a new one and the generic error toast appears.
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != gate);
        assertEquals("Ocurrió un error, intenta de nuevo", ShadowToast.getTextOfLatestToast());

        AlertDialog again = gate();
        ((EditText) again.findViewById(R.id.lista)).setText("https://ws01.backend.example/activar");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each refusal swaps in a new dialog, so the wait compares against the dialog that was
        // just used.
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != again);
        assertEquals("Hay un error con tu lista", ShadowToast.getTextOfLatestToast());
        // The default "-" tells an absent key apart from any stored value; act must never become
        // "1".
        assertNotEquals("1", prefs.getString("act", "-"));
    }

    @Test
    public void behindTheGateChannelsBecomeFavoritesAndCanBeSearched() {
        // Storing act as "1" up front skips the gate entirely.
        prefs.edit().putString("act", "1").commit();
        Channel old = new Channel();
        old.setId("10");
        old.setName("Nombre viejo");
        // A favorite with id 10 is saved under an outdated name; after the activity opens it is
        // expected to carry the server's name for that id.
        new FavoritesStore(RuntimeEnvironment.getApplication()).insertFavorite(old);

        HomePlayerActivity main = open();
        View fab = main.findViewById(R.id.floatingActionButton);
        // The floating button becoming visible marks the end of loading.
        Ui.until(() -> fab.getVisibility() == View.VISIBLE);
        assertEquals("Bienvenido a LT Scores", ShadowToast.getTextOfLatestToast());
        FavoritesStore store = new FavoritesStore(main);
        assertEquals("Deportes Uno", store.getFavorites().get(0).getName());

        ViewPager pager = main.findViewById(R.id.wpager);
        assertEquals("Favoritos", pager.getAdapter().getPageTitle(0));
        pager.setCurrentItem(1);
        Ui.settle(100);
        RecyclerView all = LiveFragment.getPagerAdapter().getItem(1).getView().findViewById(R.id.recycler_canal);
        // The full list holds 3 channels; long-pressing the row around the Gol Noticias text adds
        // it as a second favorite.
        assertEquals(3, all.getAdapter().getItemCount());
        ((View) Ui.withText(all, "Gol Noticias").getParent()).performLongClick();
        // The long press updates both the store and the Favoritos page's adapter, so both report
        // 2.
        assertEquals(2, store.getFavorites().size());
        RecyclerView favorites = LiveFragment.getPagerAdapter().getItem(0).getView().findViewById(R.id.recycler_canal);
        assertEquals(2, favorites.getAdapter().getItemCount());

        pager.setCurrentItem(0);
        Ui.settle(100);
        MenuBuilder menu = new MenuBuilder(main);
        // The options menu is built into a MenuBuilder through onCreatePanelMenu, as the framework
        // would do.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem search = menu.findItem(R.id.buscador);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("GOL", false);
        // The query GOL keeps only Gol Noticias out of Deportes Uno and Gol Noticias, so matching
        // must ignore case.
        assertEquals(1, favorites.getAdapter().getItemCount());
        search.collapseActionView();
        // Collapsing the search view restores both favorites.
        assertEquals(2, favorites.getAdapter().getItemCount());

        // The floating button opens EventActivity with a publi extra present.
        fab.performClick();
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), events.getComponent().getClassName());
        assertNotNull(events.getStringExtra("publi"));
    }

    @Test
    public void theFirstFavoriteClearsTheEmptyMessage() {
        prefs.edit().putString("act", "1").commit();
        HomePlayerActivity main = open();
        Ui.until(() -> main.findViewById(R.id.floatingActionButton).getVisibility() == View.VISIBLE);
        ((ViewPager) main.findViewById(R.id.wpager)).setCurrentItem(1);
        Ui.settle(100);
        TextView empty = LiveFragment.getPagerAdapter().getItem(0).getView().findViewById(R.id.tv);
        // With no favorites, the Favoritos page shows a non-empty message, and the first long
        // press must clear it.
        assertNotEquals("", empty.getText().toString());
        RecyclerView all = LiveFragment.getPagerAdapter().getItem(1).getView().findViewById(R.id.recycler_canal);
        ((View) Ui.withText(all, "Gol Noticias").getParent()).performLongClick();
        assertEquals("", empty.getText().toString());
    }

    @Test
    public void allMirrorsDownShowsTheSadLayout() {
        prefs.edit().putString("act", "1").commit();
        // All three mirror hosts are marked down, and the activity is expected to show layout_sad.
        System.setProperty("backend.down", "ws01.backend.example,ws02.backend.example,ws03.backend.example");
        View sad = open().findViewById(R.id.layout_sad);
        Ui.until(() -> sad.getVisibility() == View.VISIBLE);
    }
}
