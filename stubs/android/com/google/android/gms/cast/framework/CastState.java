/* Stand-in for the Google Cast framework (no cast device on this machine): the state is always "no devices". */
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
}
