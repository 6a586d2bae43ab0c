package com.norvatra.activities.custom_views.antistatic.spinnerwheel.a;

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
 * Base of the wheel adapters (names as the code calls them): b() is the item count, a() the text
 * a new row starts with, a(int, View, ViewGroup) the row of one item, c() tells the wheel the
 * items changed and d() that they are no longer valid. Rows are centred TextViews with the id
 * price, which subclasses look up to fill and colour.
 */
public abstract class b {
    protected Context b;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected b(Context context) {
        this.b = context;
    }

    public abstract int b();

    protected abstract CharSequence a();

    /**
     * The row for index, reusing convertView when given; null for an index outside the items.
     */
    public View a(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= b()) {
            return null;
        }
        if (convertView == null) {
            TextView textView = new TextView(b);
            textView.setId(R.id.price);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            convertView = textView;
        }
        CharSequence text = a();
        ((TextView) convertView.findViewById(R.id.price)).setText(text != null ? text : "");
        return convertView;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected final void c() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    protected final void d() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
