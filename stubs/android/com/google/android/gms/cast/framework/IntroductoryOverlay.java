/* Stand-in for the Google Cast framework (no cast device on this machine): the state is always "no devices". */
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.Toast;

/** Introduces the cast button: here a toast with the title text. */
public class IntroductoryOverlay {
    private final Toast toast;
    private final OnOverlayDismissedListener listener;

    private IntroductoryOverlay(Toast toast, OnOverlayDismissedListener listener) {
        this.toast = toast;
        this.listener = listener;
    }

    public void show() {
        toast.show();
    }

    public void remove() {
        toast.cancel();
        if (listener != null) listener.onOverlayDismissed();
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        private final Activity activity;
        private int titleText;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
        }

        public Builder setTitleText(int titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(Toast.makeText(activity, titleText, Toast.LENGTH_LONG), listener);
        }
    }
}
