/*
 * Routes touch events from a drawing view to the current list of tools and records undo versions
 * in a VersionHelper. setTool replaces the list and addTool extends it; thickness and color reach
 * only tools of the matching kind. undo and reload delegate to the same helper that onTouch and
 * clearAll feed.
 */
package com.zenrano.ilddinosaurs;

import android.view.MotionEvent;
import android.view.View;

import com.renrilia.dev.Tool.ClearAllTool;
import com.renrilia.dev.Tool.ColorTool;
import com.renrilia.dev.Tool.DrawingTool;
import com.renrilia.dev.Tool.FillTool;
import com.renrilia.dev.Tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class DrawTouchController implements View.OnTouchListener {

	private List<Tool> mTools = new ArrayList<Tool>();
	private VersionHelper mVersionHelper = new VersionHelper();

	public void setTool(Tool tool) {
		mTools.clear();
		mTools.add(tool);
	}

	public void addTool(Tool tool) {
		mTools.add(tool);
	}

	public void setToolThickness(float _thickness) {
		for (Tool t : mTools) {
			if (t instanceof DrawingTool) {
				((DrawingTool) t).setThickness(_thickness);
			}
		}
	}

	public void setToolColor(int _color) {
		for (Tool t : mTools) {
			try {
				ColorTool ct = (ColorTool) t;
				ct.setColor(_color);
			} catch (ClassCastException e) {
			}
		}
	}

	/**
	 * Records the given tools as a version before clearing, so undo can return to the pre-clear
	 * state. It works on the passed list, not on mTools, and redraws each tool's view even when
	 * that tool is not a ClearAllTool.
	 */
	public void clearAll(List<Tool> tools) {
		mVersionHelper.addAction(tools);
		for (Tool t : tools) {
			try {
				ClearAllTool ct = (ClearAllTool) t;
				ct.clear();
			} catch (ClassCastException e) {
			}
			t.getDrawView().invalidate();
		}
	}

	/**
	 * Every tool draws from each event. With no FillTool, a version is saved on every ACTION_UP.
	 * With a FillTool, its needSave result decides, and a true result saves on that event even
	 * without ACTION_UP; the UP branch clears versionNotSave so the same event is not saved twice.
	 * The last FillTool in the list wins. Returning true consumes the event so later move and up
	 * events keep arriving.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean needSaveVersion = true;
		boolean versionNotSave = false;

		for (Tool t : mTools) {
			
			t.draw(event);
			try {
				FillTool ft = (FillTool) t;
				needSaveVersion = ft.needSave();
				versionNotSave = true;
			} catch (ClassCastException e) {
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (needSaveVersion) {
				mVersionHelper.addAction(mTools);
				versionNotSave = false;
			}
		}
		if (versionNotSave & needSaveVersion) {
			mVersionHelper.addAction(mTools);
			
		}
		
		return true;
	}

	public void undo() {
		mVersionHelper.undo();
	}

	public void reload() {
		mVersionHelper.reload();
	}
}
