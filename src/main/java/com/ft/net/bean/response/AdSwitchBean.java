/*
 * Gson model holding one on/off value per ad placement. Each value is read from the JSON key
 * spelled exactly like its field, and each field has a plain getter and setter. It also inherits
 * whatever BaseEntity defines.
 */
package com.ft.net.bean.response;

import com.ft.net.base.BaseEntity;

public class AdSwitchBean extends BaseEntity {
    /**
     * Every switch is a String rather than a boolean or int, so callers have to compare text. A
     * key missing from the JSON leaves its field null.
     */
    private String lottery;
    private String reward;
    private String minigame;
    private String banner;
    private String splash;
    private String video;
    private String draw;
    private String top;
    private String hotapp;

    public String getLottery() {
        return lottery;
    }

    public void setLottery(String lottery) {
        this.lottery = lottery;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getMinigame() {
        return minigame;
    }

    public void setMinigame(String minigame) {
        this.minigame = minigame;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getHotapp() {
        return hotapp;
    }

    public void setHotapp(String hotapp) {
        this.hotapp = hotapp;
    }
}
