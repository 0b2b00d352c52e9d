/*
 * Screen that lets the user pick an installed app and returns the choice to the caller.
 * gotoListApp starts it for a result with Cmd.REQUEST_SELECT_APP. initView sets up the title bar
 * and the list, then starts a ListAppPresenterImpl. startLoading and loadFinish switch between the
 * progress bar and the list. Tapping a row stores the chosen AppInfo in the static
 * ShortCutUtils.currentAppInfo instead of the result intent, sets RESULT_OK and finishes, so on an
 * OK result the caller must read that static field.
 */
package com.ft.mike.ui.disguise_applist;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.base.BaseActivity;
import com.ft.mike.models.AppInfo;
import com.ft.mike.utils.Cmd;
import com.ft.mike.utils.ShortCutUtils;
import com.ft.mike.widget.TitleBar;

import java.util.List;

/**
 * 选择要伪装的已安装应用
 */
public class ListAppActivity extends BaseActivity implements ListAppContract.ListAppView {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    public static void gotoListApp(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ListAppActivity.class), Cmd.REQUEST_SELECT_APP);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_app;
    }

    @Override
    public void initView() {
        new TitleBar(findViewById(R.id.title_bar), this, "选择应用");
        progressBar = findViewById(R.id.select_app_progress_bar);
        recyclerView = findViewById(R.id.select_app_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter is started right away and not kept here, because setPresenter does
        // nothing.
        new ListAppPresenterImpl(this, this).start();
    }

    @Override
    public void setPresenter(ListAppContract.ListAppPresenter presenter) {
    }

    @Override
    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden while loading, so only the progress bar shows.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void loadFinish(List<AppInfo> apps) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Each call creates a new anonymous adapter over the given list; rows use the
        // layout_list_app_header layout.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract; the row's views are looked up by id on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_list_app_header, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                AppInfo info = apps.get(position);
                ((ImageView) holder.itemView.findViewById(R.id.item_app_icon)).setImageDrawable(info.getIcon());
                ((TextView) holder.itemView.findViewById(R.id.item_app_name)).setText(info.getLabel());
                holder.itemView.setOnClickListener(v -> {
                    // Set before finish, so the caller's onActivityResult can already read it.
                    ShortCutUtils.currentAppInfo = info;
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        });
    }
}
