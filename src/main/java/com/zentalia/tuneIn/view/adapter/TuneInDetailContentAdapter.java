/*
 * Shows a detail page's content as a vertical list of sections, one for each item in a
 * BrowseRootCallBack. Each section has an optional title header and a nested list, and that nested
 * list is driven by a new TuneInDetailContentChildAdapter made at bind time. setData only stores
 * the response and never notifies the adapter, so the caller must refresh the list after calling
 * it. A click on a child row goes from the child adapter's listener to this adapter's
 * OnChildItemClickListener.
 */
package com.zentalia.tuneIn.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

/**
 * 节目单详情页   内容的适配器
 */

public class TuneInDetailContentAdapter extends RecyclerView.Adapter<TuneInDetailContentAdapter.MyViewHolder> {
    /**
     * Response whose items become the sections; null until setData is called, and getItemCount
     * reports 0 while it is null.
     */
    private BrowseRootCallBack contentCallBack;
    private Context context;

    public TuneInDetailContentAdapter(Context context) {
        this.context = context;
    }

    public void setData(BrowseRootCallBack contentCallBack) {
        this.contentCallBack = contentCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_program_detail_content, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A new child adapter on every bind keeps a recycled holder from showing the children of
        // the section it held before.
        TuneInDetailContentChildAdapter tuneInDetailContentChildAdapter = new TuneInDetailContentChildAdapter(context);
        final BrowseRootCallBack.ItemsBean itemsBean = contentCallBack.getItems().get(position);
        // Only a null title hides the header layout; an empty string still shows it with blank
        // text.
        if (itemsBean.getTitle() == null){
            holder.item_program_detail_content_title_ll.setVisibility(View.GONE);
        }else {
            holder.item_program_detail_content_title_ll.setVisibility(View.VISIBLE);
            holder.item_program_detail_content_title_tv.setText(itemsBean.getTitle());
        }
        LinearLayoutManager layout = new LinearLayoutManager(context);
        holder.item_program_detail_content_rv.setLayoutManager(layout);
        tuneInDetailContentChildAdapter.setData(itemsBean);
        holder.item_program_detail_content_rv.setAdapter(tuneInDetailContentChildAdapter);
        tuneInDetailContentChildAdapter.setOnItemClickListener(new TuneInDetailContentChildAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childBean) {
                // The listener field is read when the click happens, not at bind time, so a
                // listener set after the rows are bound still receives clicks.
                if (onChildItemClickListener != null){
                    onChildItemClickListener.onClick(childBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null response, a null item list or an empty one all give 0, so onBindViewHolder never
        // indexes a missing list; for example, 3 items give 3 sections.
        return contentCallBack == null ? 0
                : contentCallBack.getItems() == null ? 0
                : contentCallBack.getItems().isEmpty() ? 0
                : contentCallBack.getItems().size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView item_program_detail_content_rv;
        private TextView item_program_detail_content_title_tv;
        private LinearLayout item_program_detail_content_title_ll;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_program_detail_content_rv = (RecyclerView) itemView.findViewById(R.id.item_program_detail_content_rv);
            item_program_detail_content_title_ll = (LinearLayout) itemView.findViewById(R.id.item_program_detail_content_title_ll);
            item_program_detail_content_title_tv = (TextView) itemView.findViewById(R.id.item_program_detail_content_title_tv);
        }
    }

    private OnChildItemClickListener onChildItemClickListener;

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    /**
     * Receives the tapped child bean of any section.
     */
    public interface OnChildItemClickListener{
        void onClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }
}
