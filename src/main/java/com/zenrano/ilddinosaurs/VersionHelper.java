/*
 * Keeps undo and reload stacks of drawing actions and replays the remaining history onto the
 * tools' draw views after each undo or reload. Each action records, per tool, a copy of the view's
 * current path and a clone of the tool; fill tools also save the view's bitmap to a numbered PNG
 * in the cache. addAction clears the reload list, undo and reload move the newest action between
 * the lists, and updateViews redraws from mActions.
 */
package com.zenrano.ilddinosaurs;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.renrilia.dev.Tool.FillTool;
import com.renrilia.dev.Tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class VersionHelper {
    private List<Action> mActions = new ArrayList<Action>();
    private List<Action> mReloadActions = new ArrayList<Action>();

    /**
     * Static, so the numbered bitmap files stay distinct across all helpers; it grows by one per
     * saved fill bitmap and is never reset here.
     */
    private static int sNumberFillSubVersion = 0;

    public void addAction(List<Tool> tools) {
        mReloadActions.clear();

        Action newAction = new Action(tools);
        mActions.add(newAction);
    }

    /**
     * With nothing to undo the lists stay unchanged, but the views are still redrawn.
     */
    public void undo() {
        if (mActions.size() > 0) {
            Action removedAction = mActions.get(mActions.size() - 1);
            mActions.remove(removedAction);
            mReloadActions.add(removedAction);
        }

        updateViews();
    }

    public void reload() {
        if (mReloadActions.size() > 0) {
            Action addedAction = mReloadActions.get(mReloadActions.size() - 1);
            mReloadActions.remove(addedAction);
            mActions.add(addedAction);
        }

        updateViews();
    }

    public void updateViews() {
        // Example: with fills in actions 1 and 3 of five, this ends at 3; with no fill it stays -1
        // and matches no action.
        int lastFillActionIndex = -1;
        int currentIndex = 0;
        for (Action action : mActions) {
            for (SubAction subAction : action.subActions) {
                if (subAction.isFillSubAction()) {
                    lastFillActionIndex = currentIndex;
                }
            }

            currentIndex++;
        }

        currentIndex = 0;
        // Actions replay in list order, so later actions are drawn after the restored bitmap, and
        // earlier fills take the path branch.
        for (Action action : mActions) {
            for (SubAction subAction : action.subActions) {
                // Only the last fill action restores its saved bitmap; everything else is redrawn from paths.
                if (subAction.isFillSubAction() && (currentIndex == lastFillActionIndex)) {
                    subAction.getTool().getDrawView().setBitmap(subAction.getBitmap(), false);
                } else {
                    subAction.getTool().draw(subAction.getPath());
                }
            }

            currentIndex++;
        }
    }

    private class Action {
        public List<SubAction> subActions = new ArrayList<SubAction>();

        public Action(List<Tool> tools) {
            for (Tool t : tools) {
                SubAction subAction = new SubAction(new Path(t.getDrawView().getPath()), t.clone());
                subActions.add(subAction);
            }
        }
    }

    private class SubAction {
        private Path mPath;
        private Tool mTool;
        private String mBitmapPath;
        private boolean mIsFillSubAction;

        public SubAction(Path path, Tool tool) {
            mPath = path;
            mTool = tool;
            mBitmapPath = null;

            // The cast decides the kind: a FillTool saves its view's bitmap and sets the flag,
            // while any other tool throws ClassCastException and stays a plain path action.
            try {
                FillTool t = (FillTool) tool;
                mBitmapPath = Utils.getCacheDir() + "/" + sNumberFillSubVersion + ".png";
                Utils.saveBitmapToFile(t.getDrawView().getBitmap(), mBitmapPath);
                sNumberFillSubVersion++;

                mIsFillSubAction = true;
            } catch(ClassCastException e) {
                mIsFillSubAction = false;
            }
        }

        public Path getPath() {
            return mPath;
        }

        public Tool getTool() {
            return mTool;
        }

        /**
         * Reads the saved file back through Utils.loadBitmapFromFile on every call, and gives null
         * for non-fill sub-actions.
         */
        public Bitmap getBitmap() {
            Bitmap bitmap = null;
            if (mBitmapPath != null) {
                bitmap = Utils.loadBitmapFromFile(mBitmapPath);
            }

            return bitmap;
        }

        public boolean isFillSubAction() {
            return mIsFillSubAction;
        }
    }

}
