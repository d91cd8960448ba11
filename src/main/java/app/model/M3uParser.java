package app.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an extended M3U file. Each "#EXTINF" line gives a channel's title (after the last comma)
 * and its "tvg-logo"; the next line that is neither blank nor a comment is its URL. Lines outside
 * such a pair are skipped.
 */
public class M3uParser {
    private static final Pattern LOGO = Pattern.compile("tvg-logo=\"([^\"]*)\"");

    public Playlist2 parse(InputStream stream) throws IOException {
        Playlist2 playlist = new Playlist2();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        Channel pending = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                pending = new Channel();
                pending.setName(line.substring(line.lastIndexOf(',') + 1).trim());
                Matcher logo = LOGO.matcher(line);
                pending.setLogo(logo.find() ? logo.group(1) : "");
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                pending.setUrl(line);
                playlist.getChannels().add(pending);
                pending = null;
            }
        }
        reader.close();
        return playlist;
    }
}
