/*
 * Feeds M3uParser a small playlist containing a URL before any entry, blank lines, a VLC option
 * line, CRLF endings and a final entry with no URL, and checks that exactly 2 channels come out
 * with the right name, logo and URL.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;

import app.model.Channel;
import app.model.M3uParser;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The parser's rules: title after the last comma, tvg-logo, the URL on the next usable line. */
public class M3uParserTest {

    @Test
    public void readsEachEntryAndSkipsWhatIsNotOne() throws Exception {
        // The loose URL before any EXTINF is dropped; Canal A's group-title holds a comma, so the
        // title has to come from after the last comma; the blank line and the EXTVLCOPT line are
        // skipped and the URL is trimmed; the last entry has no URL and yields nothing.
        String m3u = "#EXTM3U\nhttps://suelta.example/sin-extinf\n"
                + "#EXTINF:-1 tvg-id=\"a\" tvg-logo=\"https://logo.example/a.png\" group-title=\"Uno, dos\",Canal A\n"
                + "\n#EXTVLCOPT:http-user-agent=x\n  https://a.example/a.m3u8  \n"
                + "#EXTINF:-1,Canal B\r\nhttps://b.example/b.m3u8\r\n"
                + "#EXTINF:-1,Sin enlace\n";
        List<Channel> channels = new M3uParser().parse(new ByteArrayInputStream(m3u.getBytes(StandardCharsets.UTF_8))).getChannels();
        assertEquals(2, channels.size());
        assertEquals("Canal A", channels.get(0).getName());
        assertEquals("https://logo.example/a.png", channels.get(0).getLogo());
        assertEquals("https://a.example/a.m3u8", channels.get(0).getUrl());
        assertEquals("Canal B", channels.get(1).getName());
        // An entry without tvg-logo gets an empty string, not null.
        assertEquals("", channels.get(1).getLogo());
        assertEquals("https://b.example/b.m3u8", channels.get(1).getUrl());
    }
}
