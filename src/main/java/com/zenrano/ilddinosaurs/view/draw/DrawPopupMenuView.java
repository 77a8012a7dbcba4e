/*
 * Builds the tool popup for the drawing screen as rows of ImageButtons for the current tool type
 * (background, pencil, color or eraser): a horizontal row in portrait, a vertical column in
 * landscape. Callers set the type and selector offset, then call refresh. refresh clears the old
 * buttons, sets the backgrounds and layout params for that type, creates the buttons through
 * addToolButtons, and posts a task that restores the selection marks and places the selector
 * pointer. Every button tap goes through onClick, which reports it to DrawActivity and records the
 * tapped button id per tool type, so each type's selection survives rebuilds.
 */
package com.zenrano.ilddinosaurs.view.draw;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.activity.BaseActivity;
import com.zenrano.ilddinosaurs.activity.DrawActivity;
import com.zenrano.ilddinosaurs.dao.Background;
import com.zenrano.ilddinosaurs.dao.DrawingMenuTool;
import com.zenrano.ilddinosaurs.dao.Orientation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the touch and click listener for every button it creates, so taps on any row arrive in
 * onTouch and onClick here.
 */
public class DrawPopupMenuView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Sizes the two selection arrays, which are indexed by ToolType ordinal, so every ordinal used
     * here must be below 5.
     */
    private static final int MAIN_TOOLS_COUNT = 5;
    /**
     * Start ids for button sets loaded by offset: addToolButtons adds the button position to this
     * id, so each set's drawables need consecutive resource ids (the third color is start plus 2).
     */
    private static final int COLOR_COLORS_START_INDEX = R.drawable.draw_color_01;
    private static final int COLOR_COLORS_START_INDEX_LAND = R.drawable.draw_color_land_01;

    private static final int PENCIL_TOOLS_COUNT = 3;
    private static final int PENCIL_TOOLS_START_INDEX = R.drawable.draw_tools_pencil_4;
    private static final int PENCIL_TOOLS_START_INDEX_LAND = R.drawable.draw_tools_land_pencil_4;

    private static final int COLOR_TOOLS_COUNT = 4;
    private static final int COLOR_TOOLS_START_INDEX = R.drawable.draw_tools_brush_1;
    private static final int COLOR_TOOLS_START_INDEX_LAND = R.drawable.draw_tools_land_brush_1;

    private static final int ERASER_TOOLS_COUNT = 6;
    /**
     * The eraser uses the same drawable set in both orientations, unlike the pencil and brush
     * sets.
     */
    private static final int ERASER_TOOLS_START_INDEX = R.drawable.draw_tools_eraser_1;

    /**
     * A portrait list position; in landscape refreshMarkView mirrors it, so both orientations
     * select button id 3.
     */
    private static final int DEFAULT_PENCIL_INDEX = 2;

    private ViewGroup popupView;
    private ViewGroup mainContentView;
    /**
     * Holds the brush row, which only the Color type fills.
     */
    private ViewGroup additionalContentView;//brush for color
    private FrameLayout scrollView;

    /**
     * Pointer placed by refreshSelectorView from selectedToolViewOffset.
     */
    private ImageView drawSelector;

    private ImageView selectorIv;

    private ImageView backgroundView;
    private ImageView additionalBackgroundView;//brush for color
    private ImageView mainMarkView;
    private ImageView additionalMarkView;//brush for color
    private ImageView leftScrollBorderImageView;
    private ImageView rightScrollBorderImageView;

    /**
     * Keeps the last of pencil, color or eraser; setting the background type leaves it unchanged.
     */
    private DrawActivity.ToolType mainType;

    private List<Background> items;

    private DrawActivity.ToolType type;


    private float touchX;
    /**
     * Supplied by the caller before refresh; values of zero or less leave the pointer as it was.
     */
    private int selectedToolViewOffset;

    /**
     * Buttons of the main and brush rows. refresh rebuilds both lists, and onClick ignores any
     * view not in them.
     */
    private List<ImageButton> views = new ArrayList<ImageButton>();
    private List<ImageButton> additionalViews = new ArrayList<ImageButton>();

    /**
     * Per tool type, the 1-based id of the selected main-row button, or -1 when none has been
     * chosen yet.
     */
    int[] selectedSubmenuToolsIndexes;
    /**
     * Same as above for the brush row; only the Color entry is used.
     */
    int[] selectedAdditionalToolsIndexes;

    public DrawPopupMenuView(Context context) {
        super(context);
        init();
    }

    public DrawPopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout file is chosen once, at construction, from the current orientation; refresh
        // checks orientation again only to pick drawables and sizes.
        int contentResourceId = ((BaseActivity) getContext()).getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.draw_popup_menu : R.layout.draw_popup_menu_land;
        LayoutInflater.from(getContext()).inflate(contentResourceId, this);
        popupView = (ViewGroup) this.findViewById(R.id.drawPopupMenuContent);
        mainContentView = (ViewGroup) this.findViewById(R.id.drawPopupBG);
        additionalContentView = (ViewGroup) this.findViewById(R.id.drawPopupBrushBG);
        scrollView = (FrameLayout) this.findViewById(R.id.drawPopupScroller);
        backgroundView = (ImageView) this.findViewById(R.id.drawPopupBGImage);
        additionalBackgroundView = (ImageView) this.findViewById(R.id.drawPopupBrushBGImage);
        // The brush background stays hidden until refresh runs with the Color type.
        additionalBackgroundView.setVisibility(INVISIBLE);
        leftScrollBorderImageView = (ImageView) this.findViewById(R.id.leftScrollBorderImage);
        leftScrollBorderImageView.setVisibility(GONE);
        rightScrollBorderImageView = (ImageView) this.findViewById(R.id.rightScrollBorderImage);
        rightScrollBorderImageView.setVisibility(GONE);
        mainMarkView = (ImageView) this.findViewById(R.id.drawPopupMainSelector);
        mainMarkView.setVisibility(INVISIBLE);

        selectorIv = new ImageView(getContext());
        ViewGroup.LayoutParams ivlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectorIv.setLayoutParams(ivlp);
        selectorIv.setId(R.id.drawPopupMainSelector);

        additionalMarkView = (ImageView) this.findViewById(R.id.drawPopupAdditionalSelector);
        additionalMarkView.setVisibility(INVISIBLE);

        drawSelector = (ImageView) this.findViewById(R.id.drawSelector);
        drawSelector.setVisibility(INVISIBLE);

        selectedSubmenuToolsIndexes = new int[MAIN_TOOLS_COUNT];
        selectedAdditionalToolsIndexes = new int[MAIN_TOOLS_COUNT];

        // -1 means no selection, which makes refreshMarkView pick a per-type default the first
        // time.
        Arrays.fill(selectedSubmenuToolsIndexes, -1);
        Arrays.fill(selectedAdditionalToolsIndexes, -1);

    }

    public DrawActivity.ToolType getType() {
        return type;
    }

    /**
     * Only stores the type; refresh must be called afterwards to rebuild the buttons.
     */
    public void setType(DrawActivity.ToolType type) {
        this.type = type;
        if (type == DrawActivity.ToolType.ToolTypePencil || type == DrawActivity.ToolType.ToolTypeColor || type == DrawActivity.ToolType.ToolTypeEraser) {
            mainType = type;
        }
    }

    public int getSelectedToolViewOffset() {
        return selectedToolViewOffset;
    }

    public void setSelectedToolViewOffset(int selectedToolViewOffset) {
        this.selectedToolViewOffset = selectedToolViewOffset;
    }

    /**
     * Does nothing while no type is set, because every later step depends on type.
     */
    public void refresh() {
        if (type != null) {
            // Removes the previous buttons first, so repeated refreshes don't stack rows.
            for (ImageButton v : views)
                mainContentView.removeView(v);

            for (ImageButton v : additionalViews)
                additionalContentView.removeView(v);

            views.clear();
            additionalViews.clear();

            // Parent and list for the final addToolButtons call; Color redirects them to the brush
            // row.
            ViewGroup mainToolbar = null;

            boolean isPortraitMode = ((BaseActivity) getContext()).getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT;

            int startIndex = 0;
            int numberOfElements = 0;
            List<DrawingMenuTool> subtools = null;
            List<ImageButton> listToAdd = views;
            int viewsDistance = 0;

            boolean shouldDisplayAdditionalBG = false;

            if (type == DrawActivity.ToolType.ToolTypeColor) {
                shouldDisplayAdditionalBG = true;
            }

            additionalBackgroundView.setVisibility(shouldDisplayAdditionalBG ? VISIBLE : INVISIBLE);


            // Margins are zeroed and borders hidden on every refresh, so sizing from one type
            // doesn't carry over into the next.
            LayoutParams lp = (LayoutParams) scrollView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);

            leftScrollBorderImageView.setVisibility(View.GONE);
            rightScrollBorderImageView.setVisibility(View.GONE);

            switch (type) {
                case ToolTypeBG:
                    int backgroundResource = R.drawable.draw_tools_bg;
                    if (!isPortraitMode) {
                        backgroundResource = R.drawable.draw_tools_bg_land;
                    }

                    backgroundView.setBackgroundResource(backgroundResource);
                    mainToolbar = mainContentView;

                    viewsDistance = 30;

                    // The background thumbnails become subtools, so their buttons get ids of
                    // getID() plus 1 instead of resource offsets.
                    items = Background.getBackgroundsForOrientation(isPortraitMode ? Orientation.oPortrait : Orientation.oLandscape, getContext());
                    subtools = new LinkedList<DrawingMenuTool>();

                    for (int i = 0; i < items.size(); i++) {
                        Background b = items.get(i);
                        subtools.add(b);
                    }

                    // The background row spans the full width in portrait (full height in
                    // landscape), inset 15 pixels at each end.
                    if (isPortraitMode) {
                        backgroundView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                        lp.width = LayoutParams.MATCH_PARENT;
                        lp.setMargins(15, 0, 15, 0);
                    } else {
                        backgroundView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                        lp.height = LayoutParams.MATCH_PARENT;
                        lp.setMargins(0, 15, 0, 15);
                    }

                    break;
                case ToolTypePencil:
                    int pencilBackgroundResource = R.drawable.draw_tools_pencil_bg;
                    if (!isPortraitMode) {
                        pencilBackgroundResource = R.drawable.draw_tools_pencil_bg_land;
                    }

                    backgroundView.setBackgroundResource(pencilBackgroundResource);
                    mainToolbar = mainContentView;
                    viewsDistance = 30;
                    startIndex = isPortraitMode ? PENCIL_TOOLS_START_INDEX : PENCIL_TOOLS_START_INDEX_LAND;
                    numberOfElements = PENCIL_TOOLS_COUNT;

                    if (isPortraitMode) {
                        backgroundView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                        lp.width = LayoutParams.WRAP_CONTENT;
                    } else {
                        backgroundView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                        lp.height = LayoutParams.WRAP_CONTENT;
                    }

                    break;
                case ToolTypeColor:
                    // Color has two rows: the palette goes into the main row here, with
                    // viewsDistance still 0, and the variables below redirect the shared call at
                    // the end to build the four brushes.
                    startIndex = isPortraitMode ? COLOR_COLORS_START_INDEX : COLOR_COLORS_START_INDEX_LAND;
                    numberOfElements = DrawingConstants.colorPalette.length;
                    addToolButtons(mainContentView, views, startIndex, numberOfElements, null, viewsDistance);

                    int colorsSubmenuBackgroundResource = R.drawable.draw_tools_color_bg;
                    if (!isPortraitMode) {
                        colorsSubmenuBackgroundResource = R.drawable.draw_tools_color_bg_land;
                    }
                    backgroundView.setBackgroundResource(colorsSubmenuBackgroundResource);

                    mainToolbar = additionalContentView;
                    viewsDistance = isPortraitMode ? 10 : 5;
                    startIndex = isPortraitMode ? COLOR_TOOLS_START_INDEX : COLOR_TOOLS_START_INDEX_LAND;
                    numberOfElements = COLOR_TOOLS_COUNT;
                    listToAdd = additionalViews;

                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();

                    if (isPortraitMode) {
                        // The scroller is sized from the color background drawable's minimum size,
                        // minus 15 in landscape.
                        lp1.width = backgroundView.getBackground().getMinimumWidth();
                        backgroundView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

                    } else {
                        lp1.height = backgroundView.getBackground().getMinimumHeight() - 15;
                        backgroundView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                        backgroundView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

                    }

                    scrollView.setLayoutParams(lp1);

                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) leftScrollBorderImageView.getLayoutParams();
                    // The border is hidden until now, so it is measured before its size is read.
                    leftScrollBorderImageView.measure(0, 0);

                    if (isPortraitMode) {
                        rlp.rightMargin = 10;
                        // The brush row takes the border's height in portrait, or the border's
                        // width minus 25 in landscape.
                        additionalContentView.getLayoutParams().height = leftScrollBorderImageView.getMeasuredHeight();
                    } else {
                        rlp.topMargin = backgroundView.getBackground().getMinimumHeight() - 35;
                        additionalContentView.getLayoutParams().width = leftScrollBorderImageView.getMeasuredWidth() - 25;
                    }

                    leftScrollBorderImageView.setLayoutParams(rlp);
                    leftScrollBorderImageView.requestLayout();

                    leftScrollBorderImageView.setVisibility(View.VISIBLE);
                    rightScrollBorderImageView.setVisibility(View.VISIBLE);

                    break;

                case ToolTypeEraser:
                    int eraserBackgroundResource = R.drawable.draw_tools_bg;
                    if (!isPortraitMode) {
                        eraserBackgroundResource = R.drawable.draw_tools_bg_land;
                    }

                    backgroundView.setBackgroundResource(eraserBackgroundResource);
                    // This re-reads the same params object that was reset above, then applies the
                    // eraser's own insets.
                    lp = (LayoutParams) scrollView.getLayoutParams();
                    if (isPortraitMode) {
                        scrollView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                        backgroundView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                        lp.leftMargin = 5;
                        lp.rightMargin = 10;
                    } else {
                        scrollView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                        backgroundView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                        lp.topMargin = 12;
                        lp.bottomMargin = 15;
                    }

                    scrollView.setLayoutParams(lp);
                    mainToolbar = mainContentView;
                    viewsDistance = 35;
                    startIndex = ERASER_TOOLS_START_INDEX;
                    numberOfElements = ERASER_TOOLS_COUNT;
                    break;
            }

            // Builds the only row, or the brush row for Color.
            addToolButtons(mainToolbar, listToAdd, startIndex, numberOfElements, subtools, viewsDistance);

            mainToolbar.requestLayout();
            scrollView.requestLayout();

            // mark views are positioned after the new buttons are laid out
            this.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the new buttons already have sizes when onClick centers the mark
                    // on them. Only the main mark is passed; refreshMarkView handles the brush
                    // mark itself for Color.
                    refreshMarkView(mainMarkView, views, selectedSubmenuToolsIndexes);
                    refreshSelectorView();
                }
            });

        }
    }

    public void hideMarks() {
        mainMarkView.setVisibility(INVISIBLE);
        additionalMarkView.setVisibility(INVISIBLE);
    }

    /**
     * With a stored id, finds that button and clicks it again, which notifies DrawActivity and
     * moves the mark; Color also restores its brush. With no stored id, picks a per-type default,
     * clicks it and stores its id. The background type has no default, so its mark stays hidden
     * until a tap.
     */
    private void refreshMarkView(View markView, List<ImageButton> viewsList, int[] toolsIndexes) {
        if (viewsList.isEmpty()) {
            markView.setVisibility(View.INVISIBLE);
        } else {
            View selectedView;
            // Needs type to be set, since its ordinal indexes the array.
            int index = toolsIndexes[type.ordinal()];

            boolean isPortrait = ((BaseActivity) getContext()).getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT;

            Log.d("refreshMarkView", "selected index = " + index + "; list size = " + viewsList.size());

            if (index >= 0) {
                selectedView = null;

                for (View v : viewsList) {
                    if (v.getId() == index) {
                        selectedView = v;
                        break;
                    }

                }

                onClick(selectedView);

                markView.setVisibility(View.VISIBLE);

                if (type == DrawActivity.ToolType.ToolTypeColor) {
                    // Turns a brush id into a list position: id minus 1 in portrait, mirrored in
                    // landscape where the list runs backwards. With 4 brushes and id 3, that is
                    // position 2 in portrait and 4 minus 3, position 1, in landscape.
                    int toolSelectedViewIndex = selectedAdditionalToolsIndexes[type.ordinal()] - 1;
                    if (!isPortrait) {
                        toolSelectedViewIndex = additionalViews.size() - toolSelectedViewIndex - 1;
                    }

                    View toolSelectedView = additionalViews.get(toolSelectedViewIndex);

                    onClick(toolSelectedView);
                    additionalMarkView.setVisibility(VISIBLE);
                } else {
                    additionalMarkView.setVisibility(INVISIBLE);
                }

            } else {
                markView.setVisibility(View.INVISIBLE);
                setMarkOffset(markView, 0);
                selectedView = null;
                additionalMarkView.setVisibility(INVISIBLE);
                int initialSelectedIndex;

                switch (type) {
                    case ToolTypePencil:
                        // With 3 pencils, portrait position 2 and landscape position 0 both hold
                        // id 3.
                        initialSelectedIndex = isPortrait ? DEFAULT_PENCIL_INDEX : viewsList.size() - DEFAULT_PENCIL_INDEX - 1;
                        selectedView = viewsList.get(initialSelectedIndex);
                        break;
                    case ToolTypeEraser:
                        // Positions 3 in portrait and 2 in landscape both hold eraser id 4 of the
                        // 6.
                        initialSelectedIndex = isPortrait ? 3 : 2;
                        selectedView = viewsList.get(initialSelectedIndex);
                        break;
                    case ToolTypeColor:
                        // Brush position 2 in portrait or size minus 3 in landscape; both are id
                        // 3.
                        initialSelectedIndex = isPortrait ? 2 : additionalViews.size() - 3;
                        View toolSelectedView = additionalViews.get(initialSelectedIndex);
                        onClick(toolSelectedView);
                        selectedAdditionalToolsIndexes[type.ordinal()] = toolSelectedView.getId();
                        additionalMarkView.setVisibility(VISIBLE);

                        // Picks the first color, id 1, from either end of the list depending on
                        // orientation.
                        initialSelectedIndex = isPortrait ? 0 : viewsList.size() - 1;
                        selectedView = viewsList.get(initialSelectedIndex);
                        break;
                }

                // Stays null for the background type, so nothing is clicked or stored.
                if (selectedView != null) {
                    onClick(selectedView);
                    toolsIndexes[type.ordinal()] = selectedView.getId();
                }
            }
        }

    }

    /**
     * Sets the margin along the row's axis; the ALIGN_LEFT or ALIGN_TOP rule added in onClick
     * supplies the anchor button.
     */
    private void setMarkOffset(View markView, int offset) {
        LayoutParams lp = (LayoutParams) markView.getLayoutParams();
        if (((BaseActivity) getContext()).getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            lp.leftMargin = offset;
        } else {
            lp.topMargin = offset;
        }

        markView.requestLayout();
    }

    /**
     * A positive offset places the pointer at that left margin in portrait, or 15 pixels higher as
     * a top margin in landscape.
     */
    private void refreshSelectorView() {
        if (selectedToolViewOffset > 0) {
            drawSelector.setVisibility(View.VISIBLE);

            LayoutParams rlp = (LayoutParams) drawSelector.getLayoutParams();

            if (((BaseActivity) getContext()).getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                rlp.leftMargin = selectedToolViewOffset;
            } else {
                rlp.topMargin = selectedToolViewOffset - 15;
            }

            drawSelector.requestLayout();
            // Brought to front so the popup draws over its siblings together with the pointer.
            popupView.bringToFront();
            popupView.invalidate();
        }
    }

    // some eraser buttons are actions and do not keep a selection mark
    private boolean shouldMarkInstrument(DrawActivity.ToolType tool, int index) {
        // index is the 1-based button id. Clear all, undo and redo are reported to DrawActivity but
        // leave the previous mark and the stored id untouched.
        boolean result = true;

        // Only the eraser has action buttons; every other tool type always keeps a mark.
        if (tool == DrawActivity.ToolType.ToolTypeEraser && (index == DrawActivity.CLEAR_ALL_SUBTOOL_ID || index == DrawActivity.UNDO_SUBTOOL_ID || index == DrawActivity.REDO_SUBTOOL_ID)) {
            result = false;
        }

        return result;
    }

    /**
     * Records the touch x and returns false, so the button still gets its click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = event.getX();

        return false;
    }

    /**
     * The button's parent decides which row, mark and selection array are used. The mark is
     * centered on the button; for example, a 60-pixel button and a 20-pixel mark give an offset of
     * 20.
     */
    @Override
    public void onClick(View v) {

        boolean isMainToolbar = v.getParent() == mainContentView;
        View markView = isMainToolbar ? mainMarkView : additionalMarkView;

        // Ignores views that aren't in the current lists, such as buttons removed by an earlier
        // refresh.
        if ((isMainToolbar && views.contains(v)) || (!isMainToolbar && additionalViews.contains(v))) {
            final int id = v.getId();
            int offset = 0;

            int orientation = ((BaseActivity) getContext()).getCurrentOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) markView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
                offset = (v.getWidth() - markView.getWidth()) / 2;
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) markView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_TOP, v.getId());
                offset = (v.getHeight() - markView.getHeight()) / 2;
            }

            ((DrawActivity) getContext()).onToolsSubmenuBtnTap(id, isMainToolbar);

            // DrawActivity has already been told about the tap, so clear all, undo and redo still
            // reach it even though no mark is kept for them.
            if (shouldMarkInstrument(type, id)) {
                Log.i("", "should mark button " + id);
                markView.setVisibility(View.VISIBLE);
                setMarkOffset(markView, offset);

                if (isMainToolbar) {
                    selectedSubmenuToolsIndexes[type.ordinal()] = id;
                } else {
                    selectedAdditionalToolsIndexes[type.ordinal()] = id;
                }
            }
        }
    }

    /**
     * Creates one button per element, chains each to the previous one with RIGHT_OF or BELOW, and
     * appends it to the given list. Buttons come either from a run of consecutive drawable ids
     * when subtools is null, or from the subtools' thumbnails.
     */
    private void addToolButtons(ViewGroup parentView, List<ImageButton> viewsListToAdd, int startResourceId, int numberOfViews, List<DrawingMenuTool> subtools, int viewsDistance) {
        int width = 0, height = 0;
        ImageButton itemView = null;

        boolean isLoadByResourceId = subtools == null;
        // The loop body runs before its exit test, so at least one element is expected here.
        int numberOfElements = isLoadByResourceId ? numberOfViews : subtools.size();

        int orientation = getResources().getConfiguration().orientation;
        boolean isPortraitOrientation = orientation == Configuration.ORIENTATION_PORTRAIT;

        // landscape lays the buttons out in reverse order
        int startIndex = isPortraitOrientation ? 0 : numberOfElements - 1;
        // -1 is the exclusive end for the landscape countdown; with 3 elements, i takes 2, 1, 0.
        int endIndex = isPortraitOrientation ? numberOfElements : -1;
        int increment = isPortraitOrientation ? 1 : -1;

        int i = startIndex;
        do {

            ImageButton newItemView = new ImageButton(getContext());

            LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            newItemView.setBackgroundDrawable(null);

            if (isLoadByResourceId) {
                int tempResourceId = startResourceId + i;

                newItemView.setBackgroundResource(tempResourceId);
                // Ids are the position plus 1, so in landscape the first button added carries the
                // highest id.
                newItemView.setId(i + 1);
            } else {
                DrawingMenuTool subtool = subtools.get(i);

                newItemView.setBackgroundDrawable(subtool.getThumbImage(getContext()));
                newItemView.setId(subtool.getID() + 1);
            }


            if (isPortraitOrientation) {
                buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            // itemView still holds the previous button, which the new one is positioned against.
            boolean isFirstView = (itemView == null);

            if (isPortraitOrientation) {
                if (!isFirstView) {
                    buttonLayoutParams.addRule(RelativeLayout.RIGHT_OF, itemView.getId());
                    buttonLayoutParams.leftMargin = viewsDistance;
                }
            } else {
                if (!isFirstView) {
                    buttonLayoutParams.addRule(RelativeLayout.BELOW, itemView.getId());
                }
                // In landscape every button, including the first, gets a bottom margin; in
                // portrait only the buttons after the first get a left margin.
                buttonLayoutParams.bottomMargin = viewsDistance;
            }

            newItemView.setLayoutParams(buttonLayoutParams);

            itemView = newItemView;

            itemView.setOnTouchListener(this);
            itemView.setOnClickListener(this);

            // The first brush is hidden but still added and listed, so list positions and ids stay
            // aligned for refreshMarkView.
            if (type == DrawActivity.ToolType.ToolTypeColor && ((R.drawable.draw_tools_brush_1 == startResourceId) || 
                    (R.drawable.draw_tools_land_brush_1 == startResourceId)) && (itemView.getId() == 1)) {
                itemView.setVisibility(View.GONE);
            }

            parentView.addView(itemView);

            // An unspecified measure gives the button's intrinsic drawable size, which feeds the
            // row length before layout runs.
            itemView.measure(0, 0);

            if (isPortraitOrientation) {
                width += itemView.getMeasuredWidth() + viewsDistance;
            } else {
                height += itemView.getMeasuredHeight() + viewsDistance;
            }

            viewsListToAdd.add(itemView);

            i = i + increment;
        } while (i != endIndex);

        // Only the main row is resized: in portrait its width becomes the summed length and its
        // height is kept. For example, 3 buttons 60 pixels wide with a distance of 30 give a width
        // of 270.
        if (parentView == mainContentView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
            int gravity = isPortraitOrientation ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;

            // In landscape the summed value is in height, so the width is kept from the existing
            // params instead.
            if (width == 0) {
                width = layoutParams.width;
            } else {
                height = layoutParams.height;
            }

            parentView.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
        }
    }

}
