/*
 * Binds each icon resource to a grid cell with a group title and an optional selection mark. When
 * a cell is tapped, it hands the chosen drawable id and its position back to the hosting activity
 * as RESULT_OK and finishes that activity. imgList and selectedList are both indexed by adapter
 * position, so selectedList needs at least as many entries as imgList.
 */
package com.ft.mike.ui.select_icon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.utils.ImageUtils;

import java.util.List;

public class SelectIconAdapter extends RecyclerView.Adapter<SelectIconAdapter.MyViewHolder> {
    private Context context;
    private Activity activity;
    private List<Integer> imgList;
    private List<Boolean> selectedList;


    public SelectIconAdapter(Context context, Activity activity, List<Integer> imgList, List<Boolean> selectedList) {
        this.context = context;
        this.imgList = imgList;
        this.selectedList = selectedList;
        this.activity = activity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_select_icon, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The drawable is turned into a bitmap through ImageUtils on every bind.
        holder.iv_icon.setImageBitmap(ImageUtils.resourceToBitmap(imgList.get(position), context));

        // Groups have four icons each. For example, position 6 gives 6 / 4 = 1 and takes the
        // second title, while positions 8 and above all take the third.
        int type = position / 4;
        String title;
        if (type == 0) {
            title = "秘客";
        } else if (type == 1) {
            title = "计算器";
        } else {
            title = "翻译";
        }
        holder.tvTitle.setText(title);
        // 选中状态
        if (selectedList.get(position))
            holder.iv_select_icon.setVisibility(View.VISIBLE);

        // A tap shows the mark on this cell and returns "iconResource" (the drawable id) and
        // "position" in the result intent. The position used is the one captured when the cell was
        // bound.
        holder.itemView.setOnClickListener(v -> {
            holder.iv_select_icon.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            intent.putExtra("iconResource", imgList.get(position).intValue());
            intent.putExtra("position", position);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }


    @Override
    public int getItemCount() {
        // The count follows imgList only.
        return imgList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_select_icon;
        TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_select_icon = itemView.findViewById(R.id.iv_select_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

}
