package com.norvatra.activities.custom_views.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatra.activities.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: getItemsCount() is the item count, getItemText() the text a new row
 * starts with, getItem(int, View, ViewGroup) the row of one item; notifyDataChangedEvent() tells
 * the wheel the items changed and notifyDataInvalidatedEvent() that they are no longer valid. Rows
 * are centred TextViews with the id price, which subclasses look up to fill and colour.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText();

    /**
     * The row for index, reusing convertView when given; null for an index outside the items.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            TextView textView = new TextView(context);
            textView.setId(R.id.price);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            convertView = textView;
        }
        CharSequence text = getItemText();
        ((TextView) convertView.findViewById(R.id.price)).setText(text != null ? text : "");
        return convertView;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected final void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    protected final void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
