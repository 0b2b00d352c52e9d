/*
 * Server entity for an icon category, identified by an id and shown by its name.
 */
package com.ft.mike.ui.icons.models;

import com.ft.net.base.BaseEntity;

public class IconType extends BaseEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
