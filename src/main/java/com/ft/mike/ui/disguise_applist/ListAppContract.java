/*
 * Links the installed-app list view to its presenter: the view shows loading first, then gets the
 * apps.
 */
package com.ft.mike.ui.disguise_applist;

import com.ft.mike.base.BasePresenter;
import com.ft.mike.base.BaseView;
import com.ft.mike.models.AppInfo;

import java.util.List;

class ListAppContract {

    interface ListAppView extends BaseView<ListAppPresenter> {
        void startLoading();

        void loadFinish(List<AppInfo> apps);
    }

    interface ListAppPresenter extends BasePresenter {
    }

}
