/*
 * Row holder for CommonAdapter that inflates a layout into a detached view and looks up child
 * views by id on demand, caching each one it finds in a SparseArray. Every setter goes through
 * getView, casts the result to the widget type it needs and returns the holder, so calls can be
 * chained inside an adapter's convert.
 */
package com.brivolia.support.common.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    public View itemView;

    public SparseArray<View> views;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutResId) {
        // Passing false for attachToRoot applies the parent's layout params but leaves attaching
        // the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CommonViewHolder(context, view, parent);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // For an id not in the layout, findViewById returns null; storing null looks the same as a
        // miss, so the search repeats on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong widget type fails with ClassCastException
        // where the caller assigns the result, as when setText is given an id that is not a
        // TextView.
        return (T) view;
    }

    public CommonViewHolder setSpannableText(int res, SpannableStringBuilder value){
        TextView textView =getView(res);
        textView.setText(value);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int res, int backgroundRes){
        getView(res).setBackgroundResource(backgroundRes);
        return this;
    }

    public CommonViewHolder setProgress(int res,int value){
        ProgressBar progressBar = getView(res);
        progressBar.setProgress(value);
        return this;
    }

    public CommonViewHolder setText(int res,String value){
        TextView textView =getView(res);
        textView.setText(value);
        return this;
    }

    public CommonViewHolder setVisibility(int res, int visibility){
        getView(res).setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setTextColor(int res,int color){
        TextView textView =getView(res);
        textView.setTextColor(color);
        return this;
    }

    public CommonViewHolder setImageRes(int res,int resId){
        ImageView imageView = getView(res);
        imageView.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setClickListener(int res, View.OnClickListener l){
        getView(res).setOnClickListener(l);
        return this;
    }

    public CommonViewHolder setLongClickListener(int res, View.OnLongClickListener l){
        getView(res).setOnLongClickListener(l);
        return this;
    }

}
