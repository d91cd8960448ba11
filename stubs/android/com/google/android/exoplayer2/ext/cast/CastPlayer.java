/* Stand-in for ExoPlayer's cast extension (no cast device on this machine): a player with nothing to play to. */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.framework.CastContext;

public class CastPlayer {
    private final CastContext castContext;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    /** A real player stops listening to the cast session here; this one never listened. */
    public void release() {
    }
}
