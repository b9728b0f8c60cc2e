/*
 * Feeds a fixed list of ready-made Views to a list widget. Position serves as both index and id,
 * and getView ignores convertView, so each row is always its own instance.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over rows that are already built.
 */
public class ViewListAdapter extends BaseAdapter {
    private final List<View> views;

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    public int getCount() {
        return views.size();
    }

    public Object getItem(int position) {
        return views.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position);
    }
}
