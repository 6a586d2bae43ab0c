/*
 * Shows a window of up to five rows around the current item, placed by a drag offset, and turns
 * the wheel when that offset passes half a row. Touch changes scrollOffset, turnByOffset turns it
 * into changes of currentItem, rebuildRows remakes the children from the adapter, and onLayout
 * places them from firstShown, currentItem and scrollOffset. Adapter changes arrive through
 * WheelDataObserver and also end in rebuildRows.
 */
package com.norvatra.activities.custom_views.antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: three rows from its adapter show at a time, the current item in the
 * centre between two lines. Dragging turns the wheel row by row and a tap above or below the
 * centre moves one row; every change of the current item is told to the listeners in changingListeners.
 */
public class AbstractWheel extends ViewGroup {
    /**
     * Row height is the view height divided by this: a 300-pixel wheel has 100-pixel rows with the
     * centre row's top at 100.
     */
    private static final int VISIBLE_ITEMS = 3;

    /**
     * Listeners told of each new current item.
     */
    public final List<SpinnerWheelListener> changingListeners = new LinkedList<>();
    private AbstractWheelTextAdapter adapter;
    private final WheelDataObserver dataObserver = new WheelDataObserver(this);
    /**
     * Holds the old rows only during rebuildRows, where they are handed back to the adapter as
     * convertView.
     */
    private final List<View> recycled = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40dp, used as row height before the first layout and, times three, as the wanted height when
     * the height is not exact.
     */
    private final int defaultItemHeight;
    private final int touchSlop;
    private int currentItem = 0;
    /**
     * Item index of child 0; child i shows item firstShown + i.
     */
    private int firstShown = 0;
    // Pixels the rows are dragged by, downward positive; kept within half a row.
    private int scrollOffset = 0;
    private float downY;
    private float lastY;
    private boolean dragged;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        defaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        linePaint.setColor(AndroidUtils.resolveAttrData(context, R.attr.diverder_color));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        // The old adapter is unregistered so its later changes no longer rebuild this wheel.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        onItemsChanged();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Centres the item at index, kept within the items; does nothing without items.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // With five items, 7 becomes 4 and -1 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        // Listeners hear only a real change; the rows are remade either way so the cleared offset
        // takes effect.
        if (index != currentItem) {
            currentItem = index;
            rebuildRows();
            notifyListeners();
        } else {
            rebuildRows();
        }
    }

    private int itemCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    /**
     * The items changed: the current item is kept within them and the rows are made again.
     */
    void onItemsChanged() {
        int count = itemCount();
        // With no items the current item becomes 0; listeners are not told of this clamp.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        rebuildRows();
    }

    private void notifyListeners() {
        // A copy, so a listener may add or remove listeners while being told.
        for (SpinnerWheelListener listener : new ArrayList<>(changingListeners)) {
            listener.onPositionChanged(currentItem);
        }
    }

    // Rows from two above to two below the current item, so a drag never shows a gap.
    private void rebuildRows() {
        // Current children are kept for reuse before the views are removed.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = itemCount();
        // Item 5 of 10 gives rows 3 to 7, item 0 gives rows 0 to 2; with no items last is -1 and
        // no row is made.
        firstShown = Math.max(0, currentItem - 2);
        int last = Math.min(count - 1, currentItem + 2);
        for (int index = firstShown; index <= last; index++) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(0);
            View row = adapter.getItem(index, convertView, this);
            if (row != null) {
                // Added without a layout request each; one request follows after all rows.
                addViewInLayout(row, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        recycled.clear();
        requestLayout();
        invalidate();
    }

    private int itemHeight() {
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : defaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Otherwise three default rows are asked for, limited by an at-most height.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(defaultItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        int rowHeight = height / VISIBLE_ITEMS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        int rowHeight = (bottom - t) / VISIBLE_ITEMS;
        int centreTop = (bottom - t - rowHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            // Height 300, current item 5, firstShown 3: child 0 gets top 100 + (3 - 5) * 100 =
            // -100 and child 2 gets 100, the centre; scrollOffset shifts every row alike.
            int top = centreTop + (firstShown + i - currentItem) * rowHeight + scrollOffset;
            getChildAt(i).layout(0, top, r - l, top + rowHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int rowHeight = itemHeight();
        float top = (getHeight() - rowHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        int rowHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down event is what brings the later move and up events
                // here.
                downY = lastY = event.getY();
                dragged = false;
                // The wheel keeps the drag from a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the gesture stays a drag until the next down, so its release
                // is not taken as a tap.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                // Adds only the movement since the last event; the int cast drops each event's
                // fraction.
                scrollOffset += (int) (event.getY() - lastY);
                lastY = event.getY();
                turnByOffset(rowHeight);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    float centreTop = (getHeight() - rowHeight) / 2f;
                    // A tap above the centre row shows the previous item, below it the next; on
                    // the centre row nothing changes.
                    if (event.getY() < centreTop) {
                        setCurrentItem(currentItem - 1);
                    } else if (event.getY() > centreTop + rowHeight) {
                        setCurrentItem(currentItem + 1);
                    }
                }
                // falls through: the wheel settles on the centred row
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                requestLayout();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    // Each half row of drag moves the current item by one; at the ends the drag stops there.
    private void turnByOffset(int rowHeight) {
        int count = itemCount();
        boolean changed = false;
        // Row height 100, offset 130 at item 4: the item becomes 3 and the offset 30, so dragging
        // down brings earlier items to the centre.
        while (scrollOffset > rowHeight / 2 && currentItem > 0) {
            currentItem--;
            scrollOffset -= rowHeight;
            changed = true;
        }
        while (scrollOffset < -rowHeight / 2 && currentItem < count - 1) {
            currentItem++;
            scrollOffset += rowHeight;
            changed = true;
        }
        // At the first or last item the loops stop, so the offset is held to half a row: 80 at
        // item 0 becomes 50.
        scrollOffset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, scrollOffset));
        // One rebuild and one notice per call, however many rows were passed.
        if (changed) {
            rebuildRows();
            notifyListeners();
        } else {
            requestLayout();
            invalidate();
        }
    }
}
