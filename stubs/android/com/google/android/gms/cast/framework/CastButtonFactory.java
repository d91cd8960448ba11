/* Stand-in for the Google Cast framework (no cast device on this machine): the state is always "no devices". */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class CastButtonFactory {
    /** With no device to cast to, the cast button is hidden. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        item.setVisible(CastContext.getSharedInstance(context).getCastState() != CastState.NO_DEVICES_AVAILABLE);
        return item;
    }
}
