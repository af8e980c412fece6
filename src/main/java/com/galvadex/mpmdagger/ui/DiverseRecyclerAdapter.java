/*
 * Base RecyclerView adapter for rows of several kinds: it holds the item list, and the subclass
 * reports each position's view type and builds the holder for that type from the inflater and
 * parent it is given. Binding passes the item at the position, or null when the position is out of
 * range. addAll and clear skip notifyDataSetChanged, while the single-item changes call it.
 */
package com.galvadex.mpmdagger.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DiverseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items;
    private final Context context;

    public DiverseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }
    
    
    public DiverseRecyclerAdapter(Context context) {
        this.context = context;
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
        T item = getItem(position);
        bind(holder, item);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No layout is inflated here; the subclass picks one per viewType, so every type returned
        // by getItemViewType must be one that create can build.
        return create(inflater, parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    abstract public int getItemViewType(int position);
    
    public T getItem(int position) {
        return  (position >= 0 && position < items.size()) ?
                items.get(position) : null;
    }

    public void removeItem(T item) {
        this.items.remove(item);
        this.notifyDataSetChanged();
    }

    public void addItemAt(int index, T item) {
        this.items.add(index, item);
        this.notifyDataSetChanged();
    }

    public void removeItem(int index) {
        // Indexes outside 0 to size minus one are ignored without notifying, unlike addItemAt,
        // where List.add throws for an index past the end.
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

    public abstract VH create(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bind(VH holder, T item);
}
