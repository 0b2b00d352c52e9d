/*
 * Shows a list of icons as images that Glide loads from each icon's URL, and reports a tapped
 * icon's URL to the listener given at construction. updateIcons replaces the whole list and
 * redraws every row. The list must not be null, because the item count reads its size.
 */
package com.ft.mike.ui.icons.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ft.mike.R;
import com.ft.mike.ui.icons.models.IconInfo;

import java.util.List;

public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.ViewHolder> {

    private List<IconInfo> iconList;
    private OnIconChosenListener onIconChosenListener;

    public interface OnIconChosenListener {
        void onIconChosen(String url);
    }

    public IconsAdapter(List<IconInfo> iconList, OnIconChosenListener iconChosenListener) {
        this.iconList = iconList;
        this.onIconChosenListener = iconChosenListener;
    }

    public void updateIcons(List<IconInfo> iconList) {
        this.iconList = iconList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_icons, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The URL is captured at each bind, so a click reports the icon the row shows at that
        // moment; a recycled row gets a new click listener on its next bind.
        final String url = iconList.get(position).getUrl();
        Glide.with(holder.iv).load(url).into(holder.iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, a tap does nothing.
                if (onIconChosenListener != null) {
                    onIconChosenListener.onIconChosen(url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Glide loads into this view, which is looked up once per inflated row.
         */
        ImageView iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_layout_icons_iv);
        }
    }
}
