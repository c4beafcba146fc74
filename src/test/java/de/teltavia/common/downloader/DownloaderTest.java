/*
 * Tests Downloader against a local ContentServer, with the HeadlessGdx and TemporaryFolder rules
 * applied to each test. The first test writes two 4x2 PNGs into a site folder and downloads the
 * contents and images into a local directory. It then checks that a second start, with the server
 * closed, keeps the saved contents, and that stop drops them. The second test checks that a
 * missing file and a refused connection each count one reload, while the downloader keeps running
 * without valid contents. Downloads run in the background, so every result is read only after
 * await has seen the expected state.
 */
package de.teltavia.common.downloader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import de.teltavia.common.HeadlessGdx;
import de.teltavia.stub.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;

import static de.teltavia.common.HeadlessGdx.await;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public final HeadlessGdx gdx = new HeadlessGdx();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** The downloader's directory as a Gdx.files.local path (relative to the working directory). */
    private String localDir() throws Exception {
        // Each call makes a new folder, so every Downloader starts in an empty directory and never
        // finds contents saved by another one.
        return Paths.get("").toAbsolutePath().relativize(tmp.newFolder().toPath()).toString();
    }

    @Test
    public void startLoadsContentsAndImagesAndKeepsThemOnTheNextStart() throws Exception {
        File site = tmp.newFolder("site");
        for (String name : new String[]{"a.png", "b.png"}) {
            // These are real PNG files, so the downloaded copy can be decoded again later; the
            // width of 4 is what the check on b.png reads back.
            Pixmap pixmap = new Pixmap(4, 2, Pixmap.Format.RGBA8888);
            PixmapIO.writePNG(new FileHandle(new File(site, name)), pixmap);
            pixmap.dispose();
        }
        String dir = localDir();
        Downloader downloader;
        // The server serves the site folder on a free port (0). Its 3 is the version the saved
        // contents.json is checked for below. Closing it at the end of the try block makes the
        // second start run without a server.
        try (ContentServer server = new ContentServer(0, site, 3)) {
            downloader = new Downloader(dir, "contents.json", server.url(ContentServer.CONTENTS), "V1");
            // Before the first start nothing has been loaded, so the downloader reports no valid
            // contents.
            assertFalse(downloader.isValid());
            assertTrue(downloader.start());
            // start only begins the work; await polls isRunning every 20 ms and fails after 10 s.
            await("download", () -> !downloader.isRunning());
        }
        assertTrue(downloader.isValid());
        assertTrue(downloader.isNew());
        assertEquals(0, downloader.reloadCount());
        Contents contents = downloader.contents();
        assertEquals(2, contents.size());
        assertEquals(1, contents.packageIndex("b"));
        assertEquals("b.png", contents.pixmapFilename(1));
        // Reading the image back through Gdx.files.local from the same relative directory shows it
        // was written to disk.
        Pixmap b = new Pixmap(Gdx.files.local(dir + "/b.png"));
        assertEquals(4, b.getWidth());
        b.dispose();

        // the server is gone: a new start within the access period keeps the local contents
        assertTrue(downloader.start());
        await("second start", () -> !downloader.isRunning());
        assertTrue(downloader.isValid());
        assertFalse(downloader.isNew());
        assertEquals(0, downloader.reloadCount());
        assertEquals(3, Contents.load(dir + "/contents.json", "V1").data.version);
        // an updated program does not take the saved contents for its own
        assertFalse(Contents.load(dir + "/contents.json", "V2").programVersionMatch());

        // stop after the cycle has ended: the contents are dropped and a new start is taken
        downloader.stop();
        assertFalse(downloader.isRunning());
        assertFalse(downloader.contents().indexValid());
        // start is accepted again after stop; the final stop ends that run before the rule exits
        // the application.
        assertTrue(downloader.start());
        downloader.stop();
    }

    @Test
    public void failedAndNon200RequestsAreCountedAsReloads() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a loopback port with nothing
        // listening, so requests to it fail at the connection rather than with an HTTP status.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try (ContentServer server = new ContentServer(0, tmp.newFolder("site"), 1)) {
            // The first URL reaches the server but names a file it doesn't have, and the second
            // can't connect; both must end in the same state.
            for (String url : new String[]{server.url("/missing.json"), "http://127.0.0.1:" + closedPort + "/contents.json"}) {
                Downloader downloader = new Downloader(localDir(), "contents.json", url, "V1");
                downloader.stop(); // before any start
                assertTrue(downloader.start());
                // The downloader keeps running after a failed request, so exactly one reload is
                // awaited and the run is stopped before the next URL.
                await("reload", () -> downloader.reloadCount() == 1);
                assertTrue(downloader.isRunning());
                assertFalse(downloader.isValid());
                assertFalse(downloader.contents().indexValid());
                downloader.stop();
            }
        }
    }
}
