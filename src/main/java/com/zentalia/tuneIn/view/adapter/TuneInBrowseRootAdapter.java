/*
 * Builds the outer list of the browse root. Each row holds a vertical nested RecyclerView whose
 * TuneInBrowseRootChildAdapter shows one item's children as titles. Taps on any child reach the
 * single listener stored here. setData only stores the response and does not notify, so the caller
 * must refresh the list afterwards.
 */
package com.zentalia.tuneIn.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public class TuneInBrowseRootAdapter extends RecyclerView.Adapter<TuneInBrowseRootAdapter.MyViewHolder> {
    private BrowseRootCallBack browseRootCallBack;
    private Context mContext;
    /**
     * Handed to every row's own child adapter, so a click on any row's child reaches it.
     */
    private TuneInBrowseRootChildAdapter.OnItemClickListener onItemClickListener;

    public TuneInBrowseRootAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Each child adapter receives the listener current at bind time, so rows bound before a later
     * call keep the earlier listener until they are bound again.
     */
    public void setOnItemClickListener(TuneInBrowseRootChildAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(BrowseRootCallBack browseRootCallBack) {
        this.browseRootCallBack = browseRootCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same wrapper layout holding only the nested list.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_root_p, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each bind creates its own child adapter, so rows never share child data. It gets this
        // position's item before it is attached to the row's list.
        TuneInBrowseRootChildAdapter tuneInBrowseRootChildAdapter = new TuneInBrowseRootChildAdapter(mContext);
        tuneInBrowseRootChildAdapter.setData(browseRootCallBack.getItems().get(position));
        tuneInBrowseRootChildAdapter.setOnItemClickListener(onItemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.item_browse_root_p_rv.setLayoutManager(linearLayoutManager);
        holder.item_browse_root_p_rv.setAdapter(tuneInBrowseRootChildAdapter);
    }

    @Override
    public int getItemCount() {
        // Null response, null items and an empty list all give zero rows.
        return browseRootCallBack != null && browseRootCallBack.getItems() != null && !browseRootCallBack.getItems().isEmpty() ? browseRootCallBack.getItems().size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView item_browse_root_p_rv;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_browse_root_p_rv = itemView.findViewById(R.id.item_browse_root_p_rv);
        }
    }

}
