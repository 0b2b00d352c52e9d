/*
 * Binds LanguageBean items into rows that show the Chinese name and reports a tapped row's
 * position to the listener given at construction. The item list is held by BaseRecyclerAdapter and
 * read through getData.
 */
package com.ft.mike.ui.language_choose.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseRecyclerAdapter;
import com.ft.mike.ui.translate.bean.LanguageBean;

public class LanguageDataAdapter extends BaseRecyclerAdapter<LanguageBean, LanguageDataAdapter.ViewHolder> {

    private OnLanguageChoseListener languageChoseListener;

    public interface OnLanguageChoseListener {
        void onChosen(int position);
    }

    public LanguageDataAdapter(OnLanguageChoseListener languageChoseListener) {
        this.languageChoseListener = languageChoseListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageBean languageBean = getData().get(position);
        holder.tvName.setText(languageBean.getChineseName());

        // The listener is set on the container view, not on the whole item view, and reports the
        // position given to this bind; the host uses that index to look up its own list.
        holder.constraintLayout.setOnClickListener(
                v -> {
                    //选择回调监听
                    if (languageChoseListener != null) {
                        languageChoseListener.onChosen(position);
                    }
                }
        );
    }

    /**
     * The holder is static, so it keeps no reference to the adapter; its views are looked up once
     * per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            constraintLayout = itemView.findViewById(R.id.container);
        }
    }
}
