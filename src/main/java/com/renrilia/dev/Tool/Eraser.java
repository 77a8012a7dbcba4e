package com.renrilia.dev.Tool;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * This is the eraser tool
 */
public class Eraser extends DrawingTool {
    
    /**
     * Sets the paint on the view first, then switches the view into eraser mode.
     */
    @Override
    protected void onDraw() {
        super.onDraw();
        mDrawView.setEraserMode();
    }

    /**
     * Initialize a new instance
     */
    public Eraser() {
        super();
        // CLEAR turns the pixels under a stroke transparent instead of painting over them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Create a copy of this tool with its own paint
     * 
     * @return The copied tool
     */
    public Eraser clone() {
        Eraser tool = new Eraser();
        tool.mPaint = new Paint(mPaint);
        tool.mDrawView = mDrawView;
        return tool;
    }
}
