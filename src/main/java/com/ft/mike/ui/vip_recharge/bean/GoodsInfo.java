/*
 * Server response for the VIP product list. Each ListDTO is one plan with an id, title, label,
 * description, activity and original prices, and an is_def flag. Field names match the response
 * keys, which is why the getters use underscores.
 */
package com.ft.mike.ui.vip_recharge.bean;

import com.ft.net.base.BaseEntity;

import java.util.List;

public class GoodsInfo extends BaseEntity {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO extends BaseEntity {
        private int id;
        private String title;
        private String label;
        private String desc;
        /**
         * Both prices are kept as strings as received and must be parsed before any arithmetic.
         */
        private String activity_price;
        private String original_price;
        private int is_def;
        //本地选中状态，不参与解析
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }

        public String getDesc() {
            return desc;
        }

        public String getActivity_price() {
            return activity_price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public int getIs_def() {
            return is_def;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
