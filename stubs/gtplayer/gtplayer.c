/*
 * Stand-in for libgtplayer, the video platform's device-side stream decoder, which can't be had.
 * It implements the JNI functions of com.dranovan.framework.videoplayer.gtplayer. A started stream
 * moves through the states that the app knows as a real one does: 11 connecting, 12 buffering,
 * 13 playing; a recording (endpoint 1) ends by itself (203); stop() ends a playing stream (203)
 * or interrupts one that never played (444). Frames are a plain picture. No network is used.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/time.h>

#define FRAME_W 704
#define FRAME_H 576
#define CONNECT_MS 1000
#define BUFFER_MS 2000
#define RECORDING_MS 5000

static int inited;
static int started;
static int stopped_state;
static int recording;
static long long started_at;

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static int state(void) {
    long long played;
    if (stopped_state) {
        return stopped_state;
    }
    if (!started) {
        return 0;
    }
    played = now_ms() - started_at;
    if (played < CONNECT_MS) {
        return 11;
    }
    if (played < BUFFER_MS) {
        return 12;
    }
    if (recording && played >= BUFFER_MS + RECORDING_MS) {
        return 203;
    }
    return 13;
}

JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_init(JNIEnv *env, jobject self) {
    inited = 1;
    started = 0;
    stopped_state = 0;
    return 0;
}

/* A stream needs its device (the camera's platform id); without one the camera can't be reached. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_start(JNIEnv *env, jobject self,
        jstring ipAddress, jstring port, jstring channelId, jstring deviceId, jstring ruleId1, jstring ruleId2,
        jstring ruleId3, jstring ruleId4, jint ruleId5, jint endpoint) {
    const char *device;
    int empty;
    if (!inited || deviceId == NULL) {
        return -1;
    }
    device = (*env)->GetStringUTFChars(env, deviceId, NULL);
    empty = device[0] == '\0';
    (*env)->ReleaseStringUTFChars(env, deviceId, device);
    if (empty) {
        return -1;
    }
    started = 1;
    stopped_state = 0;
    recording = endpoint == 1;
    started_at = now_ms();
    return 0;
}

JNIEXPORT void JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_stop(JNIEnv *env, jobject self) {
    if (started && !stopped_state) {
        stopped_state = state() == 13 ? 203 : 444;
    }
}

/* Fills the RGBA buffer with the frame (a plain blue-grey picture) and returns its byte count. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_getpicture(JNIEnv *env, jobject self,
        jbyteArray buffer, jint length, jintArray w, jintArray h) {
    jint width = FRAME_W, height = FRAME_H, bytes = FRAME_W * FRAME_H * 4, i;
    jbyte *pixels;
    if (state() != 13 || length < bytes) {
        return 0;
    }
    pixels = (*env)->GetByteArrayElements(env, buffer, NULL);
    for (i = 0; i < bytes; i += 4) {
        pixels[i] = 0x40;
        pixels[i + 1] = 0x60;
        pixels[i + 2] = (jbyte) 0x90;
        pixels[i + 3] = (jbyte) 0xFF;
    }
    (*env)->ReleaseByteArrayElements(env, buffer, pixels, 0);
    (*env)->SetIntArrayRegion(env, w, 0, 1, &width);
    (*env)->SetIntArrayRegion(env, h, 0, 1, &height);
    return bytes;
}

JNIEXPORT void JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_release(JNIEnv *env, jobject self) {
    inited = 0;
}

/* Pan/tilt/zoom needs a playing camera. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_controlptz(JNIEnv *env, jobject self,
        jint cmd, jint status, jint speed) {
    return state() == 13 ? 0 : -1;
}

/* Returns the play state; state[0] gets the seconds played. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_getplaystate(JNIEnv *env, jobject self,
        jintArray out) {
    jint seconds = started ? (jint) ((now_ms() - started_at) / 1000) : 0;
    (*env)->SetIntArrayRegion(env, out, 0, 1, &seconds);
    return state();
}

/* Saves the current frame as a PPM picture into the given path; 0 when saved. */
JNIEXPORT jint JNICALL Java_com_dranovan_framework_videoplayer_gtplayer_snap(JNIEnv *env, jobject self, jstring fileDir) {
    const char *path;
    FILE *file;
    int i;
    if (state() != 13) {
        return -1;
    }
    path = (*env)->GetStringUTFChars(env, fileDir, NULL);
    file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, fileDir, path);
    if (file == NULL) {
        return -1;
    }
    fprintf(file, "P6\n%d %d\n255\n", FRAME_W, FRAME_H);
    for (i = 0; i < FRAME_W * FRAME_H; i++) {
        fputc(0x40, file);
        fputc(0x60, file);
        fputc(0x90, file);
    }
    fclose(file);
    return 0;
}
