/*
 * A read-only view of one app entry: its name, icon, package, user id and numeric id, capability
 * flags, and first-open and loading states.
 */
package com.ft.mike.models;

import android.graphics.drawable.Drawable;

public interface AppData {

    String getName();

    Drawable getIcon();

    String getPackageName();

    int getUserId();

    boolean canReorder();

    boolean canLaunch();

    boolean canDelete();

    boolean canCreateShortcut();

    boolean isFirstOpen();

    boolean isLoading();

    int getAppId();
}
