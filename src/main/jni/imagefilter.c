/*
 * Native code of the image filters. The pixels are read and written through the Bitmap's own
 * getPixels/setPixels, so the same code runs wherever the Java Bitmap class does. Colours are
 * non-premultiplied ARGB; alpha is kept.
 */
#include <jni.h>

typedef jint (*pixel_filter)(jint argb);

static jint clamp(jint v) {
    return v > 255 ? 255 : v;
}

/* Luminance with the ITU-R BT.601 weights, in 8.8 fixed point. */
static jint gray(jint argb) {
    jint r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
    jint y = (r * 77 + g * 150 + b * 29) >> 8;
    return (argb & 0xff000000) | (y << 16) | (y << 8) | y;
}

/* The common sepia matrix, in 10-bit fixed point. */
static jint aged(jint argb) {
    jint r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
    jint nr = clamp((r * 402 + g * 787 + b * 194) >> 10);
    jint ng = clamp((r * 357 + g * 702 + b * 172) >> 10);
    jint nb = clamp((r * 279 + g * 547 + b * 134) >> 10);
    return (argb & 0xff000000) | (nr << 16) | (ng << 8) | nb;
}

static void apply(JNIEnv *env, jobject bitmap, pixel_filter filter) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    if (!getWidth || !getHeight || !getPixels || !setPixels) {
        return;
    }
    jint width = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint height = (*env)->CallIntMethod(env, bitmap, getHeight);
    jsize count = width * height;
    jintArray pixels = (*env)->NewIntArray(env, count);
    if (pixels == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, pixels, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < count; i++) {
        p[i] = filter(p[i]);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, pixels, 0, width, 0, 0, width, height);
    (*env)->DeleteLocalRef(env, pixels);
}

JNIEXPORT void JNICALL
Java_com_telrara_imagefilter_GrayFilter_makeGray(JNIEnv *env, jobject self, jobject bitmap) {
    apply(env, bitmap, gray);
}

JNIEXPORT void JNICALL
Java_com_telrara_imagefilter_AgeFilter_makeAged(JNIEnv *env, jobject self, jobject bitmap) {
    apply(env, bitmap, aged);
}
