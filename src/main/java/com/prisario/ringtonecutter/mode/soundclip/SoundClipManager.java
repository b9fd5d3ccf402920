/*
 * Holds one editing session as a process-wide singleton. The static flags say which operation is
 * pending. prepareClip captures the waveform's reader and turns its pixel selection into a frame
 * range. The writer methods then build files from frame ranges of that reader and, for paste or
 * edit mode 2, every frame of the clip file read back through AudioFormatReader.create. Every
 * output gets the source's header followed by raw frames, whichever reader they come from.
 * registerSavedAudio needs init to have run, since it uses the stored context.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import app.audio.AudioPaths;
import app.media.store.AudioRepository;
import app.media.store.MediaManager;
import base.common.util.DimenUtil;
import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The editor's clipboard and file writer. copy, cut and paste name the file an operation will
 * write and raise its flag; prepareClip takes the reader and the selection from the waveform; the
 * save task then calls the operation that writes frames of the same format into the new file.
 * The clip itself is a file of the copied frames in the CutInterim folder.
 */
public class SoundClipManager {

    /**
     * Shared by the whole process; copy, cut and paste set them, and only release clears all
     * three. prepareClip reads isCopy.
     */
    public static boolean isCopy;
    public static boolean isCut;
    public static boolean isPaste;

    private static SoundClipManager instance;

    /**
     * Application context, so no activity is held; null until init.
     */
    private Context context;
    /**
     * Set by prepareClip during a copy or by cut(File); counts as a clip only once the file
     * exists.
     */
    private File clipFile;
    private AudioFormatReader source;
    /**
     * Frame range of the selection, kept within 0 <= startFrame <= endFrame <= frame count by
     * prepareClip.
     */
    private int startFrame;
    private int endFrame;
    private int type;
    private String title;
    private AudioEntity cutEntity;
    private AudioEntity pasteEntity;

