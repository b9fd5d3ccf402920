/*
 * Stand-in for the app's native library libaudiobase (not in the tree), written here over FFmpeg
 * (libavformat, libavcodec, libswresample, libavutil; MP3 out through libmp3lame): the JNI natives
 * of com.prisario.audio. AudioFadeProcessor fades in/out, AudioMerger concatenates, AudioMixer
 * overlays its sources; AudioUtils.checkForSupport tells whether a file can be decoded, resampled
 * and encoded. Events go back through AudioProcessor.postEventFromNative:
 *   1 progress (arg1 0..100), 2 completion (arg1 0 = done, 1 = cancelled, as the listeners read
 *   onCompletion's flag), 3 error (arg1 an AudioProcessor ERROR_* code, message the failing path;
 *   no completion follows an error).
 * Offsets and durations of sources are in milliseconds (duration -1 = the whole file).
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/audio_fifo.h>
#include <libavutil/channel_layout.h>
#include <libavutil/opt.h>
#include <libswresample/swresample.h>

/* AudioProcessor's constants */
#define PROCESSOR_TYPE_FADE 0
#define PROCESSOR_TYPE_MERGER 1
#define PROCESSOR_TYPE_MIXER 2
#define MSG_UPDATE_PROGRESS 1
#define MSG_COMPLETION 2
#define MSG_ERROR 3
#define ERROR_UNKNOWN 1
#define ERROR_FILE_NOT_FOUND 2
#define ERROR_FILE_CREATEED 3
#define ERROR_FORMAT_NOT_SUPPORTED 4
#define ERROR_ENCODE_NOT_SUPPORTED 5
#define ERROR_TRANSCODING_NOT_SUPPORTED 6
#define ERROR_DECODING 7
#define ERROR_ENCODING 8
#define AVSAMPLE_FMT_S16P 1
#define AVCODEC_TYPE_MP3 0

#define BLOCK 4096

typedef struct {
    char *path;
    int64_t offset_ms;
    int64_t duration_ms;
    double volume;
} Source;

typedef struct Job {
    jobject weak_ref;
    int type;
    int samplerate, sample_format, channels, bitrate, codec;
    Source *sources;
    int nsources;
    atomic_int cancelled;
    struct Job *next;
} Job;

static jclass g_processor_class;
static jmethodID g_post_event;

/* Live jobs: cancel may come from the UI thread while the worker destroys the job. */
static pthread_mutex_t g_jobs_lock = PTHREAD_MUTEX_INITIALIZER;
static Job *g_jobs;

static void post_event(JNIEnv *env, Job *job, int what, int arg1, int arg2, const char *msg)
{
    jstring jmsg = msg ? (*env)->NewStringUTF(env, msg) : NULL;
    (*env)->CallStaticVoidMethod(env, g_processor_class, g_post_event, job->weak_ref, what, arg1, arg2, jmsg);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    if (jmsg)
        (*env)->DeleteLocalRef(env, jmsg);
}

/* ---- decoding: a reader gives float planar samples at the output rate and channel count ---- */

typedef struct {
    AVFormatContext *fmt;
    AVCodecContext *dec;
    SwrContext *swr;
    AVPacket *pkt;
    AVFrame *frm;
    int stream;
    int channels, rate;
    float **buf;
    int cap, len, pos;
    int state; /* 0 reading packets, 1 decoder flushed, 2 resampler flushed (end) */
} Reader;

static void reader_close(Reader *r)
{
    if (r->buf) {
        for (int c = 0; c < r->channels; c++)
            av_free(r->buf[c]);
        av_free(r->buf);
    }
    swr_free(&r->swr);
    avcodec_free_context(&r->dec);
    avformat_close_input(&r->fmt);
    av_packet_free(&r->pkt);
    av_frame_free(&r->frm);
    memset(r, 0, sizeof(*r));
}

