/*
 * Draws one audio file as a waveform with a time ruler, and converts between pixels, time and
 * frames for the rest of the editor. setSoundFile scales the reader's per-frame gains into heights
 * between 0 and 1 and picks a starting zoom level. setZoomLevel rescales the selection, the
 * playback position and the scroll offset by one ratio, so every stored position is a pixel at the
 * current level. Touches reach a ScaleGestureDetector first, then a GestureDetector and the
 * WaveControlListener. New positions come back through setSelection and setPlaybackPosition, and
 * onDraw only reads this state.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.listener.StateListener;
import audio.ringtonemaker.ringtone.cutter.R;

/**
 * The editor's waveform: one vertical line per pixel column from the frame gains of an
 * AudioFormatReader, the selection drawn brighter, the play position as a line and a time ruler
 * on top. Positions are pixels at the current zoom level; each zoom level doubles the pixels per
 * frame of the one below. Touches, flings and pinches go to the listeners, which move the
 * selection and the scroll offset and hand them back through setSelection.
 */
public class AudioWaveView extends View {

    /**
     * Levels 0 to 5; zoomFactor gives the pixels per frame at each.
     */
    private static final int ZOOM_LEVELS = 6;

    /**
     * Package-private and null until set; onTouchEvent ignores every touch while controlListener
     * is null.
     */
    WaveControlListener controlListener;
    StateListener stateListener;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AudioFormatReader soundFile;
    /**
     * One value in 0..1 per frame, built by setSoundFile; onDraw reads it at the pixel divided by
     * the zoom factor.
     */
    private float[] heights;
    private int zoomLevel;
    private int initialZoomLevel;
    /**
     * selectionStart, selectionEnd and offset are pixels at zoomLevel; offset is the pixel at the
     * view's left edge.
     */
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    /**
     * -1 means no position, and setZoomLevel leaves it at -1.
     */
    private int playbackPosition = -1;
    private boolean playing;
    private float density = 1.0f;

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(0xff00fff8);
        unselectedPaint.setColor(context.getResources().getColor(R.color.wave_color));
        playbackPaint.setColor(0xffffffff);
        textPaint.setColor(0xdeffffff);
        textPaint.setTextSize(12);
        gestureDetector = new GestureDetector(context, new WaveGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new WaveScaleListener(this));
    }

    public void setWaveControlListener(WaveControlListener listener) {
        this.controlListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Takes a parsed reader. The first zoom level is the closest at which the whole file is at
     * least as wide as the view, so the wave fills the view and scrolls. The duration in seconds
     * and the AMR flag from the loader are not needed: the frame timing comes from the reader.
     */
    public void setSoundFile(AudioFormatReader reader, long durationSeconds, boolean isAmr) {
        this.soundFile = reader;
        // Min and max gain over all frames. Each height is then min-max scaled: gains ranging from
        // 100 to 200 put 150 at 0.5.
        int frames = reader.getFrameCount();
        int[] gains = reader.getAmplitudes();
        float min = Float.MAX_VALUE;
        float max = 0;
        for (int i = 0; i < frames; i++) {
            min = Math.min(min, gains[i]);
            max = Math.max(max, gains[i]);
        }
        heights = new float[frames];
        for (int i = 0; i < frames; i++) {
            // When every gain is equal, every frame gets 0.5, a flat band instead of a division by
            // zero.
            heights[i] = max > min ? (gains[i] - min) / (max - min) : 0.5f;
        }
        // initialZoomLevel is kept so resetZoom and onSizeChanged can return to it.
        zoomLevel = initialZoomLevel = firstZoomLevel();
        selectionStart = 0;
        selectionEnd = 0;
        offset = 0;
        playbackPosition = -1;
        invalidate();
    }

    private int firstZoomLevel() {
        for (int level = 0; level < ZOOM_LEVELS; level++) {
            // Example: 1000 frames in a 1080 px view give 125, 250, 500 and 1000 px at levels 0 to
            // 3, and 2000 px at level 4, so 4 is chosen. With a width of 0, level 0 already
            // passes.
            if (soundFile.getFrameCount() * zoomFactor(level) >= getMeasuredWidth()) {
                return level;
            }
        }
        // Even at 4 px per frame the file is narrower than the view, so the closest level is used.
        return ZOOM_LEVELS - 1;
    }

    /**
     * A file that came before the view had its width gets its first zoom level again when the
     * width changes, as long as the user has not zoomed. The left edge keeps its time, and the
     * listener re-reads the positions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && soundFile != null && zoomLevel == initialZoomLevel) {
            // Read before the zoom changes, because pixelsToMillis works at the current level.
            int left = pixelsToMillis(offset);
            // Must come before resetZoom, which moves to initialZoomLevel.
            initialZoomLevel = firstZoomLevel();
            resetZoom();
            // Replaces the centre-based offset from resetZoom with the pixel of the left-edge time
            // saved above.
            offset = millisToPixels(left);
            if (stateListener != null) {
                stateListener.onHidden();
            }
        }
    }

    public AudioFormatReader getSoundFile() {
        return soundFile;
    }

    public boolean isReady() {
        return soundFile != null;
    }

    public void setDensity(float density) {
        this.density = density;
        textPaint.setTextSize(12 * density);
    }

    /**
     * Pixels per frame: 1/8 at level 0 up to 4 at the top level.
     */
    private static double zoomFactor(int level) {
        // Level 3 is exactly one pixel per frame.
        return Math.pow(2, level - 3);
    }

    private double framesPerSecond() {
        // Example: 44100 Hz with 1152 samples per frame is about 38.28 frames per second; 0
        // without a file.
        return soundFile == null ? 0 : (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int getMaxPos() {
        return soundFile == null ? 0 : (int) (soundFile.getFrameCount() * zoomFactor(zoomLevel));
    }

    public double pixelsToSeconds(int pixels) {
        // Example at level 3: 383 px / (1 × 38.28) is about 10.0 s.
        return soundFile == null ? 0 : pixels / (zoomFactor(zoomLevel) * framesPerSecond());
    }

    public int pixelsToMillis(int pixels) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest millisecond.
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * framesPerSecond() * zoomFactor(zoomLevel) + 0.5);
    }

    public int millisToPixels(double millis) {
        return secondsToPixels(millis / 1000.0);
    }

    public int secondsToFrames(double seconds) {
        // Frame index with no zoom involved; SoundClipManager.prepareClip uses it to turn a pixel
        // selection into frames.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_LEVELS - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    /**
     * One level out (true) or in (false), keeping the pixel at the view's centre where it is.
     */
    public void zoom(boolean out) {
        if (out ? canZoomOut() : canZoomIn()) {
            setZoomLevel(zoomLevel + (out ? -1 : 1));
        }
    }

    public void resetZoom() {
        setZoomLevel(initialZoomLevel);
    }

    private void setZoomLevel(int level) {
        // The ratio is 2 for one level in and 0.5 for one level out.
        double ratio = zoomFactor(level) / zoomFactor(zoomLevel);
        zoomLevel = level;
        // The casts truncate, so zooming out and back in can move these positions by a pixel.
        selectionStart = (int) (selectionStart * ratio);
        selectionEnd = (int) (selectionEnd * ratio);
        if (playbackPosition >= 0) {
            playbackPosition = (int) (playbackPosition * ratio);
        }
        int center = offset + getMeasuredWidth() / 2;
        // Example: offset 100, width 1000, one level in: centre 600 becomes 1200, so offset 700.
        // One level out gives 300 − 500, clamped to 0 at the file start.
        offset = Math.max(0, (int) (center * ratio) - getMeasuredWidth() / 2);
        invalidate();
    }

    public int getStartIndex() {
        return selectionStart;
    }

    public int getEndIndex() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    public void setSelection(int start, int end, int offset) {
        this.selectionStart = start;
        this.selectionEnd = end;
        // Only stores the values; no invalidate is called here.
        this.offset = offset;
    }

    public void setPlaybackPosition(int position) {
        this.playbackPosition = position;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (soundFile == null || controlListener == null) {
            // Returning false leaves the touch unconsumed until a file and a listener are set.
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the gesture detector and the listener calls are skipped,
        // so the fingers don't also move the selection.
        if (scaleDetector.isInProgress()) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                controlListener.onLeftChanged(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                controlListener.onRightChanged(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                controlListener.onDragStart();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The ruler takes the text size plus 4 dp at the top and the wave is centred below it.
        // Example: height 200 and ruler 40 give centre 120 and half height 80, so lines span 40 to
        // 200.
        float rulerHeight = textPaint.getTextSize() + 4 * density;
        float center = (height + rulerHeight) / 2;
        float halfHeight = (height - rulerHeight) / 2;
        int maxPos = getMaxPos();
        double factor = zoomFactor(zoomLevel);
        // Stops at the view width or at the end of the wave, whichever comes first.
        for (int i = 0; i < width && offset + i < maxPos; i++) {
            int x = offset + i;
            // selectionEnd is exclusive.
            Paint paint = x >= selectionStart && x < selectionEnd ? selectedPaint : unselectedPaint;
            // Pixel x maps to frame x / factor, clamped to the last frame: at level 5 (4 px per
            // frame) pixel 10 is frame 2. The 1 px minimum keeps silent frames visible.
            float h = Math.max(1, heights[Math.min(heights.length - 1, (int) (x / factor))] * halfHeight);
            canvas.drawLine(i, center - h, i, center + h, paint);
        }
        // Drawn only while playing and inside the visible window, from the ruler's bottom down.
        if (playing && playbackPosition >= offset && playbackPosition < offset + width) {
            canvas.drawLine(playbackPosition - offset, rulerHeight, playbackPosition - offset, height, playbackPaint);
        }
        // A label every 1, 2, 5, 10, 30 or 60 seconds, the first step that leaves 50 dp between
        // labels.
        int[] steps = {1, 2, 5, 10, 30, 60};
        int step = 60;
        for (int s : steps) {
            // Example at level 3 (38.28 px per second) with density 2: 1 s is 38 px and 2 s is 77
            // px, both under 100, while 5 s is 191 px, so labels go every 5 s.
            if (secondsToPixels(s) >= 50 * density) {
                step = s;
                break;
            }
        }
        // The cast comes before the integer division, so the first label is at or before the left
        // edge: 10.45 s with step 5 gives 10, partly off the left.
        int firstSecond = (int) pixelsToSeconds(offset) / step * step;
        for (int second = firstSecond; ; second += step) {
            int x = secondsToPixels(second) - offset;
            // Ends past the right edge or past the end of the wave.
            if (x > width || secondsToPixels(second) > maxPos) {
                break;
            }
            // Minutes and zero-padded seconds, so 65 s reads 1:05.
            String label = second / 60 + ":" + (second % 60 < 10 ? "0" : "") + second % 60;
            // The baseline at the text size keeps the label inside the ruler; the tick spans the
            // ruler's height.
            canvas.drawText(label, x + 2 * density, textPaint.getTextSize(), textPaint);
            canvas.drawLine(x, 0, x, rulerHeight, textPaint);
        }
        if (controlListener != null) {
            controlListener.onDragEnd();
        }
    }
}
