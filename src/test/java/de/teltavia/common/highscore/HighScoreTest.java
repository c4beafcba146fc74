/*
 * Tests HighScore without a network: the ordering and capacity of local scores, the JSON text
 * round trip of a list in the score server's format, and the URL-encoded form sent to that server
 * with its SHA-1 signature. The HeadlessGdx rule sets up Gdx and CommonConfig for each test.
 */
package de.teltavia.common.highscore;

import de.teltavia.common.HeadlessGdx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
    /** A list as the score server sends it: one verified entry from the net, two free slots. */
    private static final String FROM_NET = "{\"game\":1,\"version\":\"V1\",\"message\":\"OK:1\",\"names\":[\"net\",null,null],"
        + "\"scores\":[90,0,0],\"status\":[1,0,0],\"date\":[5,0,0],\"levels\":[2,0,0]}";

    @Rule
    public final HeadlessGdx gdx = new HeadlessGdx();

    @Test
    public void localScoresStayOrderedWithinSize() {
        // The list has room for three entries; addLocalScore returns false for a score that
        // doesn't get in.
        HighScore hs = new HighScore(1, "V1", 3, 0);
        assertTrue(hs.addLocalScore("A", 50, 1, 1, 0));
        assertTrue(hs.addLocalScore("B", 80, 1, 2, 0));
        assertTrue(hs.addLocalScore("C", 20, 1, 3, 0));
        // Once the list is full, D's 10 is below all three stored scores and is rejected. E's 60
        // then pushes out the lowest, C's 20, leaving 80, 60, 50.
        assertFalse(hs.addLocalScore("D", 10, 1, 4, 0));
        assertTrue(hs.addLocalScore("E", 60, 2, 5, 0));

        assertEquals(3, hs.size());
        assertArrayEquals(new int[]{80, 60, 50}, new int[]{hs.score(0), hs.score(1), hs.score(2)});
        assertEquals("E", hs.name(1));
        assertEquals(2, hs.level(1));
        assertEquals(HighScore.STATUS_NEW_LOCAL, hs.status(1));
        // isScore is strict: 55 beats the lowest entry of 50, but an equal 50 would not get in.
        assertTrue(hs.isScore(55));
        assertFalse(hs.isScore(50));
    }

    @Test
    public void textRoundTripReadsTheServersList() {
        HighScore net = HighScore.fromText(FROM_NET);
        // The server's list reads back as an internet list, and its null name slots read back as
        // the placeholder name.
        assertEquals(HighScore.STATUS_INTERNET_US, net.type());
        assertEquals("OK:1", net.message());
        assertEquals("net", net.name(0));
        assertEquals(".....", net.name(1));

        // toText followed by fromText must give an equal object; text that isn't JSON gives null
        // instead of an exception.
        HighScore back = HighScore.fromText(net.toText());
        assertEquals(net, back);
        assertTrue(back.versionMatch(net));
        assertNull(HighScore.fromText("no json"));
    }

    @Test
    public void httpFormSignsOnlyNewLocalScores() throws Exception {
        // Starting from the server's list puts one verified entry next to the new local one. Only
        // the local one is sent, as the _0 fields with size 1. The last three arguments of
        // addLocalScore appear as l_0, cnt and gd.
        HighScore hs = HighScore.fromText(FROM_NET);
        // The ampersand and spaces in the name check that values are URL-encoded, since form
        // splits on & before decoding.
        assertTrue(hs.addLocalScore("me & you", 70, 3, 12, 4));
        Map<String, String> form = form(hs.toHttpString("s3cret", "dev-1"));
        // The date comes from the clock at the time of the call, so the test reads it from the
        // form instead of fixing it.
        String date = form.get("d_0");
        assertTrue(Long.parseLong(date) > 0);
        Map<String, String> expected = new HashMap<>();
        expected.put("uuid", "dev-1");
        expected.put("v", "V1");
        expected.put("game", "1");
        expected.put("cnt", "12");
        expected.put("gd", "4");
        expected.put("n_0", "me & you");
        expected.put("s_0", "70");
        expected.put("d_0", date);
        expected.put("l_0", "3");
        expected.put("size", "1");
        // The signed text is the unencoded field values joined in this exact order, with the
        // secret argument last. It is hashed with SHA-1 and written as upper-case hex.
        String signed = "dev-1" + "V1" + "1" + "12" + "4" + "me & you" + "70" + date + "3" + "1" + "s3cret";
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signed.getBytes())) {
            hash.append(String.format("%02X", b));
        }
        expected.put("hash", hash.toString());
        assertEquals(expected, form);
    }

    /**
     * Splits on & and on the first = of each pair, then decodes each value as UTF-8, so only
     * encoded values survive the split.
     */
    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }
}
