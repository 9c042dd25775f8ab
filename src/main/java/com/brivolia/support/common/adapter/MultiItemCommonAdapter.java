/*
 * Adapter that picks a row layout per item: getItemViewType asks the ItemTypeSupport for a type
 * from the position and the item, and onCreateViewHolder turns that type into a layout id through
 * the same object.
 */
package com.brivolia.support.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import itemtype.ItemTypeSupport;

public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {

    public ItemTypeSupport<T> typeSupport;

    public MultiItemCommonAdapter(Context context, List<T> data, ItemTypeSupport<T> typeSupport) {
        // The -1 layout is never inflated, because onCreateViewHolder is overridden to take its
        // layout from typeSupport.
        super(context, -1, data);
        this.typeSupport = typeSupport;
    }

    public MultiItemCommonAdapter(Context context, ItemTypeSupport<T> typeSupport) {
        super(context, -1);
        this.typeSupport = typeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        return typeSupport.getItemViewType(position, items.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = typeSupport.getLayoutId(viewType);
        return CommonViewHolder.create(context,  parent, layoutId);
    }

}
