/*
 * Shows the children of one browse item as title-only rows and passes a tapped child to
 * OnItemClickListener. setData must supply the item before the list is laid out, because the count
 * and binding both read its children.
 */
package com.zentalia.tuneIn.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public class TuneInBrowseRootChildAdapter extends RecyclerView.Adapter<TuneInBrowseRootChildAdapter.MyViewHolder> {
    private BrowseRootCallBack.ItemsBean itemsBean;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public TuneInBrowseRootChildAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the item without notifying; TuneInBrowseRootAdapter calls it before attaching
     * the adapter.
     */
    public void setData(BrowseRootCallBack.ItemsBean itemsBean) {
        this.itemsBean = itemsBean;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share the item_browse_root layout, so the holder's two views are always looked
        // up from it.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_root, null));

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Position is in range because getItemCount returns exactly the children's size.
        final BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean = itemsBean.getChildren().get(position);
        Log.d("RootChildAdapter", "" + childrenBean.getTitle());
        // Binding sets a new listener each time, so a recycled row always reports the child it
        // currently shows.
        holder.item_browse_root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens; a null listener makes the tap do
                // nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(childrenBean);
                }
            }
        });
        holder.item_browse_root_title.setText(childrenBean.getTitle());
    }

    @Override
    public int getItemCount() {
        // Null item, null children and an empty list all give zero rows.
        return itemsBean != null && itemsBean.getChildren() != null && !itemsBean.getChildren().isEmpty() ? itemsBean.getChildren().size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_browse_root_ll;
        private TextView item_browse_root_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_browse_root_title = itemView.findViewById(R.id.item_browse_root_title);
            item_browse_root_ll = itemView.findViewById(R.id.item_browse_root_ll);
        }
    }

    public interface OnItemClickListener {
        void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
