/*
 * Server entity carrying the text content of a policy document.
 */
package com.ft.mike.ui.privacy_policy.bean;

import com.ft.net.base.BaseEntity;

public class Policy extends BaseEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