    public static synchronized SoundClipManager getInstance() {
        if (instance == null) {
            instance = new SoundClipManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True while a clip is held.
     */
    public boolean isActive() {
        // A path set by prepareClip is not enough; the file must have been written.
        return clipFile != null && clipFile.exists();
    }

    public boolean isEmpty() {
        return !isActive();
    }

    public File getClipFile() {
        return clipFile;
    }

    /**
     * Drops the clip and its file.
     */
    public void release() {
        if (clipFile != null) {
            clipFile.delete();
            clipFile = null;
        }
        isCopy = false;
        isCut = false;
        isPaste = false;
    }

    /**
     * Names the clip file for a copy from sourcePath, in that file's format.
     */
    public AudioEntity copy(String sourcePath, boolean copy) {
        isCopy = copy;
        // Only names the path in the CutInterim folder, with the extension of sourcePath; nothing
        // is written here.
        return entity("clip", new File(AudioPaths.cutInterimDir, "clip" + FileUtil.getFileExtension(sourcePath, true)).getPath());
    }

    /**
     * Names the file that will hold the audio without its selection.
     */
    public AudioEntity cut(AudioEntity audio) {
        isCut = true;
        cutEntity = entity(audio.getTitle() + "_cut", interimPath(audio, "_cut"));
        return cutEntity;
    }

    /**
     * Names the file that will hold the audio with the clip inserted.
     */
    public AudioEntity paste(AudioEntity audio) {
        isPaste = true;
        pasteEntity = entity(audio.getTitle() + "_paste", interimPath(audio, "_paste"));
        return pasteEntity;
    }

    private static String interimPath(AudioEntity audio, String suffix) {
        return AudioPaths.cutInterimDir + audio.getTitle() + suffix + FileUtil.getFileExtension(audio.getPath(), true);
    }

    private static AudioEntity entity(String title, String path) {
        // Creates the folder now so later writes to this path find it.
        new File(path).getParentFile().mkdirs();
        AudioEntity entity = new AudioEntity();
        entity.setTitle(title);
        entity.setPath(path);
        return entity;
    }

    public AudioEntity getCutEntity() {
        return cutEntity;
    }

    public AudioEntity getPasteEntity() {
        return pasteEntity;
    }

    /**
     * Takes the waveform's reader and turns the selection from pixels into frames.
     */
    public void prepareClip(int type, String title, String path, AudioWaveView waveView, int startPos, int endPos) {
        this.type = type;
        this.title = title;
        this.source = waveView.getSoundFile();
        int frames = source.getFrameCount();
        // Pixels go to seconds at the current zoom, then to frames. At level 5 (4 px per frame,
        // 38.28 frames per second), pixel 400 is about 2.61 s, frame 100.
        startFrame = Math.max(0, Math.min(frames, waveView.secondsToFrames(waveView.pixelsToSeconds(startPos))));
        // endFrame is held at or above startFrame, so an inverted selection gives an empty range.
        endFrame = Math.max(startFrame, Math.min(frames, waveView.secondsToFrames(waveView.pixelsToSeconds(endPos))));
        if (isCopy) {
            // Only a copy takes the caller's path as the clip; cut(File) names its own.
            clipFile = new File(path);
        }
    }

    /**
     * Writes the selected frames as the clip.
     */
    public void copyToClipboard(boolean overwrite) throws IOException {
        if (overwrite) {
            clipFile.delete();
        }
        write(clipFile, new int[] {startFrame, endFrame}, null);
    }

    /**
     * The selection becomes the clip; the audio before and after it goes to file.
     */
    public void cut(File file) throws IOException {
        clipFile = new File(AudioPaths.cutInterimDir, "clip" + FileUtil.getFileExtension(file.getPath(), true));
        // The clip is written first, then the audio without it, both from the same source reader.
        write(clipFile, new int[] {startFrame, endFrame}, null);
        write(file, new int[] {0, startFrame, endFrame, source.getFrameCount()}, null);
        // Example: 1000 frames with a selection of 200 to 300 leaves 900 frames.
        cutEntity.setDuration(source.getDuration(source.getFrameCount() - (endFrame - startFrame)));
    }

    /**
     * Writes the audio with the clip inserted at the selection start.
     */
    public void paste(File file) throws IOException {
        AudioFormatReader clip = AudioFormatReader.create(clipFile.getPath());
        // Source frames before the selection start, then the whole clip, then the rest of the
        // source.
        write(file, new int[] {0, startFrame}, clip, new int[] {startFrame, source.getFrameCount()});
        pasteEntity.setDuration(source.getDuration(source.getFrameCount()) + clip.getDuration(clip.getFrameCount()));
    }

    /**
     * Writes the file of a save by edit mode: 0 keeps the selection, 1 removes it, 2 appends the
     * clip to it.
     */
    public SaveResult save(int editMode, File file) throws IOException {
        long duration;
        if (editMode == 1) {
            write(file, new int[] {0, startFrame, endFrame, source.getFrameCount()}, null);
            duration = source.getDuration(source.getFrameCount() - (endFrame - startFrame));
        } else if (editMode == 2) {
            AudioFormatReader clip = AudioFormatReader.create(clipFile.getPath());
            write(file, new int[] {startFrame, endFrame}, clip);
            duration = source.getDuration(endFrame - startFrame) + clip.getDuration(clip.getFrameCount());
        } else {
            write(file, new int[] {startFrame, endFrame}, null);
            duration = source.getDuration(endFrame - startFrame);
        }
        return new SaveResult(title, type, file.getPath(), duration);
    }

    /**
     * Writes the source's frame ranges (pairs of first and end frame), then the whole clip if one
     * is given, then the ranges after the clip.
     */
    private void write(File file, int[] ranges, AudioFormatReader clip, int[]... after) throws IOException {
        // The stream is closed in finally even when a write fails.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Only the source's header is written, even when clip frames follow.
            source.writeHeader(out);
            for (int i = 0; i < ranges.length; i += 2) {
                // Pairs are first frame and end frame; equal values write no frames.
                source.writeFrames(out, ranges[i], ranges[i + 1] - ranges[i]);
            }
            if (clip != null) {
                clip.writeFrames(out, 0, clip.getFrameCount());
            }
            for (int[] range : after) {
                source.writeFrames(out, range[0], range[1] - range[0]);
            }
        } finally {
            DimenUtil.closeStream(out);
        }
    }

    /**
     * Adds a saved file to the media store, flagged by its ring type (0 ringtone, 1 notification,
     * 2 alarm, 3 music), and to the audio list.
     */
    public void registerSavedAudio(String title, int type, String path, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + FileUtil.getFileExtension(path, false));
        values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == 0);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == 1);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == 2);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, type == 3);
        // DATE_MODIFIED is in seconds, hence the division by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // If the insert returns null, the audio list is left unchanged; otherwise the row is read
        // back by path and added.
        if (context.getContentResolver().insert(MediaManager.audioUri, values) != null) {
            AudioEntity entity = MediaManager.queryAudioByPath(context, path);
            if (entity != null) {
                AudioRepository.getInstance().addEntity(entity);
            }
        }
    }
}
