/*
 * Checks that a value written through an Editor and committed can be read back from a freshly
 * opened cache over the same folder, and that remove makes get return null.
 */
package com.lb.library.image.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void committedValueIsReadBackUntilRemoved() throws Exception {
        // The cache holds one value per entry, read and written at index 0 below, with a 1 MiB
        // size limit.
        DiskLruCache cache = DiskLruCache.open(folder.getRoot(), 1, 1, 1024 * 1024);
        Editor editor = cache.edit("k1");
        OutputStream out = editor.newOutputStream(0);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Without the commit, the reopened cache would have no finished entry to find.
        editor.commit();

        // A reopened cache finds the value through its journal.
        cache = DiskLruCache.open(folder.getRoot(), 1, 1, 1024 * 1024);
        Snapshot snapshot = cache.get("k1");
        InputStream in = snapshot.getInputStream(0);
        assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        snapshot.close();

        cache.remove("k1");
        assertNull(cache.get("k1"));
    }
}
