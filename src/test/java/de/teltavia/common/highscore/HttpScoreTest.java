/*
 * Tests HttpScore, which posts a local score list to a score server and returns the server's list
 * in the background. The server is a ScoreServer on a free local port, started before each test
 * and closed after it. Each client is used in the same order: start, sync, poll results or
 * failCount, then stop. The tests cover two syncs merged into the server's list, an HTTP error and
 * a reply without OK each counted as one failure, and stop cancelling a request that never gets an
 * answer.
 */
package de.teltavia.common.highscore;

import de.teltavia.common.HeadlessGdx;
import de.teltavia.stub.ScoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import static de.teltavia.common.HeadlessGdx.await;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpScoreTest {
    @Rule
    public final HeadlessGdx gdx = new HeadlessGdx();

    private ScoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new ScoreServer(0);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Each call returns a new list for game 7 with one new local score, so every sync posts
     * exactly one entry.
     */
    private static HighScore local(String name, int score) {
        HighScore hs = new HighScore(7, "V1", 5, 0);
        hs.addLocalScore(name, score, 1, 3, 0);
        return hs;
    }

    @Test
    public void syncPostsTheScoreAndReturnsTheServersList() {
        HttpScore http = new HttpScore("dev-1", server.url(), "V2");
        http.start();
        HighScore[] list = new HighScore[1];

        http.sync(local("Ann", 40));
        await("first reply", () -> http.results() != null);
        // results goes back to null before the next sync, so the reply captured after that sync
        // belongs to the second request.
        await("back to idle", () -> http.results() == null);
        http.sync(local("Bob", 70));
        // The array element lets the lambda keep the reply it saw, since a lambda can't assign a
        // captured local variable.
        await("second reply", () -> (list[0] = http.results()) != null);
        http.stop();

        // The server kept the first sync's entry, so the reply holds both scores, highest first,
        // and the older one is now verified. The version is the client's V2, not the V1 of the
        // posted list.
        assertEquals(2, list[0].size());
        assertEquals("Bob", list[0].name(0));
        assertEquals(70, list[0].score(0));
        assertEquals("Ann", list[0].name(1));
        assertEquals(HighScore.STATUS_VERIFIED, list[0].status(1));
        assertTrue(list[0].message().startsWith("OK:"));
        assertEquals("V2", list[0].version());
        assertEquals(0, http.failCount());
    }

    @Test
    public void httpErrorAndReplyWithoutOkAreCounted() {
        // One client asks for a path the server doesn't serve; the other sends an empty uuid,
        // which the server answers without OK.
        HttpScore notFound = new HttpScore("dev-1", server.url().replace(ScoreServer.PATH, "/none"), "V1");
        HttpScore noUuid = new HttpScore("", server.url(), "V1");
        for (HttpScore http : new HttpScore[]{notFound, noUuid}) {
            http.start();
            http.sync(local("Ann", 40));
            // Each failure counts once and leaves results null.
            await("fail count", () -> http.failCount() == 1);
            assertNull(http.results());
            http.stop();
        }
    }

    @Test
    public void stopCancelsThePendingRequest() throws Exception {
        // a port that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The ServerSocket accepts connections but never reads or answers them, so the request
            // stays open.
            HttpScore http = new HttpScore("dev-1", "http://127.0.0.1:" + silent.getLocalPort() + "/score", "V1");
            http.start();
            http.sync(local("Ann", 40));
            silent.setSoTimeout(10000);
            // Accepting the one connection, with a 10 s timeout, shows the request was sent; the
            // client is then awaited until it reports that it is loading.
            try (Socket pending = silent.accept()) {
                await("request sent", http::isLoading);
                // A stop during loading counts the cancelled request as one failure. No retry
                // follows, so a second accept times out after 1 s.
                http.stop();
                assertEquals(1, http.failCount());
                silent.setSoTimeout(1000);
                assertThrows(SocketTimeoutException.class, silent::accept);
            }
        }
    }
}
