/*
 * Server entity holding one icon's image URL.
 */
package com.ft.mike.ui.icons.models;

import com.ft.net.base.BaseEntity;

public class IconInfo extends BaseEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
