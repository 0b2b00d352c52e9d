/*
 * Shows translation entries in a RecyclerView, one item_translate row per TranslateBean, with the
 * source text above its translation. Each row can copy its translated text through
 * CommonUtil.copy. Taps on a row's more-languages icon go, with the row position and the tapped
 * view, to the OnClickMoreListener given at construction.
 */
package com.ft.mike.ui.translate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseRecyclerAdapter;
import com.ft.mike.ui.translate.bean.TranslateBean;
import com.ft.mike.utils.CommonUtil;

public class TranslateAdapter extends BaseRecyclerAdapter<TranslateBean, TranslateAdapter.ViewHolder> {

    /**
     * May be null, in which case a tap on the more-languages icon does nothing.
     */
    private OnClickMoreListener listener;
    private String result;

    public TranslateAdapter(OnClickMoreListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getData() comes from BaseRecyclerAdapter, and position indexes straight into that list.
        TranslateBean item = getData().get(position);
        holder.tvOrigin.setText(item.getOriginData());
        holder.tvResult.setText(item.getResultData());
        // The icon's top is tied to the bottom of tv_origin in code on every bind; the params
        // object is changed in place and set back so the view lays out again.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.ivMoreLanguages.getLayoutParams();
        lp.topToBottom = holder.tvOrigin.getId();
        holder.ivMoreLanguages.setLayoutParams(lp);
        holder.ivCopy.setOnClickListener(v -> {
            // Copies whatever the result TextView shows at tap time, which is the bound bean's
            // resultData.
            CommonUtil.copy(holder.tvResult.getText().toString());
        });
        holder.ivMoreLanguages.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(position, v);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrigin, tvResult;
        ImageView ivCopy, ivMore, ivMoreLanguages;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrigin = itemView.findViewById(R.id.tv_origin);
            tvResult = itemView.findViewById(R.id.tv_result);
            ivMore = itemView.findViewById(R.id.iv_more);
            ivMoreLanguages = itemView.findViewById(R.id.iv_more_lan);
            ivCopy = itemView.findViewById(R.id.iv_copy);
            view = itemView.findViewById(R.id.view_divide);
        }
    }


    /**
     * Receives the adapter position of the row and the icon view that was tapped.
     */
    public interface OnClickMoreListener {
        void onClick(int position, View view);
    }

}
