package com.app.lt.scores.adapters;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Network helpers of the channel screens. */
public class ChannelAdapter {

    /**
     * Asks an IP echo service (a GET whose body is the caller's address) for this device's
     * public IP. Any failure gives an empty string, since callers may run on the main thread.
     */
    public static String getPublicIp(String url, Context context) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
