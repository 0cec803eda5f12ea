/*
 * Inflates rows from the layout passed at construction and records each newly inflated row through
 * a weak reference. recycle() can then walk every row ever created without keeping those rows
 * alive. Rows that are reused are not added again.
 */
package com.samsung.android.gear1plugin.stub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the store's watch app list: each shows the app's name and its price; recycle()
 * frees the rows when the list closes.
 */
public class StubAdapter extends ArrayAdapter<StubItemInfo> {
    private final int mResource;
    /**
     * Weak references let the list drop rows it no longer holds; the entry for such a row then
     * yields null.
     */
    private final List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public StubAdapter(Context context, int resource, List<StubItemInfo> items) {
        super(context, resource, items);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            // Only new inflations are recorded, so each row appears once however often it is
            // reused.
            mRecycleList.add(new WeakReference<View>(view));
        }
        StubItemInfo item = getItem(position);
        ((TextView) view.findViewById(R.id.stub_product_name)).setText(item.getproductName());
        ((TextView) view.findViewById(R.id.stub_product_price)).setText(item.getPrice() + " " + item.getCurrencyUnit());
        return view;
    }

    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            // For a row already collected, ref.get() is null and that null is what gets passed on.
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }
}
