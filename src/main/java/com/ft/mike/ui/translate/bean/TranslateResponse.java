/*
 * Response of a translation request built on BaseEntity, holding the translated text and a word
 * count, both as strings.
 */
package com.ft.mike.ui.translate.bean;

import com.ft.net.base.BaseEntity;

public class TranslateResponse extends BaseEntity {
    private String wordCount;
    private String Translated;

    public String getTranslated() {
        return Translated;
    }

    public void setTranslated(String translated) {
        Translated = translated;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

}
