package app.utils;

import com.app.lt.scores.lt_Activities.Channel;

import java.util.ArrayList;

/**
 * Keeps the live channels last received, for the rest of the process, so that screens opened
 * later (the channels of an event) can find them without asking the server again.
 */
public class ChannelStore {
    private static ArrayList<Channel> channels = new ArrayList<>();

    public void saveChannels(ArrayList<Channel> list) {
        channels = new ArrayList<>(list);
    }

    /** The saved channels whose id is the given one. */
    public ArrayList<Channel> getChannelsById(String id) {
        ArrayList<Channel> found = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getId().equals(id)) found.add(channel);
        }
        return found;
    }
}
