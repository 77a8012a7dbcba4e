package com.renrilia.dev.Tool;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

/**
 * This is the base class for drawing tools such as pencil, 
 * brush, eraser.
 */
public class DrawingTool extends Tool {
    
    /**
     * Do something that needs to be done before drawing on canvas
     */
    protected void onDraw() {
        // Every draw pushes this tool's paint into the shared view, so the tool that drew last
        // decides the view's paint.
        mDrawView.setPaint(mPaint);
    }

    /**
     * Initialize a new instance
     */
    public DrawingTool() {
        super();
        // Default width 60; subclasses such as Brush override it.
        mPaint.setStrokeWidth(60);
        mPaint.setAntiAlias(true);
        // SRC_OVER paints over existing pixels; Eraser replaces it with CLEAR.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }
    
    /**
     * Create and initialize a new tool that's based on the
     * paint and drawing area of another tool
     * 
     * @param tool
     *      The tool to copy from
     */
    public DrawingTool(Tool tool) {
        // The Paint is copied, but getDrawView also sets the source tool's paint on the view.
        mPaint = new Paint(tool.getPaint());
        mDrawView = tool.getDrawView();
    }
    
    @Override
    public void draw(Path path) {
        onDraw();
        mDrawView.drawPath(path);
    }
    
    @Override
    public void draw(MotionEvent event) {
        onDraw();
        mDrawView.onTouchEvent(event);
    }
    
    /**
     * Set the thickness of the drawing tool
     * 
     * @param thickness
     *            The new thickness
     */
    public void setThickness(float thickness)  {
        // Same units as Paint stroke width, in pixels.
        mPaint.setStrokeWidth(thickness);
    }
    
    /**
     * Get the thickness of the drawing tool
     * 
     * @return The thickness of the drawing tool
     */
    public float getThickness() {
        return mPaint.getStrokeWidth();
    }
}
