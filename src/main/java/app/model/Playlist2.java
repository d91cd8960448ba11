package app.model;

import java.util.ArrayList;
import java.util.List;

/** A parsed M3U file: its channels in file order. */
public class Playlist2 {
    private final List<Channel> channels = new ArrayList<>();

    public List<Channel> getChannels() {
        return channels;
    }
}
