/* Stand-in for the Google Cast framework (no cast device on this machine): the state is always "no devices". */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static CastContext instance;
    private final List<CastStateListener> listeners = new ArrayList<>();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    /** The state never changes here, so listeners are kept but never called. */
    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }
}
