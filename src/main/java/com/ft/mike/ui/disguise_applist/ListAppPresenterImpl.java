/*
 * Loads installed apps through AppRepository and passes them to the view. The constructor
 * registers itself as the view's presenter. start then shows the loading state and runs the query
 * asynchronously, and loadFinish receives the result.
 */
package com.ft.mike.ui.disguise_applist;

import android.app.Activity;

import com.ft.mike.repo.AppDataSource;
import com.ft.mike.repo.AppRepository;

import org.jdeferred2.android.AndroidExecutionScope;
import org.jdeferred2.android.AndroidFailCallback;

import java.util.ArrayList;

class ListAppPresenterImpl implements ListAppContract.ListAppPresenter {
    private Activity mActivity;
    private ListAppContract.ListAppView mView;
    private AppDataSource mRepository;

    ListAppPresenterImpl(Activity activity, ListAppContract.ListAppView view) {
        this.mActivity = activity;
        this.mView = view;

        // The repository is built from the same activity that start later passes to
        // getInstalledApps.
        this.mRepository = new AppRepository(activity);

        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        this.mView.setPresenter(this);
        this.mView.startLoading();
        // The query runs asynchronously. loadFinish gets the apps on success and an empty list on
        // failure, only while both the view and the activity are non-null.
        this.mRepository.getInstalledApps(mActivity)
                .done(result -> {
                    if (mView != null && mActivity != null) {
                        mView.loadFinish(result);
                    }
                })
                .fail(new AndroidFailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable error) {
                        if (mView != null && mActivity != null) {
                            // An empty list is sent on failure, so the view leaves its loading
                            // state showing no apps instead of waiting.
                            mView.loadFinish(new ArrayList<>());
                        }
                    }

                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return null;
                    }
                });
    }
}
