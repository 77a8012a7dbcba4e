/*
 * Loads typefaces from the app's fonts asset folder and caches each one by file name in a single
 * instance created on first use, so repeated requests for a name reuse the first Typeface built.
 */
package com.zenrano.ilddinosaurs;

import android.graphics.Typeface;

import java.util.HashMap;

public class Typefaces {

    public static final String THUMB_TITLE_FONT_NAME = "MarkerFelt.ttf";
    public static final String PARENTS_FONT_NAME = "chalkboardbold.ttf";

    private static Typefaces instance;
    private static Typefaces instance() {
        if (instance == null) {
            instance = new Typefaces();
        }

        return instance;
    }

    HashMap<String, Typeface> map = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String fontName) {
        return instance().getTypefaceWithFontName(fontName);
    }

    private Typeface getTypefaceWithFontName(String fontName) {
        Typeface myTypeface = map.get(fontName);

        // On a cache miss it loads "fonts/" + name through the application context's assets and
        // stores the result; entries are never evicted.
        if (myTypeface == null) {
            myTypeface = Typeface.createFromAsset(LoveDrawingAnimalsApplication.getAppContext().getAssets(), "fonts/" + fontName);
            map.put(fontName, myTypeface);
        }

        return myTypeface;
    }

    private Typefaces() {
    }
}
