/*
 * Checks the image loader in two steps. First it decodes a PNG file into an ImageView on a
 * background thread, with the result posted to the main looper. Then it shows that a second view
 * with the same request is filled at once from memory with the very same Bitmap.
 */
package com.lb.library.imageloader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void displaysFileBitmapThenServesItFromMemory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "picture.png");
        // A 40x30 image in one solid colour, so any successful decode gives a non-null bitmap.
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The loader is initialised before the first display; each test uses a fresh
        // configuration.
        ImageLoader.getInstance().init(app, new LoaderConfig());

        ImageView first = new ImageView(app);
        ImageLoader.getInstance().display(first, request(file));
        // The decode runs on a loader thread and is posted back to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        // The loop polls for up to 10 s, idling the main looper every 20 ms so the posted result
        // can be delivered.
        while (!(first.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertNotNull(shown);

        // A second view with the same request gets the cached bitmap at once.
        ImageView second = new ImageView(app);
        ImageLoader.getInstance().display(second, request(file));
        // No idling happens here, so the same Bitmap object can only come from the memory cache,
        // filled synchronously by display.
        assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    private static ImageRequest request(File file) {
        ImageRequest request = new ImageRequest();
        // The absolute path is both the file to load and the cache key, so both requests share one
        // cache entry.
        request.key = file.getAbsolutePath();
        request.config = Bitmap.Config.ARGB_8888;
        return request;
    }
}
