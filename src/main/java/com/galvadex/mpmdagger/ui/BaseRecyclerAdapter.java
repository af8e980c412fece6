/*
 * Base RecyclerView adapter for a single row layout: it holds the item list, inflates layoutRes
 * for each new row, and leaves building and filling the holder to the subclass's create and bind.
 * The single-item mutators call notifyDataSetChanged themselves. addAll and clear only change the
 * list, so a caller that batches them must notify afterwards.
 */
package com.galvadex.mpmdagger.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items;
    private final Context context;
    private final int layoutRes;

    /**
     * Keeps the given list itself rather than a copy, so later changes made through either
     * reference are seen by both.
     */
    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }
    
    
    public BaseRecyclerAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = new ArrayList<T>();
    }
    
    

    public void addAll(List<T> _itemList){
    	items.addAll(_itemList);
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItem gives null for a position outside the list, so bind must accept a null item.
        T item = getItem(position);
        bind(holder, item);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's params are resolved against it.
        View view = inflater.inflate(layoutRes, parent, false);
        return create(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return  (position >= 0 && position < items.size()) ?
                items.get(position) : null;
    }

    public void removeItem(T item) {
        // Removes only the first equal item, and still notifies when nothing matched.
        this.items.remove(item);
        this.notifyDataSetChanged();
    }

    public void addItemAt(int index, T item) {
        this.items.add(index, item);
        this.notifyDataSetChanged();
    }

    public void removeItem(int index) {
        if(index >= 0 && index < items.size()) {
            this.items.remove(index);
            this.notifyDataSetChanged();
        }
    }
    
    public void addFirstItem(T item) {
    	this.items.add(0, item);
    	this.notifyDataSetChanged();
    }
    
    public void addLastItem(T item) {
    	this.items.add(item);
    	this.notifyDataSetChanged();
    }

    /**
     * Clear all items. DOES NOT CALL notifyDataSetChanged
     */
    public void clear() {
    	this.items.clear();
    }

    public abstract VH create(View view);

    public abstract void bind(VH holder, T item);
}
