package com.norvatra.activities.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh. Its first row is a header that opens while the list is dragged
 * down from the top, with a hint; releasing past the threshold keeps it open with a spinner and
 * calls the RefreshListener, until onRefreshComplete closes it. The header is row 0, so item
 * positions are one above the adapter's (the news adapters' getItem takes position - 1), and it
 * cannot be tapped.
 */
public class PullListView extends ListView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    // The header grows at half the finger's travel, so the pull feels resisted.
    private static final float PULL_RATIO = 0.5f;

    private RefreshListener refreshListener;
    private final LinearLayout header;
    private final ProgressBar spinner;
    private final TextView hintView;
    private final int threshold;
    private int state = STATE_IDLE;
    private float startY = -1;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        spinner.setVisibility(View.GONE);
        header.addView(spinner);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setPadding(threshold / 4, 0, 0, 0);
        header.addView(hintView);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends a refresh: the header closes and the list is back at its first row.
     */
    public void onRefreshComplete() {
        setState(STATE_IDLE, 0);
        setSelection(0);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setState(int newState, int headerHeight) {
        state = newState;
        spinner.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        hintView.setText(newState == STATE_REFRESHING ? "Loading..."
                : newState == STATE_RELEASE ? "Release to refresh" : "Pull down to refresh");
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        params.height = headerHeight;
        header.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && atTop()) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    int pulled = (int) ((ev.getY() - startY) * PULL_RATIO);
                    if (pulled > 0) {
                        setState(pulled >= threshold ? STATE_RELEASE : STATE_PULL, pulled);
                        // The drag belongs to the pull, so the rows do not scroll with it.
                        return true;
                    }
                    if (state != STATE_IDLE) {
                        setState(STATE_IDLE, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == STATE_RELEASE) {
                    setState(STATE_REFRESHING, threshold);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    return true;
                } else if (state == STATE_PULL) {
                    setState(STATE_IDLE, 0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
