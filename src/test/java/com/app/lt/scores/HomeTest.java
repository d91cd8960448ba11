/*
 * Drives HomeActivityUtil through its privacy policy dialog, push topic subscription, device
 * registration, the enter button and the community dialog. setUp fixes ANDROID_ID and keeps the
 * default SharedPreferences, where the activity stores the accepted policy, the topic counters and
 * the token under tk. open builds the activity with an empty extras bundle and runs it to resumed,
 * and policyDialog waits for the newest alert dialog. Several tests open the activity more than
 * once, to check what the stored preferences change on the next start.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;


import com.app.lt.scores.lt_Activities.HomeActivityUtil;
import com.app.lt.scores.lt_Activities.HomePlayerActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;

import backend.Backend;

/** The home screen: privacy policy, push topics, device registration, entering and the community. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.ensureStarted();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the device id in the registration request match the form that
        // resumeRegistersTheDeviceAndSavesItsToken posts itself.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "home-device-1");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    static ActivityController<HomeActivityUtil> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivityUtil.class).putExtras(new Bundle());
        return Robolectric.buildActivity(HomeActivityUtil.class, intent).setup();
    }

    static AlertDialog policyDialog() {
        // The dialog may appear only after work done after setup, so the helper waits instead of
        // reading it at once.
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void policyAcceptedIsRememberedAndDeclineCloses() {
        HomeActivityUtil home = open().get();
        policyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle(100);
        // Accepting stores POLITICA as si and leaves the activity running.
        assertEquals("si", prefs.getString("POLITICA", null));
        assertFalse(home.isFinishing());

        // Resetting the shadow means the next assertion sees only dialogs raised by the second
        // open.
        ShadowAlertDialog.reset();
        open();
        Ui.settle(300);
        // With POLITICA already saved, a new start shows no policy dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // commit() writes the removal synchronously, so the third open sees the policy as not yet
        // accepted.
        prefs.edit().remove("POLITICA").commit();
        HomeActivityUtil second = open().get();
        policyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.settle(100);
        // Declining the policy finishes the activity.
        assertTrue(second.isFinishing());
    }

    @Test
    public void topicsAreSubscribedOncePerInstall() {
        // Both topics are cleared first, so the assertions below prove the open itself subscribed
        // them.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("all");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("eventos");
        open();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("eventos"));
        assertEquals(1, prefs.getInt("notificaciones", 0));
        assertEquals(1, prefs.getInt("noteventos", 0));

        // noteventos is already 1 from the first open, and the second open is expected not to
        // subscribe eventos again.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("eventos");
        open();
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("eventos"));
    }

    @Test
    public void resumeRegistersTheDeviceAndSavesItsToken() throws Exception {
        open();
        // The token is saved asynchronously after resume, so the test polls the preference.
        Ui.until(() -> prefs.getString("tk", null) != null);
        // Posting the same form a second time must return the same tk header as the stored token,
        // so the server hands out one token per device id.
        HttpURLConnection again = Ui.post("https://ws01.backend.example/lstk.php", "ipv=1&ver=1.0&did=home-device-1");
        assertEquals(again.getHeaderField("tk"), prefs.getString("tk", null));
    }

    @Test
    public void enterOpensTheMainScreenAfterTheAd() {
        HomeActivityUtil home = open().get();
        // The view argument is not used by the test, which passes null; the next activity may
        // start only after the ad, hence the wait that follows.
        home.lanzarTv(null);
        Ui.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("abc"));
    }

    @Test
    public void communityButtonsOpenTheServersLinks() {
        HomeActivityUtil home = open().get();
        // unirme opens a dialog; tapping its Telegram text is expected to start an ACTION_VIEW
        // intent for the community link.
        home.unirme(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.withText(dialog.getWindow().getDecorView(), "Telegram").performClick();
        Ui.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://t.me/ltscores", link.getDataString());
    }
}
