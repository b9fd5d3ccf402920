/*
 * Checks FileUtil's name and extension helpers, the per-process storage volume list, and creating
 * a file under missing folders before deleting the whole tree.
 */
package com.support.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void namesAndExtensionsOfPaths() {
        assertEquals("song", FileUtil.getFileName("/sdcard/a.b/song.mp3"));
        // A dot in a folder name is not taken as an extension.
        assertEquals("c", FileUtil.getFileName("/a.b/c"));
        // A path that ends in a slash has an empty name.
        assertEquals("", FileUtil.getFileName("/music/"));
        // The extension comes back lower-case, and the flag decides whether the dot is included.
        assertEquals(".mp3", FileUtil.getFileExtension("/a/b.MP3", true));
        assertEquals("mp3", FileUtil.getFileExtension("/a/b.MP3", false));
        // A leading dot, as in .nomedia, does not start an extension.
        assertEquals("", FileUtil.getFileExtension("/dir/.nomedia", false));
        assertEquals("", FileUtil.getFileExtension("/a.b/c", false));
    }

    @Test
    public void storageVolumesAreFoundOnceAndKept() {
        // The list is kept for the process, so a test that ran before may have filled it.
        List volumes = FileUtil.getStorageVolumes(RuntimeEnvironment.getApplication());
        assertFalse(volumes.isEmpty());
        assertTrue(((String) volumes.get(0)).startsWith("/"));
        assertEquals(volumes, FileUtil.getStorageVolumes(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void createsFilesAndFoldersAndDeletesThemRecursively() {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        String file = root.getAbsolutePath() + "/sub/a.txt";
        // The sub folder is created together with the file.
        FileUtil.createFile(file, true);
        assertTrue(FileUtil.fileExists(file));
        // Removes root together with sub and the file inside it.
        FileUtil.deleteRecursively(root);
        assertFalse(root.exists());
    }
}
