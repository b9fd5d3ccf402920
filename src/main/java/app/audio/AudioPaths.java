/*
 * Builds fixed folder paths under the external storage root for the cutter, its recordings, its
 * interim cut output, the merger and the mixer, and appends one file's bytes to the end of
 * another. The path strings are computed once, when the class is first loaded.
 */
package app.audio;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioPaths {
    public static final String audioCutterDir = Environment.getExternalStorageDirectory().getPath() + "/RingtoneCutter/AudioCutter/";
    public static final String recordingsDir = Environment.getExternalStorageDirectory().getPath() + "/RingtoneCutter/AudioCutter/Recordings/";
    public static final String cutInterimDir = Environment.getExternalStorageDirectory().getPath() + "/RingtoneCutter/AudioCutter/CutInterim/";
    public static final String audioMergerDir = Environment.getExternalStorageDirectory().getPath() + "/RingtoneCutter/AudioMerger/";
    public static final String audioMixerDir = Environment.getExternalStorageDirectory().getPath() + "/RingtoneCutter/AudioMixer/";

    /**
     * 将源文件内容追加到目标文件末尾
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        // A null source or target is ignored without any error.
        if (sourceFile == null || targetFile == null) {
            return;
        }
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        FileInputStream inputStream = new FileInputStream(sourceFile);
        RandomAccessFile outputStream = new RandomAccessFile(targetFile, "rw");
        // Seeking to the current length makes every write land after the existing bytes. Copying a
        // 3000-byte source onto a 1000-byte target leaves 4000 bytes, with the source bytes last.
        outputStream.seek(outputStream.length());
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        outputStream.close();
    }

}
