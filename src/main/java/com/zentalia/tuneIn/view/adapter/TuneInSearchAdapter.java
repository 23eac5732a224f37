/*
 * Shows search results as sections, one row for each item of a BrowseRootCallBack. Each row has an
 * optional title header and a nested list run by its own TuneInSearchChildAdapter.
 * setOnItemClickListener should be called before rows are bound, because the listener is copied
 * into each child adapter at bind time, and rows bound earlier keep the listener they were given.
 * setData only stores the response.
 */
package com.zentalia.tuneIn.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public class TuneInSearchAdapter extends RecyclerView.Adapter<TuneInSearchAdapter.MyViewHolder> {
    /**
     * Response whose items become the rows; while it is null, getItemCount returns 0.
     */
    private BrowseRootCallBack searchCallBack;
    private Context mContext;
    /**
     * Handed to every row's own child adapter, so a click on any row's child reaches it.
     */
    private TuneInSearchChildAdapter.OnItemClickListener onItemClickListener;

    public TuneInSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(TuneInSearchChildAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(BrowseRootCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_fllowing, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        BrowseRootCallBack.ItemsBean itemsBean = searchCallBack.getItems().get(position);
        // Logs each bound title under the tag "FollowingAdapter".
        Log.d("FollowingAdapter", "itemsBean.getTitle()=" + itemsBean.getTitle());
        // A non-null title shows the header with its text and hides the header icon; a null title
        // hides the whole header.
        if (itemsBean.getTitle() != null) {
            myViewHolder.item_browse_fllowing_title_ll.setVisibility(View.VISIBLE);
            myViewHolder.item_browse_fllowing_title_iv.setVisibility(View.GONE);
            myViewHolder.item_browse_fllowing_title_tv.setText(itemsBean.getTitle());
        } else {
            myViewHolder.item_browse_fllowing_title_ll.setVisibility(View.GONE);
        }
        // Children that arrive without their own layout params get full width and content height,
        // instead of LinearLayoutManager's default of wrap_content in both directions.
        LinearLayoutManager layout = new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        // Each bind creates its own child adapter, so rows never share child data. Data is set
        // before the adapter is attached, so the nested list lays out with this row's item.
        TuneInSearchChildAdapter searchChildAdapter = new TuneInSearchChildAdapter(mContext);
        searchChildAdapter.setData(itemsBean);
        searchChildAdapter.setOnItemClickListener(onItemClickListener);
        myViewHolder.item_browse_fllowing_title_rv.setLayoutManager(layout);
        myViewHolder.item_browse_fllowing_title_rv.setAdapter(searchChildAdapter);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null response, a null item list or an empty one, and otherwise the
        // number of items; for example, 2 items give 2 sections.
        return searchCallBack == null ? 0
                : searchCallBack.getItems() == null ? 0
                : searchCallBack.getItems().isEmpty() ? 0
                : searchCallBack.getItems().size();
    }

    /**
     * Caches the nested list and header views of one result row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView item_browse_fllowing_title_rv;
        private LinearLayout item_browse_fllowing_title_ll;
        private TextView item_browse_fllowing_title_tv;
        private ImageView item_browse_fllowing_title_iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_browse_fllowing_title_rv = (RecyclerView) itemView.findViewById(R.id.item_browse_fllowing_title_rv);
            item_browse_fllowing_title_ll = (LinearLayout) itemView.findViewById(R.id.item_browse_fllowing_title_ll);
            item_browse_fllowing_title_tv = (TextView) itemView.findViewById(R.id.item_browse_fllowing_title_tv);
            item_browse_fllowing_title_iv = (ImageView) itemView.findViewById(R.id.item_browse_fllowing_title_iv);
        }
    }
}
