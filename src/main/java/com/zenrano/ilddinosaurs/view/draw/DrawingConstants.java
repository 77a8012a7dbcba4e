/*
 * Shared stroke sizes and palette colors for the drawing tools.
 */
package com.zenrano.ilddinosaurs.view.draw;

import android.graphics.Color;

public class DrawingConstants {
    /**
     * Each size table lists three widths from largest to smallest.
     */
    public static final float[] colorToolSizes  = {36,22,10};
    /**
     * Pencil widths run smaller than the matching color tool widths, e.g. 24 against 36.
     */
    public static final float[] pencilSizes     = {24,12, 7};
    /**
     * Eraser widths are the largest of the three tables at each position, e.g. 40 against 36 and
     * 24.
     */
    public static final float[] eraserSizes     = {40,24,12};
    
    /**
     * Opaque packed colors built with Color.rgb, so each has alpha 255: seven shades, four
     * achromatic values and twenty-six ordinary colors, 37 in all.
     */
    public static final int[] colorPalette = new int[] {
        
        // different color shades
        Color.rgb(250, 187, 115),
        Color.rgb(245, 148, 105),
        Color.rgb(242, 123, 71),
        Color.rgb(168, 85, 36),
        Color.rgb(128, 67, 27),
        Color.rgb(177, 110, 65),
        Color.rgb(233, 150, 71),
        
        // achromatic
        Color.WHITE, Color.rgb(128, 128, 128), Color.rgb(81, 81, 83), Color.rgb(47, 45, 43),
        
        // ordinary colors
        Color.rgb(235, 33, 35),
        Color.rgb(240, 90, 38),
        Color.rgb(243, 113, 30),
        Color.rgb(251, 181, 18),
        Color.rgb(236, 219, 15),
        Color.rgb(182, 204, 51),
        Color.rgb(100, 187, 70),
        Color.rgb(21, 142, 71),
        Color.rgb(114, 131, 54),
        Color.rgb(130, 223, 155),
        Color.rgb(81, 195, 127),
        Color.rgb(52, 131, 104),
        Color.rgb(171, 223, 239),
        Color.rgb(65, 196, 231),
        Color.rgb(3, 164, 194),
        Color.rgb(144, 172, 255),
        Color.rgb(110, 143, 255),
        Color.rgb(46, 88, 209),
        Color.rgb(205, 116, 202),
        Color.rgb(180, 73, 177),
        Color.rgb(138, 41, 139),
        Color.rgb(255, 148, 187),
        Color.rgb(255, 95, 156),
        Color.rgb(232, 43, 124),
        Color.rgb(255, 147, 159),
        Color.rgb(255, 89, 107)
    };
}
