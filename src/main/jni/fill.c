/*
 * FillTool.fill: flood fill of bitmap from (x, y) over the pixels of map that have the start
 * colour of bitmap, as FillTool's Java branch describes. Pixels are read and written through
 * Bitmap's own getPixels and setPixels. The caller makes sure newColor differs from the start
 * colour, and map has the size of bitmap.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT void JNICALL
Java_com_renrilia_dev_Tool_FillTool_fill(JNIEnv *env, jobject thiz, jobject bitmap, jobject map,
                                         jint x, jint y, jint newColor)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    jint w = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint h = (*env)->CallIntMethod(env, bitmap, getHeight);

    jintArray bitmapArray = (*env)->NewIntArray(env, w * h);
    jintArray mapArray = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, getPixels, bitmapArray, 0, w, 0, 0, w, h);
    (*env)->CallVoidMethod(env, map, getPixels, mapArray, 0, w, 0, 0, w, h);
    jint *pixels = (*env)->GetIntArrayElements(env, bitmapArray, NULL);
    jint *mapPixels = (*env)->GetIntArrayElements(env, mapArray, NULL);

    jint startColor = pixels[y * w + x];
    /* A pixel is painted, and marked in map, when it is pushed, so each is pushed once. */
    int *stack = malloc(sizeof(int) * w * h);
    int top = 0;
    if (mapPixels[y * w + x] == startColor) {
        pixels[y * w + x] = newColor;
        mapPixels[y * w + x] = newColor;
        stack[top++] = y * w + x;
    }
    while (top > 0) {
        int i = stack[--top];
        int px = i % w;
        int py = i / w;
        int neighbours[4] = { px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1,
                              py > 0 ? i - w : -1, py < h - 1 ? i + w : -1 };
        for (int n = 0; n < 4; n++) {
            int j = neighbours[n];
            if (j >= 0 && mapPixels[j] == startColor) {
                pixels[j] = newColor;
                mapPixels[j] = newColor;
                stack[top++] = j;
            }
        }
    }
    free(stack);

    (*env)->ReleaseIntArrayElements(env, mapArray, mapPixels, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, bitmapArray, pixels, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, bitmapArray, 0, w, 0, 0, w, h);
}
