/*
 * Supplies text rows to the wheel pickers. setList copies the strings and notifies every
 * DataSetObserver the wheel has registered. getItem and getEmptyItem both return single-line,
 * centred TextViews built by createTextView, and they reuse convertView whenever it is already a
 * TextView.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.libs.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Text adapter for the wheel pickers: each string is one centred line of the wheel.
 */
public class MyWheelAdapter implements WheelViewAdapter {
    private Context context;
    private List<String> list = new ArrayList<String>();
    /**
     * The wheel registers and unregisters itself here; setList walks this list to make the wheel
     * redraw.
     */
    private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

    public MyWheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the items with a copy of list (null empties the wheel) and tells the wheel.
     */
    public void setList(List<String> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        // Observers are told only after the copy, so they read the new items.
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside the list give null rather than throwing.
        if (index < 0 || index >= list.size()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText(list.get(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        // Blank rows are built like real ones, so empty slots keep the same height.
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        // The 8 dp padding is converted to pixels for the screen density; at a density of 2.0 this
        // gives 16 px above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        // One line per row keeps every row the same height.
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
