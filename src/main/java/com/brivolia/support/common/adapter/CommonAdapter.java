/*
 * Base RecyclerView adapter that keeps its rows in its own ArrayList and inflates one layout for
 * every row, leaving subclasses to fill each row in convert. The list methods come in two kinds:
 * refreshItems, setItems, addItem, addItems and addItemsAt change the list and call
 * notifyDataSetChanged, while insertItemsAt and appendItems change it silently. RecyclerView reads
 * the list through getItemCount and onBindViewHolder, so a silent change reaches the screen only
 * after a later notify.
 */
package com.brivolia.support.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * The constructors and setItems copy the caller's elements into this list, so later changes to
     * the caller's list do not reach the rows.
     */
    public List<T> items;
    public Context context;
    public LayoutInflater inflater;

    public int layoutResId;

    public CommonAdapter(Context context, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.items = new ArrayList<>();
    }

    /**
     * Replace the items with data and refresh the list.
     * @param data new data
     */
    public void refreshItems(List<T> data) {
        setItems(data);
    }

    /**
     * Insert items.
     * @param index index
     * @param source insert source
     */
    public void addItemsAt(int index, List<T> source) {
        if (source != null){
            // The index must lie between 0 and the current size, or the ArrayList throws
            // IndexOutOfBoundsException and nothing is inserted.
            items.addAll(index, source);
            notifyDataSetChanged();
        }
    }

    /**
     * Append an item.
     * @param data item data
     */
    public void addItem(T data) {
        if (data != null) {
            items.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Append items.
     * @param data data
     */
    public void addItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Insert items but not refresh list or item change view
     * @param index insert position index
     * @param source insert source
     */
    public void insertItemsAt(int index, List<T> source) {
        if (source != null) {
            // The caller must notify the adapter afterwards, for example with
            // notifyItemRangeInserted(index, source.size()), because the RecyclerView is not told
            // of this change.
            items.addAll(index, source);
        }
    }

    public void appendItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is ignored and leaves the rows as they were. For example, passing three items to
     * an adapter holding five clears it, copies the three in, makes getItemCount return 3 and then
     * refreshes once.
     */
    public void setItems(List<T> list_data){
        if(list_data != null) {
            //清空原有数据
            items.clear();
            //添加新的数据源
            items.addAll(list_data);
            notifyDataSetChanged();
        }
    }

    public abstract void convert(CommonViewHolder holder, T data, int position);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.create(context,
                parent, layoutResId);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The position indexes items directly, so the list has to match the count last reported to
        // the RecyclerView.
        convert(holder, items.get(position), position);
    }

    @Deprecated
    public CommonAdapter(Context context, int layoutResId, @NonNull List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.items = new ArrayList<>();
        // Despite the @NonNull mark, a null list is accepted and gives an empty adapter.
        if (items != null && !items.isEmpty())
            this.items.addAll(items);
    }



}
