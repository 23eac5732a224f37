/*
 * Builds the outer list of a browse response. Each row shows an item's optional title header above
 * a nested RecyclerView of that item's children, which scrolls horizontally when the item's
 * presentation layout is "Gallery" and vertically otherwise. A header click passes the item's
 * ContainerNavigation to one listener. Child clicks come up from a
 * TuneInBrowseFollowingChildAdapter created for each bind and go to a second listener. setData
 * only stores the response and does not notify, so the caller must refresh the list afterwards.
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

public class TuneInBrowseFollowingAdapter extends RecyclerView.Adapter<TuneInBrowseFollowingAdapter.MyViewHolder> {
    /**
     * The whole response; while it is null or has no items the list shows zero rows.
     */
    private BrowseRootCallBack fllowingCallBack;
    /**
     * Both listeners are read when a click happens, not at bind time, so they can be set or
     * replaced after rows are bound.
     */
    private OnContainerNavigationClickListener onContainerNavigationClickListener;
    private OnChildItemClickListener onChildItemClickListener;
    private Context mContext;

    public TuneInBrowseFollowingAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(BrowseRootCallBack browseRootCallBack) {
        this.fllowingCallBack = browseRootCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_fllowing, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Safe only because getItemCount reports exactly the size of getItems, so position is
        // always within the list.
        final BrowseRootCallBack.ItemsBean itemsBean = fllowingCallBack.getItems().get(position);
        Log.d("FollowingAdapter", "itemsBean.getTitle()=" + itemsBean.getTitle());
        // A new child adapter per bind keeps each row's children and layout style separate from
        // other rows that reuse this holder.
        final TuneInBrowseFollowingChildAdapter tuneInBrowseFollowingChildAdapter = new TuneInBrowseFollowingChildAdapter(mContext);
        // A null title hides the whole header, and with it the navigation click area.
        if (itemsBean.getTitle() != null) {
            holder.item_browse_fllowing_title_ll.setVisibility(View.VISIBLE);
            holder.item_browse_fllowing_title_tv.setText(itemsBean.getTitle());
            // The arrow icon is shown only when the header can actually navigate.
            if (itemsBean.getContainerNavigation() != null) {
                holder.item_browse_fllowing_title_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onContainerNavigationClickListener != null) {
                            onContainerNavigationClickListener.onClick(itemsBean.getContainerNavigation());
                        }
                    }
                });
                holder.item_browse_fllowing_title_iv.setVisibility(View.VISIBLE);
            } else {
                // A recycled row may still carry the click of an item it showed before.
                holder.item_browse_fllowing_title_ll.setOnClickListener(null);
                holder.item_browse_fllowing_title_ll.setClickable(false);
                holder.item_browse_fllowing_title_iv.setVisibility(View.GONE);
            }
        } else {
            holder.item_browse_fllowing_title_ll.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Starts empty so the child adapter receives "" when there is no presentation or no
        // layout. For example, layout "Gallery" gives a horizontal list and passes "Gallery" on,
        // while a missing presentation gives a vertical list and "".
        String layout = "";
        if (itemsBean.getPresentation() != null) {
            layout = itemsBean.getPresentation().getLayout();
            if (layout != null) {
                if (layout.equals("Gallery")) {
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else {
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
            } else {
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            }
        } else {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        holder.item_browse_fllowing_title_rv.setLayoutManager(linearLayoutManager);
        // Data and style are set before the adapter is attached, because the child adapter reads
        // both when it creates its row views.
        tuneInBrowseFollowingChildAdapter.setData(itemsBean, layout);
        holder.item_browse_fllowing_title_rv.setAdapter(tuneInBrowseFollowingChildAdapter);
        // Set after attaching, which still works because the child adapter reads the listener only
        // at click time.
        tuneInBrowseFollowingChildAdapter.setOnItemClickListener(new TuneInBrowseFollowingChildAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onitemClick(childrenBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null response, null items and an empty list all give zero rows.
        return fllowingCallBack != null && fllowingCallBack.getItems() != null && !fllowingCallBack.getItems().isEmpty() ? fllowingCallBack.getItems().size() : 0;
    }

    /**
     * Holds the header container, title, arrow icon and nested list of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView item_browse_fllowing_title_rv;
        private LinearLayout item_browse_fllowing_title_ll;
        private TextView item_browse_fllowing_title_tv;
        private ImageView item_browse_fllowing_title_iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_browse_fllowing_title_rv = itemView.findViewById(R.id.item_browse_fllowing_title_rv);
            item_browse_fllowing_title_ll = itemView.findViewById(R.id.item_browse_fllowing_title_ll);
            item_browse_fllowing_title_tv = itemView.findViewById(R.id.item_browse_fllowing_title_tv);
            item_browse_fllowing_title_iv = itemView.findViewById(R.id.item_browse_fllowing_title_iv);
        }
    }

    /**
     * Receives the header's ContainerNavigation; it is only ever called for items that have one.
     */
    public interface OnContainerNavigationClickListener {
        void onClick(BrowseRootCallBack.ItemsBean.ContainerNavigation containerNavigation);
    }

    public void setOnContainerNavigationClickListener(OnContainerNavigationClickListener onContainerNavigationClickListener) {
        this.onContainerNavigationClickListener = onContainerNavigationClickListener;
    }

    /**
     * Receives the child that was tapped in any row's nested list.
     */
    public interface OnChildItemClickListener {
        void onitemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }
}
