/*
 * Static helpers for loading bitmaps from assets and files, saving them as PNG, downscaling,
 * checking the API level, and reading a tab-separated translation table from assets. The image
 * loaders share the decode options built by initBitmapOpts. They print errors and return null or
 * an empty result instead of throwing. createScaledBitmap recycles the bitmap passed in, so
 * callers must not use it afterwards.
 */
package com.zenrano.ilddinosaurs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.zenrano.ilddinosaurs.BitmapHack.HackBitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Collection of utility methods.
 */
public class Utils {

    public static final boolean DEBUG = false;
    public static final String CHINESIZATION_FILE_NAME = "Chinesization.txt";

    /**
     * Opens an asset, decodes it with the shared options and wraps it with the context's
     * resources; a failed open or decode is only printed, and the drawable is still built around a
     * null bitmap.
     */
    public static Drawable getDrawableImageFromAssets(Context context, String path) {
        InputStream is = null;
        Bitmap bmp = null;

        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(path);

            BitmapFactory.Options options = initBitmapOpts();
            options.outWidth = 0;
            options.outHeight = 0;
            bmp = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Resources res = context.getResources();
        Drawable drawable = new BitmapDrawable(res, bmp);
        return drawable;
    }

    /**
     * Uses the same asset decode but returns the raw bitmap, which is null when the asset can't be
     * opened or decoded.
     */
    public static Bitmap getImageFromAssets(Context context, String path, int width, int height) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(path);

            BitmapFactory.Options options = initBitmapOpts();
            options.outWidth = width;
            options.outHeight = height;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }


    /**
     * Decodes a file path with the shared options and wraps the result with the system Resources
     * rather than an app context; a missing file is only printed, and the decode and wrap still
     * run.
     */
    public static Drawable getDrawableImageFromFile(String path) {
        InputStream is = null;

        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Resources res = Resources.getSystem();

        Bitmap tmpBitmap = BitmapFactory.decodeStream(is, null, initBitmapOpts());
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Drawable drawable = new BitmapDrawable(res, tmpBitmap);

        return drawable;
    }


    /**
     * Compresses the whole image to PNG in memory, then writes the bytes to path. PNG is lossless,
     * so the quality of 40 has no effect. Errors are printed and not reported to the caller.
     */
    public static void saveBitmapToFile(Bitmap image, String path) {
        try {
            File file = new File(path);
            file.createNewFile();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 40, bytes);

            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
                bytes.close();
            } finally {
                fo.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the file, passes the result to HackBitmapFactory.copy with ARGB_4444 and recycles
     * the decoded bitmap, so only the copy is returned; the result is null when nothing was
     * decoded.
     */
    public static Bitmap loadBitmapFromFile(String path) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap tmpBitmap = BitmapFactory.decodeStream(is, null, initBitmapOpts());
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (tmpBitmap != null) {
            bitmap = HackBitmapFactory.copy(tmpBitmap, Bitmap.Config.ARGB_4444);
            tmpBitmap.recycle();
        }

        return bitmap;
    }


    /**
     * Builds the options every loader here shares: a 100 * 1024 = 102400 byte scratch buffer,
     * ALPHA_8 as the preferred config, and purgeable, input-shareable, density-scaled decoding. A
     * new object is made per call, so callers can change its fields without affecting other
     * decodes.
     */
    public static BitmapFactory.Options initBitmapOpts() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTempStorage = new byte[100 * 1024];
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        opts.inPurgeable = true;
        opts.inScaled = true;
        opts.inInputShareable = true;

        return opts;
    }


    public static String getCacheDir() {
        Context context = LoveDrawingAnimalsApplication.getAppContext();
        return context.getCacheDir().getPath();
    }

    public static final int IMAGE_MAX_SIZE = 256;

    /**
     * Reads the file twice, because the first stream is consumed: a bounds-only decode gets the
     * size, then a second decode uses a power-of-two sample size that brings the longer side near
     * IMAGE_MAX_SIZE. Any IOException yields null.
     */
    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // Example: 1000x600 gives 256/1000 = 0.256, and log(0.256)/log(0.5) ≈ 1.97 rounds to
            // 2, so scale = 2^2 = 4 and the result is about 250x150; images at most 256 on both
            // sides keep scale 1.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = initBitmapOpts();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Writes the image to a fixed cache file and recycles the input. It then decodes the file back
     * with the shared options and scales it to exactly width x height with filtering. Every call
     * overwrites the same zenrano_temp.png, and any exception gives null.
     */
    public static Bitmap createScaledBitmap(Bitmap image, int width, int height) {
        String pathWithName = getCacheDir() + "/zenrano_temp" + ".png";
        Bitmap bitmap = null;

        try {
            File file = new File(pathWithName);
            file.createNewFile();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 40, bytes);

            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
                bytes.close();
            } finally {
                fo.close();
            }
            image.recycle();

            BitmapFactory.Options opts = initBitmapOpts();
            opts.outWidth = width;
            opts.outHeight = height;
            FileInputStream fi = new FileInputStream(pathWithName);
            // outWidth and outHeight only report the decoded size, so the decoded image is scaled.
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(fi, null, opts), width, height, true);
            fi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    private Utils() {};

    /**
     * Each of these checks compares the running SDK level with the named release, so it is true on
     * that release and any later one.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    @TargetApi(11)
    public static void enableStrictMode() {
    }


    /**
     * Reads the asset as UTF-8, one tab-separated key and value per line, with later duplicates
     * replacing earlier ones. A line without a tab throws on ss[1], and the catch ends reading
     * there but keeps the entries already parsed; an unreadable asset gives an empty map.
     */
    public static HashMap<String, String> loadChinesizationMapping() {
        HashMap<String, String> chinesizationMapping = new HashMap<String, String>();
        try {
            String encoding = "UTF-8";
            InputStream is = LoveDrawingAnimalsApplication.getAppContext().getAssets().open(CHINESIZATION_FILE_NAME);
            InputStreamReader read = new InputStreamReader(is, encoding);
            BufferedReader bufferedReader = new BufferedReader(read);
            String lineTxt = null;
            while((lineTxt = bufferedReader.readLine()) != null){
                String[] ss = lineTxt.split("\t");
                chinesizationMapping.put(ss[0], ss[1]);
            }
            is.close();
            read.close();
        } catch (Exception e) {
            Log.e("Utils.class", "读取文件内容出错");
            e.printStackTrace();
        }

        return chinesizationMapping;
    }

    /**
     * Looks the string up in the application's loaded mapping and returns it unchanged when there
     * is no entry.
     */
    public static String translate(String enStr) {
        HashMap<String, String> chinesizationMapping = LoveDrawingAnimalsApplication.chinesizationMapping();
        String str = chinesizationMapping.get(enStr);
        if (str == null) {
            str = enStr;
        }

        return str;
    }

    /**
     * Returns the installed package's versionName, or null if the lookup throws.
     */
    public static String getVersion(Context c) {
        String strVersion = null;
        try {
            PackageManager packageManager = c.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
            strVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strVersion;
    }

}
