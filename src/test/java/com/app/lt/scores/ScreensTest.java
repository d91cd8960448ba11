/*
 * Drives three drawer sections of HomePlayerActivity: the Notificaciones switch, which subscribes
 * or unsubscribes the eventos topic and stores the result under noteventos; the Ranking web page
 * with its video button; and the Información page. openSection starts the activity as
 * LiveTest.open does and selects a drawer item. The test that marks the messaging host as down
 * relies on upAgain to clear backend.down afterwards. read fetches a page directly, so tests can
 * check what the server itself serves.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Switch;

import app.fragments.InfoFragment;

import com.app.lt.scores.lt_Activities.HomePlayerActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.Backend;

/** The drawer's Notificaciones, Ranking and Información sections. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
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

    static HomePlayerActivity openSection(int item) {
        HomePlayerActivity main = LiveTest.open();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Ui.settle(100);
        return main;
    }

    @Test
    public void theSwitchSubscribesAndIsKeptAcrossARestart() {
        // Presetting noteventos to 1 makes the switch start checked.
        prefs.edit().putInt("noteventos", 1).commit();
        Switch events = openSection(R.id.nav_notificaciones).findViewById(R.id.sweventos);
        assertTrue(events.isChecked());
        // Unchecking the switch unsubscribes eventos and stores 0.
        events.setChecked(false);
        Ui.settle(50);
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("eventos"));
        assertEquals(0, prefs.getInt("noteventos", -1));

        // A fresh activity reads the stored 0, so the switch starts unchecked, and checking it
        // subscribes again and stores 1.
        Switch restarted = openSection(R.id.nav_notificaciones).findViewById(R.id.sweventos);
        assertFalse(restarted.isChecked());
        restarted.setChecked(true);
        Ui.settle(50);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("eventos"));
        assertEquals(1, prefs.getInt("noteventos", -1));
    }

    @Test
    public void aFailedChangePutsTheSwitchBackEvenAfterLeaving() {
        prefs.edit().putInt("noteventos", 1).commit();
        // Marking the messaging host as down makes the topic change fail.
        System.setProperty("backend.down", "fcm.googleapis.com");
        HomePlayerActivity main = openSection(R.id.nav_notificaciones);
        Switch events = main.findViewById(R.id.sweventos);
        events.setChecked(false);
        Ui.settle(50);
        // On failure the switch returns to checked, an error toast appears, and noteventos keeps
        // its 1.
        assertTrue(events.isChecked());
        assertEquals("Ocurrió un error, intenta de nuevo", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("noteventos", -1));

        // The change fails again, and the test leaves for Información before the answer is
        // handled; the preference must still read 1 after the fragment is gone.
        events.setChecked(false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_info, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        Ui.settle(50);
        assertEquals(1, prefs.getInt("noteventos", -1));
    }

    @Test
    public void aRankingLinkThatNoAppOpensIsIgnored() {
        WebView web = openSection(R.id.nav_ranking).findViewById(R.id.webv);
        // checkActivities(true) makes Robolectric's startActivity throw when no activity matches
        // the intent, as on a device with no app for the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The request's URL uses a scheme no installed app handles.
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("whatsapp://send?text=ranking"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // The WebViewClient must report the link as handled and must not let the failed launch
        // escape.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
    }

    @Test
    public void watchingVideosWithNoAdGivesTwoPointsEachAndTheServerRanksThem() throws Exception {
        // The test registers the device itself and stores the token under tk, the key where
        // HomeActivityUtil saves it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ranking-device");
        String token = Ui.post("https://ws01.backend.example/lstk.php", "ipv=1&ver=1.0&did=ranking-device").getHeaderField("tk");
        prefs.edit().putString("tk", token).commit();
        HomePlayerActivity main = openSection(R.id.nav_ranking);
        String page = "https://ws01.backend.example/d/ranking.php?id=ranking-device";
        // The ranking page loaded is expected to carry the ANDROID_ID set above as its id
        // parameter.
        assertEquals(page, shadowOf((WebView) main.findViewById(R.id.webv)).getLastLoadedUrl());

        main.findViewById(R.id.lanzarVideo).performClick();
        // Each video click, with no ad shown, adds 2 points: the score goes from 0 to 2, then to
        // 4.
        Ui.until(() -> prefs.getInt("score", 0) == 2);
        main.findViewById(R.id.lanzarVideo).performClick();
        Ui.until(() -> prefs.getInt("score", 0) == 4);
        // The server's page is expected to show this device ranked 1, named by the first 8
        // characters of its id, with 4 points.
        Ui.until(() -> read(page).contains("<tr class=\"yo\"><td>1</td><td>ranking-</td><td>4</td>"));
    }

    static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure returns an empty string, so a polling condition stays false and keeps
            // waiting instead of throwing.
            return "";
        }
    }

    @Test
    public void informationLoadsItsPageAndWithoutOneShowsTheToast() {
        HomePlayerActivity main = openSection(R.id.nav_info);
        String url = main.getString(R.string.url_info);
        assertEquals(url, shadowOf((WebView) main.findViewById(R.id.webv)).getLastLoadedUrl());
        // The Información page must be the url_info string, and the server must serve it with that
        // title text.
        assertTrue(read(url).contains("Información"));

        // A bare InfoFragment shown directly, not through the drawer, is expected to give the
        // error toast.
        main.showFragment(new InfoFragment(), false);
        Ui.settle(100);
        assertEquals("Error, intenta nuevamente.", ShadowToast.getTextOfLatestToast());
    }
}
