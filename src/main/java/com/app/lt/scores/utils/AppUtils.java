package com.app.lt.scores.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.lt.scores.R;

/** Small helpers shared by the screens: ad unit ids, grid columns and the user's points. */
public class AppUtils {

    /**
     * The ad unit id for a key: "1" the app, "2" interstitial, "3" banner, "4" rewarded video. The
     * ids are the items of the "ad_ids" array, in that order.
     */
    public static String getAdId(String key, Context context) {
        return context.getResources().getStringArray(R.array.ad_ids)[Integer.parseInt(key) - 1];
    }

    /** How many columns of at least columnWidthDp fit across the screen; never fewer than one. */
    public static int calculateColumns(Context context, int columnWidthDp) {
        int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        return Math.max(1, screenWidthDp / columnWidthDp);
    }

    /** The points earned so far, kept under "score" in the default preferences. */
    public static int getPoints(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("score", 0);
    }

    public static void addPoints(int points, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("score", getPoints(context) + points).commit();
    }
}
