/*
 * RecyclerView adapter base that holds a list of items whose size is the item count; subclasses
 * supply the view holders and binding.
 */
package com.ft.mike.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> data = new ArrayList<>();

    public void setData(List<T> data) {
        // Null becomes an empty list, so getItemCount never throws. The given list is kept as is,
        // so later changes made through it show after the next notify.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
