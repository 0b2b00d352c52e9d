/*
 * Holds one translation entry: the source text and its translation, the language code of each, and
 * a chosen flag. TranslateAdapter shows originData above resultData in each row.
 */
package com.ft.mike.ui.translate.bean;

public class TranslateBean {
    private String originData, resultData, originCode, resultCode;
    /**
     * The constructor does not set this, so every new entry starts unchosen until setChosen is
     * called.
     */
    private boolean chosen;

    /**
     * Argument order is source text, translated text, source code, result code.
     */
    public TranslateBean(String originData, String resultData, String originCode, String resultCode) {
        this.originData = originData;
        this.resultData = resultData;
        this.originCode = originCode;
        this.resultCode = resultCode;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

}
