package com.renrilia.dev.Tool;

/**
 * Tool that clears entire canvas
 */
public class ClearAllTool extends DrawingTool {

    /**
     * Initialize a new instance
     */
    public ClearAllTool() {
        super();
        // Alpha 0 makes this tool's paint fully transparent.
        mPaint.setAlpha(0);
    }
    
    /**
     * Clear entire canvas
     */
    public void clear() {
        // Needs a drawing area set through setDrawView first.
        mDrawView.clear(true);
    }
}
