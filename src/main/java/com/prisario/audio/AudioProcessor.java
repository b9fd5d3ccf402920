/*
 * Shared base for the native audio jobs, holding the output settings, the listener list and a
 * Handler on the main looper. Subclasses call create with a weak reference to themselves, then
 * loadParams to push the settings into the handle. Native code reports back through
 * postEventFromNative, which posts a NotifyTask so that notify and every listener run on the main
 * thread.
 */
package com.prisario.audio;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 音频处理抽象类
 */
public abstract class AudioProcessor {
    /**
     * Read on the main thread by notify and PrepareNotifyTask; addOnStateListener refuses null and
     * duplicates, so each listener gets each event once.
     */
    final List mOnStateListeners = new ArrayList();
    protected int mSamplerate;
    protected int mSampleFormat;
    protected int mChannels;
    protected int mBitrate;
    protected int mCodecType;
    private Handler mMainHandler;
    /**
     * Type codes passed to create to tell the native side which job a handle is for.
     */
    protected static final int PROCESSOR_TYPE_FADE = 0;
    protected static final int PROCESSOR_TYPE_MERGER = 1;
    protected static final int PROCESSOR_TYPE_MIXER = 2;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_COMPLETION = 2;
    private static final int MSG_ERROR = 3;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_FILE_NOT_FOUND = 2;
    public static final int ERROR_FILE_CREATEED = 3;
    public static final int ERROR_FORMAT_NOT_SUPPORTED = 4;
    public static final int ERROR_ENCODE_NOT_SUPPORTED = 5;
    public static final int ERROR_TRANSCODING_NOT_SUPPORTED = 6;
    public static final int ERROR_DECODING = 7;
    public static final int ERROR_ENCODING = 8;
    public static final int AVSAMPLE_FMT_S16P = 1;
    public static final int AVCODEC_TYPE_MP3 = 0;

    /**
     * Defaults are 44100 Hz, AVSAMPLE_FMT_S16P, two channels and AVCODEC_TYPE_MP3. The Handler is
     * bound to the main looper whatever thread builds the processor.
     */
    protected AudioProcessor() {
        mSamplerate = 44100;
        mSampleFormat = AVSAMPLE_FMT_S16P;
        mChannels = 2;
        mBitrate = 0x2ee00;
        mCodecType = AVCODEC_TYPE_MP3;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void addOnStateListener(AudioStateListener listener) {
        if(listener != null && !mOnStateListeners.contains(listener))
            mOnStateListeners.add(listener);
    }

    protected native void cancel(long l);

    protected native long create(WeakReference weakreference, int i);

    protected native void destory(long l);

    public int getBitrate() {
        return mBitrate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public int getSampleFormat() {
        return mSampleFormat;
    }

    public int getSamplerate() {
        return mSamplerate;
    }

    /**
     * Copies the current settings into the native handle; each task calls it right after
     * notifyPrepare and before any source or processing call.
     */
    protected void loadParams(long handle) {
        setParams(handle, mSamplerate, mSampleFormat, mChannels, mBitrate, mCodecType);
    }

    /**
     * Unknown codes are ignored. For completion, param1 equal to 1 means success and any other
     * value failure. An error reaches each listener twice, first through the deprecated
     * onErrorCode, then through onError with param3 as the message; param2 is unused.
     */
    protected void notify(int what, int param1, int param2, String param3) {
        switch(what) {
            default:
                break;

            case MSG_UPDATE_PROGRESS:
                if(!mOnStateListeners.isEmpty()) {
                    for(Iterator iterator = mOnStateListeners.iterator(); iterator.hasNext();) {
                        AudioStateListener listener = (AudioStateListener)iterator.next();
                        listener.onProgress(this, param1);
                    }
                }
                break;

            case MSG_COMPLETION:
                if(!mOnStateListeners.isEmpty()) {
                    for(Iterator iterator = mOnStateListeners.iterator(); iterator.hasNext();) {
                        AudioStateListener listener = (AudioStateListener)iterator.next();
                        listener.onCompletion(this, param1 == 1);
                    }
                }
                break;

            case MSG_ERROR:
                if(!mOnStateListeners.isEmpty()) {
                    for(Iterator iterator = mOnStateListeners.iterator(); iterator.hasNext();) {
                        AudioStateListener listener = (AudioStateListener)iterator.next();
                        listener.onErrorCode(this, param1);
                        listener.onError(this, param1, param3);
                    }
                }
                break;
        }
    }

    /**
     * Posts to the main thread because the tasks call this from an executor thread; with no
     * listeners at that moment nothing is posted.
     */
    protected void notifyPrepare() {
        if(!mOnStateListeners.isEmpty())
            mMainHandler.post(new PrepareNotifyTask(this));
    }

    public void removeOnStateListener(AudioStateListener listener) {
        mOnStateListeners.remove(listener);
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setChannels(int channels) {
        mChannels = channels;
    }

    public void setCodecType(int type) {
        mCodecType = type;
    }

    /**
     * Replaces every registered listener with this one; null just empties the list.
     */
    @Deprecated
    public void setOnStateListener(AudioStateListener listener) {
        mOnStateListeners.clear();
        if(listener != null)
            mOnStateListeners.add(listener);
    }

    public void setSampleFormat(int format) {
        mSampleFormat = format;
    }

    public void setSamplerate(int samplerate) {
        mSamplerate = samplerate;
    }

    /**
     * Called from native code with the weak reference given to create; if the processor has been
     * collected, the event is dropped.
     */
    private static void postEventFromNative(Object processorRef, int what, int arg1, int arg2, String message) {
        AudioProcessor processor = (AudioProcessor)((WeakReference)processorRef).get();
        if(processor == null)
            return;
        NotifyTask task = new NotifyTask(processor, what, arg1, arg2, message);
        processor.mMainHandler.post(task);
    }

    private native void setParams(long l, int i, int j, int k, int i1, int j1);

    private static native void nativeInit();

    static  {
        // The library must be loaded before nativeInit; NativeLoader keeps the load to once even
        // when AudioUtils triggers it too.
        NativeLoader.ensureLoaded();
        nativeInit();
    }
}
