package com.norvatra.activities.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

/**
 * Row of tab titles over a ViewPager, one TextView per page in the strip's first child (a
 * LinearLayout, which the fragments read to colour the titles). A line under the current tab
 * follows the pager while it scrolls, and tapping a title shows its page. Page changes reach the
 * listener set with setOnPageChangeListener. setViewPager builds the tabs, so the setters that
 * style them are called before it. An optional add button closes the row.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final TabPageListener pageListener = new TabPageListener(this);
    ViewPager.OnPageChangeListener delegatePageListener;
    ViewPager pager;
    int currentPosition = 0;
    float currentPositionOffset = 0f;
    private int tabCount;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorColor;
    private final int lineColor;
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int dividerPadding;
    private final int tabPadding;
    private final int scrollOffset;
    private int dividerWidth;
    private int tabTextSize;
    private int tabBackgroundResId = 0;
    private boolean textAllCaps = true;
    private boolean shouldExpand = false;
    private boolean showAddButton = false;
    SelectionListener selectionListener;
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        scrollOffset = dp(52);
        dividerWidth = dp(1);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        indicatorColor = AndroidUtils.resolveAttrData(context, R.attr.selected_tab_color);
        lineColor = AndroidUtils.resolveAttrData(context, R.attr.diverder_color);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Follows the pager and builds one tab per page from the adapter's page titles. Called again
     * after the adapter's pages change, it rebuilds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, with the add button last when it is shown.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTextTab(i, title != null ? title.toString() : "");
        }
        if (showAddButton) {
            ImageButton addButton = new ImageButton(getContext());
            addButton.setImageResource(android.R.drawable.ic_input_add);
            addButton.setBackgroundColor(0);
            addButton.setPadding(tabPadding, 0, tabPadding, 0);
            addButton.setContentDescription(getContext().getString(R.string.add_new_fav_group));
            addButton.setOnClickListener(new AddTabClickListener(this));
            tabsContainer.addView(addButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        post(new TabScrollRunnable(this));
    }

    private void addTextTab(int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setAllCaps(textAllCaps);
        tab.setTextColor(AndroidUtils.resolveAttrData(getContext(), R.attr.unselected_tab_color));
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        if (tabBackgroundResId != 0) {
            tab.setBackgroundResource(tabBackgroundResId);
        }
        TabClickListener clickListener = new TabClickListener(this, position);
        tab.setOnClickListener(clickListener);
        tab.setOnLongClickListener(clickListener);
        tabsContainer.addView(tab, position, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Scrolls the strip so the tab at position, moved by offset pixels, stays in view.
     */
    void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // Line under the current tab, sliding toward the next one while the pager scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Thin line along the whole strip, and dividers between the tabs.
        rectPaint.setColor(lineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        if (dividerWidth > 0) {
            dividerPaint.setColor(lineColor);
            dividerPaint.setStrokeWidth(dividerWidth);
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /**
     * Title size in pixels.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
    }

    /**
     * Background resource of each tab; 0 leaves the tabs without one.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
    }

    public void setDividerWidth(int dividerWidthPx) {
        this.dividerWidth = dividerWidthPx;
        invalidate();
    }

    /**
     * true shares the width equally between the tabs instead of sizing each to its title.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * Shows or hides the add button after the last tab. The listener hears the add button as a
     * String and a long press on a title as that tab's Integer position. Takes effect when the
     * tabs are built, in setViewPager.
     */
    public void setAddButtonToTab(boolean show, SelectionListener listener) {
        this.showAddButton = show;
        this.selectionListener = listener;
    }
}
