/*
 * Tests the gift wall's download code against a local HTTP server that serves in-memory files. It
 * covers fetching the version config, loading a gift list into GiftEntity objects and downloading
 * an icon to disk. setUp puts a config and a gift list into the files map and starts the server;
 * the handler looks up each request path in that map and answers 404 for anything absent. A test
 * can therefore add files before it makes a request. The base URL ends in a slash and serves both
 * as the list location prefix and as the base for relative icon paths.
 */
package com.prisario.appwall.gift.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.imageloader.BitmapDownloader;
import com.prisario.appwall.model.GiftVersion;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.ActivityTracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiftListLoaderTest {
    private HttpServer server;
    private String base;
    /**
     * Request path to response body, read on the server's thread for every request.
     */
    private final Map<String, String> files = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        files.put("/giftconfig.xml", "<config><version>12</version><interval>3000</interval><subInterval>1000</subInterval>"
                + "<classify name=\"tools\" position=\"main\" interval=\"4\"/></config>");
        // Three gift elements, the second without a packageName; the test expects that one
        // dropped, leaving two entities.
        files.put("/gifts.xml", "<gifts>"
                + "<gift><packageName>com.example.a</packageName><title>A</title><detailed>About A</detailed>"
                + "<icon>icons/a.png</icon><poster>https://cdn.example/a.jpg</poster></gift>"
                + "<gift><title>no package, dropped</title></gift>"
                + "<gift><packageName>com.example.b</packageName><title>B</title><url>market://details?id=com.example.b</url>"
                + "<type>appwall</type></gift></gifts>");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            // A 404 with length -1 sends no body, so a fetch sees a failed status rather than an
            // empty file.
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            // The exchange is closed in both branches, after the body stream (if any) is already
            // closed.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void parsesConfigAndGiftListFromServer() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app);

        // The numeric config values come back as ints while the version stays the string "12".
        GiftVersion version = GiftFetcher.fetchVersion(base + "giftconfig.xml");
        assertEquals("12", version.getVersion());
        assertEquals(3000, version.getInterval());
        assertEquals(1000, version.getSubInterval());
        assertEquals("tools", version.getClassifyIntervalList().get(0).getClassify());
        assertEquals(4, version.getClassifyIntervalList().get(0).getInterval());

        List<GiftEntity> gifts = new ArrayList<>();
        GiftListLoader loader = new GiftListLoader();
        // Returns true and fills the given list in the order of the XML.
        assertTrue(loader.loadGiftList(app, gifts, base + "gifts.xml", base, "gift", version, false));
        assertEquals(2, gifts.size());
        GiftEntity a = gifts.get(0);
        assertEquals("com.example.a", a.getPackageName());
        assertEquals("A", a.getTitle());
        assertEquals("About A", a.getDetails());
        // A relative icon path is joined to the base, while the absolute poster URL is kept as
        // given.
        assertEquals(base + "icons/a.png", a.getIconUrl());
        assertEquals("https://cdn.example/a.jpg", a.getPosterUrl());
        // A has no url element, so the test expects a store link built from its package name; B's
        // own market url is kept below.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.a", a.getUrl());
        // Each entity carries the config's version string.
        assertEquals("12", a.getVersion());
        assertFalse(a.isAppWallOnly());
        GiftEntity b = gifts.get(1);
        // B is the third gift element but has index 1, so the index counts kept gifts from zero,
        // not XML elements.
        assertEquals(1, b.getIndex());
        assertEquals("market://details?id=com.example.b", b.getUrl());
        // B's type appwall sets the app-wall-only flag; A, without a type, is false.
        assertTrue(b.isAppWallOnly());
        // A successful load stores its list URL under lastUrl in the app wall preferences.
        assertEquals(base + "gifts.xml", AppWallPrefs.getPreferences().getString("lastUrl", null));

        // A list that can't be fetched fails, so the caller goes on to the backup URL.
        assertFalse(loader.loadGiftList(app, new ArrayList(), base + "missing.xml", base, "gift", version, false));
        // A 404 on the config gives null rather than an empty version.
        assertEquals(null, GiftFetcher.fetchVersion(base + "missing.xml"));
    }

    @Test
    public void anIconIsDownloadedWholeAndAMissingOneFails() throws Exception {
        // this server answers 200 with the whole file, whatever range is asked
        files.put("/icons/a.png", "icon bytes");
        // A fresh temporary directory, so neither icon file can exist beforehand.
        File dir = Files.createTempDirectory("icons").toFile();
        File icon = new File(dir, "a.png");
        // Even though the server ignores any range and sends the whole body, download must report
        // success and write exactly that body.
        assertTrue(BitmapDownloader.download(base + "icons/a.png", icon.getPath()));
        assertEquals("icon bytes", new String(Files.readAllBytes(icon.toPath()), StandardCharsets.UTF_8));
        File missing = new File(dir, "b.png");
        // On a 404 the download returns false and leaves no file, not even an empty one.
        assertFalse(BitmapDownloader.download(base + "icons/b.png", missing.getPath()));
        assertFalse(missing.exists());
    }
}
