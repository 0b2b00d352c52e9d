/*
 * Gson model of slideshow entries grouped into four lists. Each list holds BannerBean items and is
 * read from the JSON key with the same name as its field. A list whose key is missing stays null,
 * so callers need a null check before iterating. BannerBean carries an image URL, a jump target,
 * template details and a local-resource value.
 */
package com.ft.net.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>@Describe: 轮播图</p>
 */
public class SliderDatas implements Serializable {
    private List<BannerBean> home; //首页轮播
    private List<BannerBean> center; //个人中心
    private List<BannerBean> order; //视频还原
    private List<BannerBean> template; //模板制作

    public List<BannerBean> getHome() {
        return home;
    }

    public List<BannerBean> getCenter() {
        return center;
    }

    public List<BannerBean> getOrder() {
        return order;
    }

    public List<BannerBean> getTemplate() {
        return template;
    }

    public void setTemplate(List<BannerBean> template) {
        this.template = template;
    }

    public void setHome(List<BannerBean> home) {
        this.home = home;
    }

    public void setCenter(List<BannerBean> center) {
        this.center = center;
    }

    public void setOrder(List<BannerBean> order) {
        this.order = order;
    }

    /**
     * BannerBean has an implicit no-argument constructor, so Gson runs the field initializers. As
     * a result, act_type and localRes keep -1 when the JSON leaves them out.
     */
    public static class BannerBean implements Serializable {
        /**
         * id : 1
         * url : 轮播图url
         * act_url : 跳转链接
         * act_type : 跳转类型 0无跳转事件 2自定义浏览器 0401视频序号 0402音乐序号 0403字幕序号 0404素材序号
         *              0506 模板首页-热门模板 0507 模板首页-最新模板 0508 模板首页-模板列表页 0509 模板首页-模板详情页
         *
         */

        private String img_url;  // 改字符串 ---轮播图地址
        private int id;
        private String act_url; // 跳转链接
        private int act_type = -1;// 跳转类型 0无跳转事件 2自定义浏览器 0401视频序号 0402音乐序号 0403字幕序号 0404素材序号
        /**
         * route and templateID have getters but no setters, so outside this class they are filled
         * only by Gson reflection from the JSON.
         */
        private String route;
        private int route_id;

        @SerializedName("template_id")
        private int templateID;
        @SerializedName("template_title")
        private String templateTitle;
        @SerializedName("template_link")
        private String templateLink;

        public int getTemplateID() {
            return templateID;
        }

        public String getRoute() {
            return route;
        }

        public String getTemplateTitle() {
            return templateTitle;
        }

        public void setTemplateTitle(String templateTitle) {
            this.templateTitle = templateTitle;
        }

        public String getTemplateLink() {
            return templateLink;
        }

        public void setTemplateLink(String templateLink) {
            this.templateLink = templateLink;
        }

        //本地使用，由于本地和网络图混用
        private int localRes = -1;

        /**
         * -1 is the unset value, and it is kept unless setLocalRes is called or the JSON supplies
         * one.
         */
        public int getLocalRes() {
            return localRes;
        }

        public void setLocalRes(int localRes) {
            this.localRes = localRes;
        }

        public String getAct_url() {
            return act_url;
        }

        public void setAct_url(String act_url) {
            this.act_url = act_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The image URL comes from the JSON key img_url. Its getter is getImgUrl and its setter is
         * setUrl, so look for both names when changing it.
         */
        public String getImgUrl() {
            return img_url;
        }

        public void setUrl(String img_url) {
            this.img_url = img_url;
        }

        public int getAct_type() {
            return act_type;
        }

        public void setAct_type(int act_type) {
            this.act_type = act_type;
        }

        public int getRoute_id() {
            return route_id;
        }

        public void setRoute_id(int route_id) {
            this.route_id = route_id;
        }
    }
}
