/*
 * Lets the user turn push messages for the "eventos" topic on and off with one switch, and
 * remembers the choice. onViewCreated loads the default preferences, restores the switch from
 * "noteventos" and only then attaches the listener. Each toggle subscribes or unsubscribes through
 * Firebase Messaging. Success stores 1 or 0 under "not" plus the topic, the same key read at
 * start; failure puts the switch back to the saved value.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.lt.scores.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationsFragment extends Fragment {

    Switch eventSwitch;

    ProgressBar progressBar;
    SharedPreferences prefs;
    /**
     * One editor is kept for all writes, and each successful completion commits it synchronously.
     */
    SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_notificaciones, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Notificaciones");

        progressBar = view.findViewById(R.id.pbnoti);

        eventSwitch = view.findViewById(R.id.sweventos);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefsEditor = prefs.edit();

        restoreSwitchState();
        setupSwitchListener();
    }

    private void setupSwitchListener() {
        eventSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // El switch está activado
                    subscribeTopic("eventos");
                } else {
                    // El switch está desactivado
                    unsubscribeTopic("eventos");
                }
            }
        });

    }

    /** Shows the saved state with the listener detached, so that no topic call follows; setupSwitchListener attaches it. */
    private void restoreSwitchState() {
        int isActive = prefs.getInt("noteventos", 0);
        eventSwitch.setOnCheckedChangeListener(null);
        // El switch está activado cuando isActive es 1
        eventSwitch.setChecked(isActive == 1);
    }

    /**
     * The result arrives asynchronously and may come after the view is gone, which is why the
     * toast checks getContext for null.
     */
    private void subscribeTopic(final String topico) {
        FirebaseMessaging.getInstance().subscribeToTopic(topico).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    Log.d("NOTIFICACIONES", "ERROR");
                    progressBar.setVisibility(View.GONE);
                    // Restoring from the saved value flips the switch back without firing a new
                    // request; the listener is reattached right after.
                    restoreSwitchState();
                    setupSwitchListener();
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    // For "eventos" the key becomes "noteventos", the same key restoreSwitchState
                    // reads.
                    prefsEditor.putInt("not" + topico, 1);
                    prefsEditor.commit();
                }

            }
        });
    }

    /**
     * Mirrors subscribeTopic; success stores 0, so the switch starts off next time.
     */
    private void unsubscribeTopic(String topico) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topico).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    Log.d("NOTIFICACIONES", "ERROR");
                    progressBar.setVisibility(View.GONE);
                    restoreSwitchState();
                    setupSwitchListener();
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Ocurrió un error, intenta de nuevo", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    prefsEditor.putInt("not" + topico, 0);
                    prefsEditor.commit();
                }
            }
        });
    }
}
