/*
 * Describes one language by its Chinese name, its English name and its language code. Because it
 * is Serializable, an instance can be put into an Intent extra or a Bundle and passed between
 * screens.
 */
package com.ft.mike.ui.translate.bean;

import java.io.Serializable;

public class LanguageBean implements Serializable {
    private String ChineseName, EnglishName, code;

    /**
     * Argument order is Chinese name, English name, code.
     */
    public LanguageBean(String ChineseName, String EnglishName, String code) {
        this.ChineseName = ChineseName;
        this.EnglishName = EnglishName;
        this.code = code;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
