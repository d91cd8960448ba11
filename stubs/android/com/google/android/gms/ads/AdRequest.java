/* Stand-in for the Google Mobile Ads SDK (no ad network on this machine): every load answers "no fill". */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Hands the "no fill" answer to a callback on the main thread, as the SDK answers later. */
    public static void answerNoFill(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.failed(new LoadAdError(ERROR_CODE_NO_FILL, "No fill")));
    }

    public interface Callback {
        void failed(LoadAdError error);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
