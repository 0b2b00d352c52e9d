/*
 * Plain holder for an app's icon, display label, name and package name. The fields are public and
 * also have getters and setters, so both access paths touch the same value. AppRepository fills
 * name with the same text as label.
 */
package com.ft.mike.models;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public String label;
    public String name;
    public String packageName;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
