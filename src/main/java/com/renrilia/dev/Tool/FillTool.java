/*
 * Fills the touched region of the drawing view's bitmap with the paint color, using the pencil
 * view's bitmap as extra borders. A touch goes through draw, which pushes the paint to the view,
 * records the point and calls fill. Fill merges both bitmaps into a temporary map, checks the
 * start pixel and passes the work to a native routine. needSave reports whether the last fill
 * changed anything.
 */
package com.renrilia.dev.Tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;

import com.zenrano.ilddinosaurs.BitmapHack.HackBitmapFactory;
import com.zenrano.ilddinosaurs.view.DrawView;

import java.util.ArrayList;
import java.util.List;

public class FillTool extends ColorTool {
    
    /**
     * Its bitmap is merged into the boundary map, and its size sets the map's size.
     */
    private DrawView mPencilDrawView;
    private Point mTouchedPoint;
    
    /**
     * Set true once the start point is in bounds, then false if the start pixel already has the
     * fill color; an out-of-bounds touch leaves it as it was.
     */
    private boolean mNeedSave;
    
    static {
        // Loads the native library before any instance exists; if the library is missing, class
        // initialization fails.
        System.loadLibrary("fill");
        Log.i(FillTool.class.getSimpleName(), "Load fill library");
    }
    
    private native void fill(Bitmap bitmap, Bitmap map, int x, int y, int newColor);
    
    /**
     * Used only by clone, which sets every field itself.
     */
    private FillTool() { }
    public FillTool(DrawView view) { 
        super();
        mPencilDrawView = view;
        mNeedSave = true;
    }

    public boolean needSave() {
        return mNeedSave;
    }
    
    @Override
    public FillTool clone() {
        FillTool tool = new FillTool();
        tool.mPaint = new Paint(mPaint);
        tool.mDrawView = mDrawView;
        tool.mTouchedPoint = mTouchedPoint == null ? null : new Point(mTouchedPoint);
        tool.mPencilDrawView = mPencilDrawView;
        tool.mNeedSave = mNeedSave;
        return tool;
    }
    
    @Override
    public void draw(MotionEvent event) {
        onDraw();
        // Touch coordinates are truncated, e.g. 12.8 becomes 12.
        mTouchedPoint = new Point((int)event.getX(), (int)event.getY());
        fill();
        mDrawView.invalidate();
    }
    
    private void fill() {
        
        Bitmap bitmap = mDrawView.getBitmap();
        
        Point startPoint = mTouchedPoint;
        // A valid start has 0 <= x < width and 0 <= y < height of the drawing bitmap; on a
        // 480-wide bitmap, x = 480 is rejected.
        if (startPoint.x >= bitmap.getWidth() || 
            startPoint.y >= bitmap.getHeight() ||
            startPoint.x < 0 || 
            startPoint.y < 0) 
        {
            Log.e(this.getClass().getSimpleName(), "Start point out of bounds");
            return;
        }
        
        mNeedSave = true;
        
        Bitmap generalBitmap = HackBitmapFactory.alloc(mPencilDrawView.getWidth(), 
                                                        mPencilDrawView.getHeight(), 
                                                        Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        // For opaque pixels DARKEN keeps each channel's smaller value, so a black pencil line over
        // white stays black in the map and bounds the fill.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        
        Canvas c = new Canvas(generalBitmap);
        
        c.drawBitmap(bitmap, 0, 0, p);
        c.drawBitmap(mPencilDrawView.getBitmap(), 0, 0, p);
        
        int newColor = mPaint.getColor();
        // Read from the drawing bitmap, not the merged map.
        int startColor = bitmap.getPixel(startPoint.x, startPoint.y);

        // A fill with the color already present changes nothing, so the map is freed and nothing
        // needs saving.
        if (startColor == newColor) {
            mNeedSave = false;
            HackBitmapFactory.free(generalBitmap);
            return;
        }
        
        boolean nativeFill = true;
        if (!nativeFill) {
        
            List<Point> list = new ArrayList<Point>();
            list.add(startPoint);
            
            int n = 0;
            
            while (list.size() > 0) { 
                ++n;
                
                Point toScan = list.get(0);
                int x = toScan.x;
                int y = toScan.y;
                list.remove(toScan);
                
                while (y >= 1 && generalBitmap.getPixel(x, y) == startColor) { 
                    // scan up while pixels have the start color
                    --y; 
                }
                
                ++y;
                
                boolean thereWasAddedUpperPoint = false;
                boolean thereWasAddedLowerPoint = false;
               
                while (y < generalBitmap.getHeight() && generalBitmap.getPixel(x, y) == startColor) {
    
                    bitmap.setPixel(x, y, newColor); 
                    generalBitmap.setPixel(x, y, newColor);
                    
                    if (x > 1 && generalBitmap.getPixel(x - 1, y) == startColor) {
                        if (!thereWasAddedLowerPoint) {
                            list.add(new Point(x - 1, y));
                            thereWasAddedLowerPoint = true;
                        } else {
                            thereWasAddedLowerPoint = false;
                        }
                    }
    
                    if (x < generalBitmap.getWidth() - 1 && generalBitmap.getPixel(x + 1, y) == startColor) {
                        
                        if (!thereWasAddedUpperPoint) { 
                            list.add(new Point(x + 1, y));
                            thereWasAddedUpperPoint = true;
                        } else {
                            thereWasAddedUpperPoint = false;
                        }
                    }
                    
                    y++; 
                }
            }
        } else {
            
            // Receives the bitmap to paint, the merged map, the start point and the color.
            fill(bitmap, generalBitmap, startPoint.x, startPoint.y, mPaint.getColor());
        }

        HackBitmapFactory.free(generalBitmap);
    }

}
