/*
 * Shows VIP price options in a RecyclerView and keeps exactly one of them selected. Each row is
 * bound from a GoodsInfo.ListDTO: title, an optional discount label, the current price, the
 * struck-through original price, a description, and a background chosen by the item's selected
 * flag. Tapping a row rewrites the selected flag on every item so that only the tapped one is
 * true. It then reports that item through GoodsClickCallback and redraws the whole list.
 * setCallback must have been called before the first tap, because the click handler calls the
 * callback directly.
 */
package com.ft.mike.ui.vip_recharge.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.ui.vip_recharge.bean.GoodsInfo;

import java.util.List;

public class VipRechargeAdapter extends RecyclerView.Adapter<VipRechargeAdapter.MyViewHolder> {

    private Context context;
    /**
     * Backing list shared with the caller; the click handler changes the selected flag on its
     * items in place, so the caller sees the new selection too.
     */
    private List<GoodsInfo.ListDTO> priceList;
    /**
     * Holds the item bound most recently; every onBindViewHolder call overwrites it.
     */
    private GoodsInfo.ListDTO goods;

    public VipRechargeAdapter(Context context, List<GoodsInfo.ListDTO> priceInfoList){
        this.context = context;
        this.priceList = priceInfoList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_price, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        goods = priceList.get(position);

        holder.tv_title.setText(goods.getTitle());
        // The discount badge is hidden when the label is null or empty, so only items with label
        // text show it.
        if (goods.getLabel() == null){
            holder.tv_discount.setVisibility(View.GONE);
        }else {
            if (goods.getLabel().length() == 0){
                holder.tv_discount.setVisibility(View.GONE);
            } else {
                holder.tv_discount.setVisibility(View.VISIBLE);
            }
        }
        holder.tv_discount.setText(goods.getLabel());
        // The background follows the stored selected flag, so after notifyDataSetChanged only the
        // tapped row uses the selected drawable.
        if (goods.isSelected()){
            holder.rl_bg.setBackgroundResource(R.drawable.shape_vip_type);
        }else {
            holder.rl_bg.setBackgroundResource(R.drawable.shape_white_corner);
        }
        holder.tv_activity_price.setText("￥"+goods.getActivity_price());
        holder.tv_original_price.setText("￥"+goods.getOriginal_price());
        holder.tv_label.setText(goods.getDesc());
        // Strikes through the original price so it reads as the price before the discount.
        holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Selection is single: with three items and a tap on position 1, the flags become false,
        // true, false and the callback fires once, with item 1.
        holder.itemView.setOnClickListener(v->{
            for (int i = 0; i < priceList.size(); i ++){
                //修改选中状态
                priceList.get(i).setSelected(i == position);
                //通过接口向外传值
                if(i == position){
                    callback.onGoodsClick(priceList.get(i));
                }
            }
            // Rebinds every row so that all backgrounds pick up the new flags, including the row
            // that was selected before.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    /**
     * Looks up the row's views once from item_vip_price so that binding only sets their values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_activity_price, tv_original_price, tv_label, tv_title, tv_discount;
        private RelativeLayout rl_bg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_activity_price = itemView.findViewById(R.id.tv_price_month);
            tv_original_price = itemView.findViewById(R.id.tv_price_month_before);
            tv_label = itemView.findViewById(R.id.tv_month_per_day);
            rl_bg = itemView.findViewById(R.id.rl_month);
            tv_discount = itemView.findViewById(R.id.tv_discount);
        }
    }

    /**
     * Receives the tapped item; it is assigned through setCallback.
     */
    private GoodsClickCallback callback;

    /**
     * 定义回调接口
     */
    public interface GoodsClickCallback {
        /**
         * 点击到某个商品时
         * @param goods 被点击的商品
         */
        void onGoodsClick(GoodsInfo.ListDTO goods);
    }

    public void setCallback(GoodsClickCallback callback) {
        this.callback = callback;
    }

}
