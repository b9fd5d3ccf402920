/*
 * Exercises the image loader under Robolectric by handing ImageRequests and ImageViews to display
 * and checking the width of the bitmap that lands in each view. Before each test the singleton is
 * initialised with a default LoaderConfig. Pictures are solid bitmaps written as PNG files into
 * the app cache directory, and for the network test their bytes are served from a local HTTP
 * server. Decoded results are posted back to the main looper, so each test idles that looper
 * before reading a view. A request's executor can be swapped to decide when its fetch runs.
 */
package com.lb.library.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void displaysFileBitmapThenServesItFromMemory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = picture("picture.png", 40, 30);
        ImageLoader.getInstance().init(app, new LoaderConfig());

        ImageView first = new ImageView(app);
        ImageLoader.getInstance().display(first, request(file));
        // The decode runs on a loader thread and is posted back to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, sleeping 20 ms and then draining the main looper each
        // round, because the loader thread may not have posted yet when the looper is first idled;
        // the loop stops as soon as a BitmapDrawable is set.
        while (!(first.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop just ends on timeout, so this assert is what fails the test if no bitmap came.
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertNotNull(shown);

        // A second view with the same request gets the cached bitmap at once.
        ImageView second = new ImageView(app);
        ImageLoader.getInstance().display(second, request(file));
        // No looper idle comes between display and this check, so the drawable must be set inside
        // display itself. assertSame checks identity, so it must be the very Bitmap object shown
        // in the first view, not an equal one.
        assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    @Test
    public void rebindingOneViewLeavesAnotherViewsFetchOfTheSameImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shared = picture("shared.png", 40, 30);
        File other = picture("other.png", 20, 10);
        ImageLoader.getInstance().init(app, new LoaderConfig());
        // Fetches are collected rather than run, so all three displays are registered before any
        // of them loads.
        List<Runnable> queued = new ArrayList<>();
        ImageView first = new ImageView(app);
        ImageView second = new ImageView(app);
        ImageLoader.getInstance().display(first, request(shared, queued::add));
        ImageLoader.getInstance().display(second, request(shared, queued::add));
        // first is rebound to another file while its fetch of shared is still queued; the asserts
        // want second to keep shared (40 wide) and first to show other (20 wide).
        ImageLoader.getInstance().display(first, request(other, queued::add));
        // The queued fetches run on the test thread, and one looper idle then delivers all their
        // results.
        for (Runnable fetch : queued) fetch.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void networkImagesThatShareAFileNameAreCachedApart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] wide = Files.readAllBytes(picture("wide.png", 40, 30).toPath());
        byte[] narrow = Files.readAllBytes(picture("narrow.png", 20, 10).toPath());
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Both paths end in icon.png; the /a/ path gets the 40-wide PNG and any other path the
            // 20-wide one, so a cache keyed by file name alone would give both views the same
            // width.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/a/") ? wide : narrow;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ImageLoader.getInstance().init(app, new LoaderConfig());
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String path : new String[]{"/a/icon.png", "/b/icon.png"}) {
                ImageRequest request = new ImageRequest();
                request.key = base + path;
                // The scheme is set to net here, while the file requests leave it unset and rely
                // on the key being an absolute path.
                request.scheme = "net";
                // Runnable::run makes the fetch happen inside display on the test thread, so a
                // single looper idle is enough before checking the view.
                request.executor = Runnable::run;
                ImageView view = new ImageView(app);
                ImageLoader.getInstance().display(view, request);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(path.startsWith("/a/") ? 40 : 20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            }
        } finally {
            // Stopping with zero delay in finally frees the port even when an assert fails.
            server.stop(0);
        }
    }

    /**
     * Writes a solid width by height ARGB_8888 bitmap as a quality-100 PNG into the cache
     * directory, replacing any file of that name; the tests tell images apart only by the width
     * read back.
     */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A file request whose fetch goes to the given executor, so a test can queue it or run it
     * itself.
     */
    private static ImageRequest request(File file, Executor executor) {
        ImageRequest request = request(file);
        request.executor = executor;
        return request;
    }

    /**
     * The key is the file's absolute path and the config ARGB_8888; scheme and executor stay
     * unset, so the loader's defaults apply.
     */
    private static ImageRequest request(File file) {
        ImageRequest request = new ImageRequest();
        request.key = file.getAbsolutePath();
        request.config = Bitmap.Config.ARGB_8888;
        return request;
    }
}
