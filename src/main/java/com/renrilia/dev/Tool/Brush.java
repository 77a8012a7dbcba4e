package com.renrilia.dev.Tool;

/**
 * The brush tool
 */
public class Brush extends ColorTool
{
	/**
     * Initialize a new instance
     */
    public Brush() {
        // Brush strokes are 45 wide instead of the default 60.
        setThickness(45);
    }

}
