/*
 * Hosts the app's sections in one content frame inside a navigation drawer. Each drawer choice
 * builds a new fragment with its arguments, swaps it in through showFragment with no back-stack
 * entry, then closes the drawer. Other screens, such as the playlist list, call showFragment with
 * a back-stack entry for pages that Back should leave. On a fresh start the Live item is selected
 * in code; after recreation the fragment manager restores the section that was shown. The drawer
 * toggle draws the drawer icon and also takes home-button presses from the options menu.
 */
package com.app.lt.scores.lt_Activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.InfoFragment;
import app.fragments.LiveFragment;
import app.fragments.NotificationsFragment;
import app.fragments.PlaylistsFragment;
import app.fragments.RankingFragment;

import com.app.lt.scores.R;
import com.google.android.material.navigation.NavigationView;

/**
 * The main screen, opened from the home screen with the extra "abc": a navigation drawer over
 * the app's sections, Live first. Its options menu holds the search box that the Favoritos tab
 * uses, and permission results go on to the section that asked for them.
 */
public class HomePlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    /** Remembers whether a rewarded video is under way ("1") or not ("0"). */
    public static void setRewardedAdState(Context context, String state) {
        // commit writes to storage before returning, so the state is saved by the time the caller
        // goes on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("rewarded", state).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        drawer = findViewById(R.id.drawer_layout);
        // The two strings are the accessibility descriptions for opening and closing the drawer,
        // which ActionBarDrawerToggle takes.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.abrir, R.string.cerrar);
        drawer.addDrawerListener(toggle);
        // Sets the toggle's icon to match whether the drawer is currently open or closed.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationView navigation = findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(this);
        // Only on first creation: after rotation or a restore, the fragment manager has already
        // put back the shown section, and selecting Live again would replace it.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_live));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        Bundle args = new Bundle();
        int id = item.getItemId();
        if (id == R.id.nav_live) {
            fragment = new LiveFragment();
            // Live gets the starting intent's "abc" extra as its "code"; with no such extra the
            // value is null.
            args.putString("code", getIntent().getStringExtra("abc"));
        } else if (id == R.id.nav_listas) {
            fragment = new PlaylistsFragment();
        } else if (id == R.id.nav_notificaciones) {
            fragment = new NotificationsFragment();
        } else if (id == R.id.nav_ranking) {
            fragment = new RankingFragment();
        } else {
            fragment = new InfoFragment();
            // Any item not matched above, unknown ids included, opens the info page, whose address
            // comes from the url_info string.
            args.putString("url", getString(R.string.url_info));
        }
        fragment.setArguments(args);
        showFragment(fragment, false);
        drawer.closeDrawers();
        return true;
    }

    /** Shows a section in the content area; with addToBackStack, Back returns to the one before. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment);
        // Drawer choices pass false, so Back from a section leaves the activity instead of
        // stepping back through earlier sections.
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button press and opens or closes the drawer; any other item
        // goes to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to whichever fragment is in the content frame at that moment; when
        // the frame is empty, nothing is forwarded.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current != null) {
            current.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
