/*
 * Pencil tool: base drawing stroke settings with black paint.
 */
package com.renrilia.dev.Tool;

import android.graphics.Color;

public class Pencil extends DrawingTool {
    
    public Pencil() {
        super();
        mPaint.setColor(Color.BLACK);
    }
}
