package com.renrilia.dev.Tool;

import android.graphics.Paint;

/**
 * Methods common for all drawing tools that use a color
 */
public class ColorTool extends DrawingTool {
    /**
     * Set the color of the pointer
     * 
     * @param color
     *            The new color
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Create a copy of this tool with its own paint
     *
     * @return The copied tool
     */
    public ColorTool clone() {
        // The copy gets its own Paint, so changing its color or width leaves this tool alone; the
        // DrawView is shared.
        ColorTool tool = new ColorTool();
        tool.mPaint = new Paint(mPaint);
        tool.mDrawView = mDrawView;
        return tool;
    }
}
