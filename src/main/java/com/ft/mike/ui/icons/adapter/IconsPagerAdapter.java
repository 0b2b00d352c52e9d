/*
 * Pages through icon categories, one page per type, and each page shows either a progress bar or a
 * four-column grid of that type's icons. Per-type state lives in pagesData, keyed by type id, and
 * holds a loading flag and the fetched icons. The host calls setCurrentPosition when a page is
 * selected; that flags the type, rebinds the page and fetches its icons over the network. The
 * response fills the state and rebinds the page if it is still the selected one. Taps in a grid
 * pass through an inner IconsAdapter to the listener set with setOnIconChosenListener.
 */
package com.ft.mike.ui.icons.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.mike.R;
import com.ft.mike.service.RequestApi;
import com.ft.mike.ui.icons.models.IconInfo;
import com.ft.mike.ui.icons.models.IconType;
import com.ft.net.CommonObserver;
import com.ft.net.HttpHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class IconsPagerAdapter extends RecyclerView.Adapter<IconsPagerAdapter.ViewHolder> {

    private List<IconType> typeData;
    /**
     * Holds one entry per type id; types that share an id share one entry, because a later put
     * replaces the earlier one.
     */
    private HashMap<Integer, PageStatus> pagesData;

    /**
     * Holds the last selected page; a response is compared with it so that only the selected page
     * is redrawn.
     */
    private int currentPosition = 0;

    private OnIconChosenListener onIconChosenListener;
    public interface OnIconChosenListener {
        void onIconChosen(String url);
    }
    public IconsPagerAdapter(List<IconType> typeData) {
        this.typeData = typeData;
        pagesData = new HashMap<>(typeData.size());
        for (IconType iconType: typeData) {
            pagesData.put(iconType.getId(), new PageStatus());
        }
    }

    public void setOnIconChosenListener(OnIconChosenListener listener) {
        this.onIconChosenListener = listener;
    }

    /**
     * Starts a request only when none is flagged for this type. Success and failure clear the flag,
     * so coming back to a page later requests its icons again.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        IconType iconType = typeData.get(position);
        if (!pagesData.get(iconType.getId()).loading) {
            pagesData.get(iconType.getId()).loading = true;
            // Rebinding here updates the page before the response arrives; under the bind rules
            // below, a page that already holds icons keeps showing them.
            notifyItemChanged(position);
            loadData(position, iconType.getId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_icons_pager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IconType iconType = typeData.get(position);
        PageStatus pageStatus = pagesData.get(iconType.getId());
        if (pageStatus.loading) {
            holder.pb.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.pb.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);
        }
        // This check sets the final visibility: a page with icons shows its grid even while a
        // reload is flagged, and a page with null or empty icons shows the progress bar whatever
        // the flag says.
        if (pageStatus.icons != null && pageStatus.icons.size() != 0) {
            holder.pb.setVisibility(View.GONE);
            // A recycled page keeps its inner adapter, so only the list is swapped; the first bind
            // of a holder creates the adapter.
            IconsAdapter iconsAdapter = (IconsAdapter) holder.recyclerView.getAdapter();
            if (iconsAdapter == null) {
                iconsAdapter = new IconsAdapter(pageStatus.icons, new IconsAdapter.OnIconChosenListener() {
                    @Override
                    public void onIconChosen(String url) {
                        onIconChosenListener.onIconChosen(url);
                    }
                });
                holder.recyclerView.setAdapter(iconsAdapter);
            } else {
                iconsAdapter.updateIcons(pageStatus.icons);
            }
            holder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.pb.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadData(int position, int typeId) {
        String type = String.valueOf(typeId);
        // The request runs on the io scheduler and the callbacks run on the main thread, so
        // pagesData and the notify calls are only touched from the main thread.
        HttpHelper.getServices(RequestApi.class)
                .icons(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonObserver<List<IconInfo>>() {
                    @Override
                    public void success(List<IconInfo> data) {
                        pagesData.get(typeId).loading = false;
                        pagesData.get(typeId).icons = data;
                        // Example: page 0 is selected, then page 1 before page 0 answers; page 0's
                        // icons are stored but are not redrawn until that page is bound again.
                        if (position == currentPosition) {
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void failed(String e) {
                        // Cleared so the page asks again the next time it is selected.
                        pagesData.get(typeId).loading = false;
                        Log.i("-----", "failed: " + e);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return typeData.size();
    }

    public class PageStatus {
        boolean loading = false;
        List<IconInfo> icons;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        ProgressBar pb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.icons_pager_rv);
            pb = itemView.findViewById(R.id.icons_pager_pb);

            // Every page's grid shows four icons per row.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        }
    }
}