/* Opens path for decoding into rate/channels; returns 0 or an ERROR_* code. */
static int reader_open(Reader *r, const char *path, int rate, int channels)
{
    const AVCodec *codec = NULL;
    AVChannelLayout out_layout, in_layout;
    memset(r, 0, sizeof(*r));
    r->channels = channels;
    r->rate = rate;
    if (access(path, R_OK) != 0)
        return ERROR_FILE_NOT_FOUND;
    if (avformat_open_input(&r->fmt, path, NULL, NULL) < 0)
        return ERROR_FORMAT_NOT_SUPPORTED;
    if (avformat_find_stream_info(r->fmt, NULL) < 0)
        return ERROR_FORMAT_NOT_SUPPORTED;
    r->stream = av_find_best_stream(r->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0);
    if (r->stream < 0 || codec == NULL)
        return ERROR_FORMAT_NOT_SUPPORTED;
    r->dec = avcodec_alloc_context3(codec);
    if (r->dec == NULL)
        return ERROR_UNKNOWN;
    if (avcodec_parameters_to_context(r->dec, r->fmt->streams[r->stream]->codecpar) < 0
        || avcodec_open2(r->dec, codec, NULL) < 0)
        return ERROR_FORMAT_NOT_SUPPORTED;
    if (r->dec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
        av_channel_layout_default(&in_layout, r->dec->ch_layout.nb_channels);
    else
        av_channel_layout_copy(&in_layout, &r->dec->ch_layout);
    av_channel_layout_default(&out_layout, channels);
    int ret = swr_alloc_set_opts2(&r->swr, &out_layout, AV_SAMPLE_FMT_FLTP, rate,
                                  &in_layout, r->dec->sample_fmt, r->dec->sample_rate, 0, NULL);
    av_channel_layout_uninit(&in_layout);
    av_channel_layout_uninit(&out_layout);
    if (ret < 0 || swr_init(r->swr) < 0)
        return ERROR_TRANSCODING_NOT_SUPPORTED;
    r->pkt = av_packet_alloc();
    r->frm = av_frame_alloc();
    r->buf = av_calloc(channels, sizeof(float *));
    if (!r->pkt || !r->frm || !r->buf)
        return ERROR_UNKNOWN;
    return 0;
}

/* Appends the resampled frame (or the resampler's tail when frame is NULL) to the buffer. */
static int reader_convert(Reader *r, AVFrame *frame)
{
    int in = frame ? frame->nb_samples : 0;
    int need = swr_get_out_samples(r->swr, in);
    if (need <= 0)
        return 0;
    if (r->len + need > r->cap) {
        int cap = r->len + need;
        for (int c = 0; c < r->channels; c++) {
            float *p = av_realloc(r->buf[c], cap * sizeof(float));
            if (p == NULL)
                return ERROR_UNKNOWN;
            r->buf[c] = p;
        }
        r->cap = cap;
    }
    uint8_t *out[AV_NUM_DATA_POINTERS];
    for (int c = 0; c < r->channels; c++)
        out[c] = (uint8_t *)(r->buf[c] + r->len);
    int n = swr_convert(r->swr, out, need, frame ? (const uint8_t **)frame->extended_data : NULL, in);
    if (n < 0)
        return ERROR_TRANSCODING_NOT_SUPPORTED;
    r->len += n;
    return 0;
}

/* Decodes more samples into the buffer; returns 0 (buffer has samples, or the end when state is 2)
 * or an ERROR_* code. */
static int reader_fill(Reader *r)
{
    int ret;
    if (r->pos == r->len)
        r->pos = r->len = 0;
    while (r->len == r->pos && r->state < 2) {
        ret = avcodec_receive_frame(r->dec, r->frm);
        if (ret == 0) {
            ret = reader_convert(r, r->frm);
            av_frame_unref(r->frm);
            if (ret)
                return ret;
            continue;
        }
        if (ret == AVERROR_EOF) {
            r->state = 2;
            return reader_convert(r, NULL);
        }
        if (ret != AVERROR(EAGAIN))
            return ERROR_DECODING;
        if (r->state == 1)
            return ERROR_DECODING;
        ret = av_read_frame(r->fmt, r->pkt);
        if (ret == AVERROR_EOF) {
            r->state = 1;
            avcodec_send_packet(r->dec, NULL);
            continue;
        }
        if (ret < 0)
            return ERROR_DECODING;
        if (r->pkt->stream_index == r->stream)
            avcodec_send_packet(r->dec, r->pkt); /* a damaged packet is skipped, as players do */
        av_packet_unref(r->pkt);
    }
    return 0;
}

/* Adds up to n samples times vol into out[c][0..n); returns the count read (< n at the end) or
 * -ERROR_*. */
static int reader_add(Reader *r, float **out, int n, float vol)
{
    int done = 0;
    while (done < n) {
        if (r->pos == r->len) {
            int ret = reader_fill(r);
            if (ret)
                return -ret;
            if (r->pos == r->len)
                break;
        }
        int k = r->len - r->pos;
        if (k > n - done)
            k = n - done;
        for (int c = 0; c < r->channels; c++) {
            float *src = r->buf[c] + r->pos, *dst = out[c] + done;
            for (int i = 0; i < k; i++)
                dst[i] += src[i] * vol;
        }
        r->pos += k;
        done += k;
    }
    return done;
}

/* ---- encoding ---- */

typedef struct {
    AVFormatContext *oc;
    AVCodecContext *enc;
    AVStream *st;
    AVAudioFifo *fifo;
    AVFrame *frm;
    AVPacket *pkt;
    int64_t pts;
    int created;
} Writer;

static void writer_free(Writer *w)
{
    if (w->oc && !(w->oc->oformat->flags & AVFMT_NOFILE))
        avio_closep(&w->oc->pb);
    avformat_free_context(w->oc);
    avcodec_free_context(&w->enc);
    if (w->fifo)
        av_audio_fifo_free(w->fifo);
    av_frame_free(&w->frm);
    av_packet_free(&w->pkt);
    memset(w, 0, sizeof(*w));
}

static const AVCodec *find_encoder(int codec_type)
{
    if (codec_type != AVCODEC_TYPE_MP3)
        return NULL;
    const AVCodec *codec = avcodec_find_encoder_by_name("libmp3lame");
    return codec ? codec : avcodec_find_encoder(AV_CODEC_ID_MP3);
}

static enum AVSampleFormat sample_format(int app_format)
{
    return app_format == AVSAMPLE_FMT_S16P ? AV_SAMPLE_FMT_S16P : AV_SAMPLE_FMT_NONE;
}

/* Makes an opened encoder context for the job's parameters, or NULL. */
static AVCodecContext *open_encoder(const AVCodec *codec, int rate, int channels, int bitrate,
                                    enum AVSampleFormat fmt, int global_header)
{
    AVCodecContext *enc = avcodec_alloc_context3(codec);
    if (enc == NULL)
        return NULL;
    enc->sample_fmt = fmt;
    enc->sample_rate = rate;
    enc->bit_rate = bitrate;
    av_channel_layout_default(&enc->ch_layout, channels);
    enc->time_base = (AVRational){1, rate};
    if (global_header)
        enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    if (avcodec_open2(enc, codec, NULL) < 0)
        avcodec_free_context(&enc);
    return enc;
}

/* Returns 0 or an ERROR_* code. */
static int writer_open(Writer *w, const Job *job, const char *path)
{
    memset(w, 0, sizeof(*w));
    const AVCodec *codec = find_encoder(job->codec);
    enum AVSampleFormat fmt = sample_format(job->sample_format);
    if (codec == NULL || fmt == AV_SAMPLE_FMT_NONE)
        return ERROR_ENCODE_NOT_SUPPORTED;
    if (avformat_alloc_output_context2(&w->oc, NULL, "mp3", path) < 0)
        return ERROR_ENCODE_NOT_SUPPORTED;
    w->enc = open_encoder(codec, job->samplerate, job->channels, job->bitrate, fmt,
                          w->oc->oformat->flags & AVFMT_GLOBALHEADER);
    if (w->enc == NULL)
        return ERROR_ENCODE_NOT_SUPPORTED;
    w->st = avformat_new_stream(w->oc, NULL);
    if (w->st == NULL || avcodec_parameters_from_context(w->st->codecpar, w->enc) < 0)
        return ERROR_UNKNOWN;
    w->st->time_base = w->enc->time_base;
    if (avio_open(&w->oc->pb, path, AVIO_FLAG_WRITE) < 0)
        return ERROR_FILE_CREATEED;
    w->created = 1;
    if (avformat_write_header(w->oc, NULL) < 0)
        return ERROR_ENCODING;
    w->fifo = av_audio_fifo_alloc(fmt, job->channels, BLOCK);
    w->frm = av_frame_alloc();
    w->pkt = av_packet_alloc();
    if (!w->fifo || !w->frm || !w->pkt)
        return ERROR_UNKNOWN;
    return 0;
}

static int writer_drain(Writer *w)
{
    int ret;
    while ((ret = avcodec_receive_packet(w->enc, w->pkt)) == 0) {
        av_packet_rescale_ts(w->pkt, w->enc->time_base, w->st->time_base);
        w->pkt->stream_index = w->st->index;
        if (av_interleaved_write_frame(w->oc, w->pkt) < 0)
            return ERROR_ENCODING;
    }
    return ret == AVERROR(EAGAIN) || ret == AVERROR_EOF ? 0 : ERROR_ENCODING;
}

/* Encodes whole frames from the fifo (and the rest when flush is set). */
static int writer_encode(Writer *w, int flush)
{
    int frame_size = w->enc->frame_size > 0 ? w->enc->frame_size : 1152;
    while (av_audio_fifo_size(w->fifo) >= frame_size || (flush && av_audio_fifo_size(w->fifo) > 0)) {
        int n = FFMIN(frame_size, av_audio_fifo_size(w->fifo));
        av_frame_unref(w->frm);
        w->frm->nb_samples = n;
        w->frm->format = w->enc->sample_fmt;
        w->frm->sample_rate = w->enc->sample_rate;
        if (av_channel_layout_copy(&w->frm->ch_layout, &w->enc->ch_layout) < 0
            || av_frame_get_buffer(w->frm, 0) < 0)
            return ERROR_UNKNOWN;
        if (av_audio_fifo_read(w->fifo, (void **)w->frm->extended_data, n) < n)
            return ERROR_ENCODING;
        w->frm->pts = w->pts;
        w->pts += n;
        if (avcodec_send_frame(w->enc, w->frm) < 0)
            return ERROR_ENCODING;
        int ret = writer_drain(w);
        if (ret)
            return ret;
    }
    if (flush) {
        if (avcodec_send_frame(w->enc, NULL) < 0)
            return ERROR_ENCODING;
        int ret = writer_drain(w);
        if (ret)
            return ret;
        if (av_write_trailer(w->oc) < 0)
            return ERROR_ENCODING;
    }
    return 0;
}

/* Converts n float planar samples to signed 16 bits with clipping and queues them. */
static int writer_write(Writer *w, float **mix, int n, int channels)
{
    int16_t *planes[channels];
    int16_t *data = av_malloc((size_t)n * channels * sizeof(int16_t));
    if (data == NULL)
        return ERROR_UNKNOWN;
    for (int c = 0; c < channels; c++) {
        planes[c] = data + (size_t)c * n;
        for (int i = 0; i < n; i++) {
            float v = mix[c][i] * 32768.0f;
            planes[c][i] = v >= 32767.0f ? 32767 : v <= -32768.0f ? -32768 : (int16_t)v;
        }
    }
    int ret = av_audio_fifo_write(w->fifo, (void **)planes, n) < n ? ERROR_UNKNOWN : writer_encode(w, 0);
    av_free(data);
    return ret;
}

/* ---- the job ---- */

/* Decodes path once to count its samples at the output rate; returns the count or -ERROR_*, or
 * -1000 when cancelled. */
static int64_t count_samples(Job *job, const char *path)
{
    Reader r;
    int ret = reader_open(&r, path, job->samplerate, job->channels);
    int64_t total = 0;
    while (ret == 0) {
        if (atomic_load(&job->cancelled)) {
            reader_close(&r);
            return -1000;
        }
        ret = reader_fill(&r);
        if (ret)
            break;
        if (r.state == 2 && r.len == r.pos)
            break;
        total += r.len - r.pos;
        r.pos = r.len;
    }
    reader_close(&r);
    return ret ? -ret : total;
}

/* Runs a fade, merge or mix into out and posts the events; fade_in/fade_out in seconds. */
static void run_job(JNIEnv *env, Job *job, const char *out, double fade_in, double fade_out)
{
    int n = job->nsources, ch = job->channels, err = 0;
    const char *err_path = NULL;
    int64_t *start = calloc(n ? n : 1, sizeof(int64_t));
    int64_t *len = calloc(n ? n : 1, sizeof(int64_t));
    int64_t *avail = calloc(n ? n : 1, sizeof(int64_t));
    int64_t *done = calloc(n ? n : 1, sizeof(int64_t));
    Reader *readers = calloc(n ? n : 1, sizeof(Reader));
    float *mix[ch];
    Writer w;
    int cancelled = 0, progress = -1, created;
    int64_t total = 0, pos = 0, end = 0;
    memset(mix, 0, sizeof(mix));
    memset(&w, 0, sizeof(w));

    if (!start || !len || !avail || !done || !readers) {
        err = ERROR_UNKNOWN;
        goto finish;
    }
    if (n == 0) {
        err = ERROR_UNKNOWN;
        goto finish;
    }
    /* lengths and places of the sources in the output */
    for (int i = 0; i < n; i++) {
        int64_t count = count_samples(job, job->sources[i].path);
        if (count == -1000) {
            cancelled = 1;
            goto finish;
        }
        if (count < 0) {
            err = (int)-count;
            err_path = job->sources[i].path;
            goto finish;
        }
        Source *s = &job->sources[i];
        len[i] = s->duration_ms < 0 ? count : s->duration_ms * job->samplerate / 1000;
        avail[i] = FFMIN(len[i], count);
        if (job->type == PROCESSOR_TYPE_MERGER)
            start[i] = end;
        else if (job->type == PROCESSOR_TYPE_MIXER)
            start[i] = s->offset_ms * job->samplerate / 1000;
        end = FFMAX(end, start[i] + len[i]);
        if (job->type == PROCESSOR_TYPE_FADE)
            break;
    }
    total = end;
    if (job->type == PROCESSOR_TYPE_FADE)
        n = 1;
    for (int i = 0; i < n; i++) {
        err = reader_open(&readers[i], job->sources[i].path, job->samplerate, ch);
        if (err) {
            err_path = job->sources[i].path;
            goto finish;
        }
    }
    err = writer_open(&w, job, out);
    if (err) {
        err_path = out;
        goto finish;
    }
    for (int c = 0; c < ch; c++) {
        mix[c] = malloc(BLOCK * sizeof(float));
        if (mix[c] == NULL) {
            err = ERROR_UNKNOWN;
            goto finish;
        }
    }

    /* fade lengths in samples, shortened in proportion when together longer than the audio */
    double fi = fade_in > 0 ? fade_in * job->samplerate : 0;
    double fo = fade_out > 0 ? fade_out * job->samplerate : 0;
    if (fi + fo > total && fi + fo > 0) {
        double scale = (double)total / (fi + fo);
        fi *= scale;
        fo *= scale;
    }

    while (pos < total) {
        if (atomic_load(&job->cancelled)) {
            cancelled = 1;
            goto finish;
        }
        int k = (int)FFMIN((int64_t)BLOCK, total - pos);
        for (int c = 0; c < ch; c++)
            memset(mix[c], 0, k * sizeof(float));
        for (int i = 0; i < n; i++) {
            /* the part of this block that source i covers */
            int64_t from = FFMAX(pos, start[i] + done[i]);
            int64_t to = FFMIN(pos + k, start[i] + avail[i]);
            if (from >= to)
                continue;
            float *dst[ch];
            for (int c = 0; c < ch; c++)
                dst[c] = mix[c] + (from - pos);
            int got = reader_add(&readers[i], dst, (int)(to - from), (float)job->sources[i].volume);
            if (got < 0) {
                err = -got;
                err_path = job->sources[i].path;
                goto finish;
            }
            done[i] += got;
            if (got < to - from)
                avail[i] = done[i]; /* ended sooner than counted */
        }
        if (job->type == PROCESSOR_TYPE_FADE && (fi > 0 || fo > 0)) {
            for (int j = 0; j < k; j++) {
                double t = (double)(pos + j), g = 1.0;
                if (t < fi)
                    g *= t / fi;
                if (t >= total - fo)
                    g *= (total - t) / fo;
                for (int c = 0; c < ch; c++)
                    mix[c][j] *= (float)g;
            }
        }
        err = writer_write(&w, mix, k, ch);
        if (err) {
            err_path = out;
            goto finish;
        }
        pos += k;
        int p = (int)(pos * 100 / total);
        if (p != progress) {
            progress = p;
            post_event(env, job, MSG_UPDATE_PROGRESS, p, 0, NULL);
        }
    }
    err = writer_encode(&w, 1);
    if (err)
        err_path = out;

finish:
    for (int c = 0; c < ch; c++)
        free(mix[c]);
    if (readers)
        for (int i = 0; i < n; i++)
            reader_close(&readers[i]);
    created = w.created;
    writer_free(&w);
    if ((err || cancelled) && created)
        unlink(out); /* no half-made file is left behind */
    free(start);
    free(len);
    free(avail);
    free(done);
    free(readers);
    if (err)
        post_event(env, job, MSG_ERROR, err, 0, err_path);
    else
        post_event(env, job, MSG_COMPLETION, cancelled ? 1 : 0, 0, NULL);
}

static Job *job_of(jlong handle)
{
    return (Job *)(intptr_t)handle;
}

static void add_source(JNIEnv *env, Job *job, jstring path, jlong offset, jlong duration, jdouble volume)
{
    Source *sources = realloc(job->sources, (job->nsources + 1) * sizeof(Source));
    if (sources == NULL)
        return;
    job->sources = sources;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    Source *s = &job->sources[job->nsources++];
    s->path = strdup(p ? p : "");
    s->offset_ms = offset;
    s->duration_ms = duration;
    s->volume = volume;
    if (p)
        (*env)->ReleaseStringUTFChars(env, path, p);
}

/* ---- com.prisario.audio.AudioProcessor ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    av_log_set_level(AV_LOG_ERROR);
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioProcessor_nativeInit(JNIEnv *env, jclass clazz)
{
    g_processor_class = (*env)->NewGlobalRef(env, clazz);
    g_post_event = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative",
                                             "(Ljava/lang/Object;IIILjava/lang/String;)V");
}

JNIEXPORT jlong JNICALL
Java_com_prisario_audio_AudioProcessor_create(JNIEnv *env, jobject thiz, jobject weak_ref, jint type)
{
    Job *job = calloc(1, sizeof(Job));
    if (job == NULL)
        return 0;
    job->weak_ref = (*env)->NewGlobalRef(env, weak_ref);
    job->type = type;
    job->samplerate = 44100;
    job->sample_format = AVSAMPLE_FMT_S16P;
    job->channels = 2;
    job->bitrate = 192000;
    job->codec = AVCODEC_TYPE_MP3;
    atomic_init(&job->cancelled, 0);
    pthread_mutex_lock(&g_jobs_lock);
    job->next = g_jobs;
    g_jobs = job;
    pthread_mutex_unlock(&g_jobs_lock);
    return (jlong)(intptr_t)job;
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioProcessor_setParams(JNIEnv *env, jobject thiz, jlong handle, jint samplerate,
                                                 jint format, jint channels, jint bitrate, jint codec)
{
    Job *job = job_of(handle);
    job->samplerate = samplerate;
    job->sample_format = format;
    job->channels = channels;
    job->bitrate = bitrate;
    job->codec = codec;
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioProcessor_cancel(JNIEnv *env, jobject thiz, jlong handle)
{
    pthread_mutex_lock(&g_jobs_lock);
    for (Job *job = g_jobs; job; job = job->next)
        if (job == job_of(handle))
            atomic_store(&job->cancelled, 1);
    pthread_mutex_unlock(&g_jobs_lock);
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioProcessor_destory(JNIEnv *env, jobject thiz, jlong handle)
{
    Job *job = job_of(handle);
    pthread_mutex_lock(&g_jobs_lock);
    for (Job **p = &g_jobs; *p; p = &(*p)->next)
        if (*p == job) {
            *p = job->next;
            break;
        }
    pthread_mutex_unlock(&g_jobs_lock);
    (*env)->DeleteGlobalRef(env, job->weak_ref);
    for (int i = 0; i < job->nsources; i++)
        free(job->sources[i].path);
    free(job->sources);
    free(job);
}

/* ---- the processors ---- */

static void process_paths(JNIEnv *env, Job *job, jstring out, double fade_in, double fade_out)
{
    const char *o = (*env)->GetStringUTFChars(env, out, NULL);
    if (o == NULL)
        return;
    run_job(env, job, o, fade_in, fade_out);
    (*env)->ReleaseStringUTFChars(env, out, o);
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioFadeProcessor_process(JNIEnv *env, jobject thiz, jlong handle, jstring in,
                                                   jstring out, jdouble fade_in, jdouble fade_out)
{
    Job *job = job_of(handle);
    add_source(env, job, in, 0, -1, 1.0);
    process_paths(env, job, out, fade_in, fade_out);
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioMerger_addAudioSource2(JNIEnv *env, jobject thiz, jlong handle, jstring path,
                                                    jlong offset, jlong duration, jdouble volume)
{
    add_source(env, job_of(handle), path, offset, duration, volume);
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioMerger_process(JNIEnv *env, jobject thiz, jlong handle, jstring out)
{
    process_paths(env, job_of(handle), out, 0, 0);
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioMixer_addAudioSource2(JNIEnv *env, jobject thiz, jlong handle, jstring path,
                                                   jlong offset, jlong duration, jdouble volume)
{
    add_source(env, job_of(handle), path, offset, duration, volume);
}

JNIEXPORT void JNICALL
Java_com_prisario_audio_AudioMixer_process(JNIEnv *env, jobject thiz, jlong handle, jstring out)
{
    process_paths(env, job_of(handle), out, 0, 0);
}

/* ---- com.prisario.audio.AudioUtils ---- */

/* Called as checkForSupport(path, 44100, 2): the file, the sample rate and the channel count. True
 * when the file opens, has a decodable audio stream, resamples to that rate and channel count, and
 * an MP3 encoder opens for it. */
JNIEXPORT jboolean JNICALL
Java_com_prisario_audio_AudioUtils_checkForSupport(JNIEnv *env, jclass clazz, jstring path, jint samplerate,
                                                   jint channels)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p == NULL)
        return JNI_FALSE;
    Reader r;
    int ok = reader_open(&r, p, samplerate, channels) == 0;
    reader_close(&r);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (ok) {
        const AVCodec *codec = find_encoder(AVCODEC_TYPE_MP3);
        AVCodecContext *enc = codec ? open_encoder(codec, samplerate, channels, 192000, AV_SAMPLE_FMT_S16P, 0) : NULL;
        ok = enc != NULL;
        avcodec_free_context(&enc);
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}
