package com.obvetor.kindergarten.common.widget.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel view  的适配器
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a {@link View} for the data at the specified index.
     *
     * @param index The index of the item whose view we want.
     * @param convertView a View to re-use, if possible.
     * @param parent The parent that this view is a part of.
     *
     * @return the wanted {@link View} or an empty View if that index is out of bounds or the view could not be
     *         inflated.
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets empty item view.
     *
     * @param convertView a View to re-use, if possible.
     * @param parent The parent that this view is a part of.*空的视图
     * @return an empty view.
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered via
     * {@link #registerDataSetObserver(android.database.DataSetObserver)}
     * @param observer DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
