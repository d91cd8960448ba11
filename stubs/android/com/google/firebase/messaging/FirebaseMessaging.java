/*
 * Stand-in for Firebase Messaging (no push service on this machine): the device's topic
 * subscriptions are kept in this process, and every call returns a completed Task. While the
 * tests mark Firebase's server (fcm.googleapis.com) down in "backend.down", as they do the
 * backend's hosts, a call fails as Firebase does with no connection and changes nothing.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The topics this device is subscribed to. */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }

    private static boolean unreachable() {
        return System.getProperty("backend.down", "").contains("fcm.googleapis.com");
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        if (unreachable()) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        if (unreachable()) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
