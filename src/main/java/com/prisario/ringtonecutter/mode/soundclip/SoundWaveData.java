/*
 * Turns per-frame amplitude values from an AudioFormatReader into normalized 0..1 amplitudes once,
 * at construction, and then into vertical line segments for a waveform and into time-axis labels.
 * The constructor smooths, scales and histogram-clips the raw values. buildLines then downsamples
 * them by the zoom factor and places one segment per pixel column, starting at startX.
 * getTimeLabels reads the startX stored by the last buildLines call, so it should run after
 * buildLines.
 */
package com.prisario.ringtonecutter.mode.soundclip;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class SoundWaveData {
    /* 最小最大点之间线条 */
    private float[] lines;
    /* 最小最大点坐标 */
    private float[][] linePoints;
    /* 音频格式读取器 */
    private AudioFormatReader source;
    /* 振幅 */
    private float[] amplitudes;
    /* 缩放等级 */
    private int zoomLevel;
    /* 整个波形图宽度 */
    private int width;
    private int height;
    private float paddingTop;
    private float startX;

    /**
     * Stores the geometry and rebuilds lines and linePoints. It returns true when the width
     * differs from the one stored by the previous call.
     */
    public boolean buildLines(int width, int height, float paddingTop, float startX, float pixelsPerSecond) {
        int previousWidth = this.width;
        this.width = width;
        this.height = height;
        this.paddingTop = paddingTop;
        this.startX = startX;
        // Without a reader or with an empty size, lines is emptied but the width change is still
        // reported.
        if (source == null || width <= 0 || height <= 0) {
            lines = new float[0];
            return previousWidth != width;
        }
        if (amplitudes == null || amplitudes.length <= 0)
            return previousWidth != width;
        float[] simple = null;
        int scale = getZoomScale();
        Log.e("SoundWaveData", "simple:" + scale);
        // Each output value blends scale consecutive amplitudes by repeated halving, so later
        // inputs weigh more. With scale 2 and inputs a, b the result is b/2 + a/4. A trailing
        // partial group is dropped, e.g. 10 values at scale 4 give 2 outputs.
        if (scale <= 1) {
            simple = amplitudes;
        } else {
            int length = amplitudes.length / scale;
            simple = new float[length];
            for (int i = 0; i < length; i++) {
                for (int i1 = 0; i1 < scale; i1++) {
                    simple[i] = amplitudes[i * scale + i1] / 2.0f + simple[i] / 2.0f;
                }
            }
        }
        if (simple != null) {
            int line = simple.length;
            // h is the drawable height below paddingTop. A full-scale bar takes 90% of it, any bar
            // at least 1px, and each bar is centered vertically. Example: height 100, paddingTop
            // 20 and value 0.5 give h 80, y 36, and a segment from 42 to 78.
            float h = height - paddingTop;
            lines = new float[line * 4];
            linePoints = (float[][]) Array.newInstance(float.class, line, 4);
            for (int i = 0; i < line; i++) {
                float[] v = new float[4];
                float value = simple[i];
                float y = Math.max(1.0f, value * h * 0.9f);
                lines[i * 4] = startX + i;
                lines[i * 4 + 1] = (h - y) / 2.0f + paddingTop;
                lines[i * 4 + 2] = startX + i;
                lines[i * 4 + 3] = (h + y) / 2.0f + paddingTop;
                v[0] = startX + i;
                v[1] = (h - y) / 2.0f + paddingTop;
                v[2] = startX + i;
                v[3] = (h + y) / 2.0f + paddingTop;
                linePoints[i] = v;
            }
        }
        return previousWidth != width;
    }

    /**
     * The duration t in milliseconds is samples per frame / sample rate × 1000 × frame count.
     * Labels are spaced 2 seconds apart at zoom 0, otherwise zoomScale×5/2 seconds with integer
     * division, so zoom 1 gives 5 and zoom 2 gives 10.
     */
    public List getTimeLabels() {
        if (source == null) {
            return new ArrayList(0);
        }
        float t = (source == null ? 1 : (source.getSamplesPerFrame() * 1000.0f / source.getSampleRate() * source.getFrameCount()));
        float perSec = getPixelsPerSecond();
        int simple = zoomLevel != 0 ? (getZoomScale() * 5) / 2 : 2;
        int c = (int) (t / 1000.0f / simple);
        List labels = new ArrayList((int) t);
        // The loop runs c+1 times, so the first label is always 0:00.
        for (int i = 0; i <= c; i++) {
            TimeMark timeMark = new TimeMark();
            int d = i * simple;
            // Converts d seconds to pixels by dividing milliseconds by the per-pixel duration.
            // With 1024 samples per frame at 44100 Hz and zoom 0, one pixel is about 23.2 ms, so
            // d=2 lands about 86px right of startX.
            timeMark.position = startX + d * 1000 / perSec;
            int second = d % 60;
            // Formats the label as m:ss, e.g. d=75 gives 1:15.
            timeMark.label = d / 60 + ":" + (second < 10 ? ("0" + second) : second);
            labels.add(timeMark);
        }
        return labels;
    }

    public SoundWaveData(AudioFormatReader child) {
        zoomLevel = 0;
        source = child;
        if (child != null) {
            // Expects getAmplitudes to hold at least getFrameCount entries.
            int nrsamples = child.getFrameCount();
            int[] wavedata = source.getAmplitudes();
            float[] v = new float[nrsamples];
            // Inner frames take a 3-point average and edge frames a 2-point average. One or two
            // frames are copied as they are.
            if (nrsamples == 1) {
                v[0] = (float) wavedata[0];
            } else if (nrsamples == 2) {
                v[0] = (float) wavedata[0];
                v[1] = (float) wavedata[1];
            } else if (nrsamples > 2) {
                v[0] = (wavedata[0] / 2.0f + wavedata[1] / 2.0f);
                for (int i = 1; i < nrsamples - 1; ++i) {
                    v[i] = (wavedata[i - 1] / 3.0f + wavedata[i] / 3.0f + wavedata[i + 1] / 3.0f);
                }
                v[nrsamples - 1] = (wavedata[nrsamples - 2] / 2.0f + wavedata[nrsamples - 1] / 2.0f);
            }
            // Because maxSample starts at 1, only peaks above 255 are scaled down, e.g. a peak of
            // 510 gives a factor of 0.5.
            float maxSample = 1.0f;
            for (int i = 0; i < nrsamples; ++i) {
                if (v[i] > maxSample) {
                    maxSample = v[i];
                }
            }
            float normfactor = 1.0f;
            if (maxSample > 255.0) {
                normfactor = 255.0f / maxSample;
            }
            int[] hist = new int[256];
            int value = 0;
            float newMaxSample = 0.0f;
            for (int i = 0; i < nrsamples; ++i) {
                value = (int) (normfactor * v[i]);
                if (value < 0) {
                    value = 0;
                } else if (value > 255) {
                    value = 255;
                }
                if (value > newMaxSample) {
                    newMaxSample = (float) value;
                }
                ++hist[value];
            }
            // Walks up from 0 until about 5% of frames (nrsamples/20) are counted. i becomes the
            // low cutoff, so the quietest values map to 0.
            int i = 0;
            int minValue = 0;
            while (i < 255) {
                if (minValue >= nrsamples / 20) {
                    break;
                }
                minValue += hist[i];
                ++i;
            }
            int maxValue = 0;
            // Walks down from the top value past about 1% of frames, leaving newMaxSample as the
            // high cutoff, never below 2.
            while (newMaxSample > 2.0) {
                if (maxValue >= nrsamples / 100) {
                    break;
                }
                maxValue += hist[(int) newMaxSample];
                --newMaxSample;
            }
            float[] amps = new float[nrsamples];
            float minSample = i;
            for (int j = 0; j < nrsamples; ++j) {
                // Maps [minSample, newMaxSample] linearly to 0..1 and clamps the result. Squaring
                // then lowers mid values, e.g. 0.5 becomes 0.25.
                float amp = (normfactor * v[j] - minSample) / (newMaxSample - minSample);
                if (amp < 0.0) {
                    amp = 0.0f;
                } else if (amp > 1.0) {
                    amp = 1.0f;
                }
                amp *= amp;
                amps[j] = amp;
            }
            amplitudes = amps;
        }
    }

    /**
     * 获取缩放倍数
     *
     * @return
     */
    public int getZoomScale() {
        // 2 << (level-1) equals 2^level: level 1 gives 2 and level 3 gives 8. Zero or negative
        // levels give 1.
        return zoomLevel > 0 ? 2 << (zoomLevel - 1) : 1;
    }

    /**
     * 获取音频格式读取器
     *
     * @return
     */
    public AudioFormatReader getSource() {
        return source;
    }

    public float[] getLines() {
        return lines;
    }

    public float[][] getLinePoints() {
        return linePoints;
    }

    /**
     * 获取波形条线数量。
     *
     * @return
     */
    public int getLineCount() {
        // Before lines exists this returns 1, not 0.
        return lines != null ? lines.length / 4 : 1;
    }

    /**
     * 获取每个像素点对应的毫秒数
     *
     * @return
     */
    public float getPixelsPerSecond() {
        if (source == null) {
            return 1.0f;
        }
        // Gives the milliseconds one pixel column covers: one frame's duration times zoomScale,
        // because buildLines draws one column per zoomScale frames.
        return source.getSamplesPerFrame() * 1000.0f / source.getSampleRate() * getZoomScale();
    }

}
