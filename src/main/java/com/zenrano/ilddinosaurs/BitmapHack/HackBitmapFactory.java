/*
 * Creates and recycles bitmaps and passes each one's getByteCount to a shared VMRuntimeHack, as an
 * allocation or as a free. alloc and copy report after the bitmap exists, and free reports before
 * it recycles.
 */
package com.zenrano.ilddinosaurs.BitmapHack;

import android.graphics.Bitmap;

/**
 * Makes and frees bitmaps and reports each allocation and free of their pixel bytes through
 * VMRuntimeHack, so its count returns to zero once every bitmap made here is freed here.
 */
public class HackBitmapFactory {

    private static final VMRuntimeHack sRuntime = new VMRuntimeHack();

    public static Bitmap alloc(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        sRuntime.trackAlloc(bitmap.getByteCount());
        return bitmap;
    }

    /**
     * The copy is mutable, so it can be drawn on.
     */
    public static Bitmap copy(Bitmap bitmap, Bitmap.Config config) {
        Bitmap result = bitmap.copy(config, true);
        sRuntime.trackAlloc(result.getByteCount());
        return result;
    }

    public static void free(Bitmap bitmap) {
        // The byte count is read before recycle, while the bitmap still holds its pixels.
        sRuntime.trackFree(bitmap.getByteCount());
        bitmap.recycle();
    }
}
