package com.renrilia.dev.Tool;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.zenrano.ilddinosaurs.view.DrawView;

/**
 * Base class for drawing tools such as brush, eraser, etc
 */
public abstract class Tool implements Cloneable {

    /**
     * Drawing area of the tool
     */
    protected DrawView mDrawView;
    
    /**
     * Paint for drawing on canvas
     */
    protected Paint mPaint = new Paint();

    /**
     * Set drawing area of the tool
     * 
     * @param drawView
     *            Drawing area of the tool
     */
    public void setDrawView(DrawView drawView) {
        mDrawView = drawView;
    }
    
    /**
     * Get the tool paint on canvas 
     * 
     * @return Tool paint
     */
    public Paint getPaint() {
        return mPaint;
    }
    
    /**
     * Get the tool drawing area
     * 
     * @return Tool drawing area
     */
    public DrawView getDrawView() {
        // This getter also sets this tool's paint on the view; the view must be set first.
        mDrawView.setPaint(mPaint);
        return mDrawView;
    }

    /**
     * Initialize a new tool
     */
    public Tool() {
        // STROKE makes paths draw as lines instead of filled shapes.
        mPaint.setStyle(Paint.Style.STROKE);
    }
    
    /**
     * Shallow copy: the original and the copy share mPaint and mDrawView, so subclasses that need
     * their own paint override this.
     */
    @Override
    public Tool clone() {
        Tool tool = null;
        
        try 
        {
            // Tool implements Cloneable, so Object.clone does not throw here.
            tool = (Tool) super.clone();
            
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        
        return tool;
    }

    /**
     * Draw on canvas
     * 
     * @param path
     *            The result drawing path
     */
    public abstract void draw(Path path);
    
    /**
     * Draw on canvas
     * 
     * @param event
     *            Canvas event that's caused the drawing
     */
    public abstract void draw(MotionEvent event);
}
