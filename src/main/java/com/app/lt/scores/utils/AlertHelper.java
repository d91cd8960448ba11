package com.app.lt.scores.utils;

import android.app.AlertDialog;
import android.content.Context;

/** Shows a titled message with a single button that closes it. */
public class AlertHelper {

    public void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
