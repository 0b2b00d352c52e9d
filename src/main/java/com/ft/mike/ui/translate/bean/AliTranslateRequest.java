/*
 * Carries one translation request: the text to translate plus the source and target language
 * codes. The constructor sets all three at once, in the order text, source, target, and each
 * setter changes one of them.
 */
package com.ft.mike.ui.translate.bean;

public class AliTranslateRequest {
    private String SourceText, SourceLanguage, TargetLanguage;

    public String getSourceLanguage() {
        return SourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        SourceLanguage = sourceLanguage;
    }

    public String getSourceText() {
        return SourceText;
    }

    public void setSourceText(String sourceText) {
        SourceText = sourceText;
    }

    public String getTargetLanguage() {
        return TargetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        TargetLanguage = targetLanguage;
    }

    public AliTranslateRequest(String sourceText, String sourceLanguage, String targetLanguage) {
        SourceText = sourceText;
        SourceLanguage = sourceLanguage;
        TargetLanguage = targetLanguage;
    }
}
