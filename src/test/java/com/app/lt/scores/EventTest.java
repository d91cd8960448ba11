/*
 * Drives EventActivity under Robolectric, once the backend is started, through the event list, the
 * channel panel an event opens, mirror failover, and the empty and error answers. open launches
 * the activity with or without the publi extra, and channel builds the Channel records saved
 * through ChannelStore before launch. Tests that set the backend.down or backend.data system
 * properties rely on upAgain to clear them, because system properties live for the whole JVM and
 * would carry into later tests. Every wait goes through Ui.until or Ui.settle, which run the main
 * looper while network answers come in.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.ChannelStore;

import com.app.lt.scores.lt_Activities.Channel;
import com.app.lt.scores.lt_Activities.EventActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import backend.Backend;

/** The events screen and the channels of an event. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Before
    public void setUp() {
        // Each test needs the backend running before the activity sends its first request during
        // setup.
        Backend.ensureStarted();
    }

    @After
    public void upAgain() {
        // Both properties are cleared after every test, so a test that passes cannot leave an
        // outage or a data directory behind for the next one.
        System.clearProperty("backend.down");
        System.clearProperty("backend.data");
    }

    /**
     * Passing true adds the publi extra with the value si; only the first test passes true, and it
     * is the one that checks the hidden cast item and the flotante image.
     */
    static EventActivity open(boolean publi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class);
        if (publi) intent.putExtra("publi", "si");
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    static Channel channel(String id, String name) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setName(name);
        // Every channel gets the same image; the assertions only look at ids, names and counts.
        channel.setImage("https://ws01.backend.example/img-app/logo.png");
        return channel;
    }

    @Test
    public void listsEventsAndTappingOneShowsItsChannels() {
        ArrayList<Channel> saved = new ArrayList<>();
        saved.add(channel("10", "Deportes Uno"));
        saved.add(channel("11", "Deportes Dos"));
        // A second record reuses id 10 under another name, giving three saved records while the
        // tapped event is expected to show 2 channels.
        saved.add(channel("10", "Deportes Uno HD"));
        new ChannelStore().saveChannels(saved);

        EventActivity events = open(true);
        RecyclerView list = events.findViewById(R.id.rv);
        // Waits, up to the 15 second limit in Ui.until, for the adapter to report exactly the 2
        // events the backend serves.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list at 1080x1920 makes the RecyclerView create child
        // views; without this step getChildAt(0) and Ui.withText find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertNotNull(Ui.withText(list, "Atlético Río Claro"));
        // A good answer must not raise the alert that aMalformedAnswerShowsTheAlert expects.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MenuBuilder menu = new MenuBuilder(events);
        events.onCreateOptionsMenu(menu);
        // With the publi extra set, the cast menu item is expected to stay hidden.
        assertFalse(menu.findItem(R.id.media_route_menu_item_2).isVisible());
        Ui.until(() -> ((ImageView) events.findViewById(R.id.flotante)).getDrawable() != null);

        list.getChildAt(0).performClick();
        Ui.settle(100);
        RecyclerView channels = events.findViewById(R.id.recycler_serie);
        assertEquals(2, channels.getAdapter().getItemCount());

        // Back first closes the channel panel, so recycler_serie leaves the hierarchy while the
        // activity stays open.
        events.onBackPressed();
        Ui.settle(100);
        assertNull(events.findViewById(R.id.recycler_serie));
        // The action bar's home item is expected to finish the activity.
        events.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(events.isFinishing());
    }

    @Test
    public void aMirrorDownMovesToTheNextOne() {
        // Two of the three mirror hosts are marked down, and the list must still fill with the
        // same 2 events, so the activity has to reach the remaining host.
        System.setProperty("backend.down", "ws01.scoreapi.xyz,ws02.scoreapi.xyz");
        RecyclerView list = open(false).findViewById(R.id.rv);
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void allMirrorsDownShowsNoEvents() {
        // With all three hosts down, the empty message appears and no adapter is ever set on the
        // list.
        System.setProperty("backend.down", "ws01.scoreapi.xyz,ws02.scoreapi.xyz,ws03.scoreapi.xyz");
        EventActivity events = open(false);
        TextView empty = events.findViewById(R.id.sineventos);
        // The test waits until the message text is non-empty instead of sleeping for a fixed time.
        Ui.until(() -> empty.getText().length() > 0);
        assertEquals("No hay eventos programados", empty.getText().toString());
        assertNull(((RecyclerView) events.findViewById(R.id.rv)).getAdapter());
    }

    @Test
    public void anEmptyListShowsNoEvents() throws Exception {
        Path data = Files.createTempDirectory("eventos");
        // The TSV holds only its header row, so the backend serves this directory's event list
        // with no events in it.
        Files.writeString(data.resolve("eventos.tsv"), "local\tvisita\n");
        System.setProperty("backend.data", data.toString());
        EventActivity events = open(false);
        // The progress bar turning INVISIBLE is the sign that loading has finished.
        Ui.until(() -> events.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
        assertEquals("No hay eventos programados", ((TextView) events.findViewById(R.id.sineventos)).getText().toString());
        // An empty list counts as no events rather than as an error, so unlike the malformed case
        // no alert is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aMalformedAnswerShowsTheAlert() throws Exception {
        EventActivity events = open(false);
        // onResponse is called directly with an object holding only an error field, skipping the
        // network; the test expects both the empty message and an alert.
        events.onResponse(new JSONObject("{\"error\":\"sin datos\"}"));
        assertEquals("No hay eventos programados", ((TextView) events.findViewById(R.id.sineventos)).getText().toString());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
