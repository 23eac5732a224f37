/*
 * A RecyclerView adapter that shows the children of one ItemsBean as rows, each with an image, a
 * title and a description, and passes a tapped child to the registered listener. setData only
 * stores the bean, so the caller must notify the adapter afterwards. The image-loading config is
 * built once in the constructor and reused for every row.
 */
package com.zentalia.tuneIn.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.utils.glide.TuneInGlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

public class TuneInSearchChildAdapter extends RecyclerView.Adapter<TuneInSearchChildAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Source of the rows. Each row is one entry of getChildren(); the bean itself is never shown.
     */
    private BrowseRootCallBack.ItemsBean itemsBean;
    private ImageLoadConfig.Builder builder;
    private ImageLoadConfig config;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TuneInSearchChildAdapter(Context context) {
        this.mContext = context;
        initGlideConfig();
    }

    public void setData(BrowseRootCallBack.ItemsBean itemsBean) {
        this.itemsBean = itemsBean;
    }

    private void initGlideConfig() {
        // Starts from the shared default config and overrides a few settings. The placeholder and
        // the error image are both the notification icon, so a row with a slow, missing or failing
        // image still shows an icon.
        builder = ImageLoadConfig.parseBuilder(TuneInGlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.ic_notification)
                .setErrorResId(R.drawable.ic_notification)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        config = builder.build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_fllowing_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position indexes the children list directly. getItemCount returns 0 unless that list
        // exists and is non-empty, so binding only happens when there are children to read.
        final BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean = itemsBean.getChildren().get(position);
        TuneInGlideMgtUtil.loadStringRes(mContext, holder.item_browse_fllowing_child_icon, childrenBean.getImage(), config, null);
        holder.item_browse_fllowing_child_title.setText(childrenBean.getTitle());
        // A null description clears the text view, so a reused row shows no earlier child's text.
        holder.item_browse_fllowing_child_des.setText(childrenBean.getDescription());
        // A fresh listener is attached on each bind and captures this row's child, so a recycled
        // row never reports the child it showed before. onItemClickListener is read at click time,
        // so a listener set after binding still receives clicks.
        holder.item_browse_fllowing_child_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(childrenBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null bean, a null children list and an empty list all count as zero rows.
        if (itemsBean == null || itemsBean.getChildren() == null || itemsBean.getChildren().isEmpty())
            return 0;
        return itemsBean.getChildren().size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_browse_fllowing_child_icon;
        private LinearLayout item_browse_fllowing_child_ll;
        private TextView item_browse_fllowing_child_title;
        private TextView item_browse_fllowing_child_des;

        public MyViewHolder(View view) {
            super(view);
            // The row views are looked up once per holder here, so binding does not repeat
            // findViewById.
            item_browse_fllowing_child_icon = (ImageView) view.findViewById(R.id.item_browse_fllowing_child_icon);
            item_browse_fllowing_child_ll = (LinearLayout) view.findViewById(R.id.item_browse_fllowing_child_ll);
            item_browse_fllowing_child_title = (TextView) view.findViewById(R.id.item_browse_fllowing_child_title);
            item_browse_fllowing_child_des = (TextView) view.findViewById(R.id.item_browse_fllowing_child_des);
        }
    }
}
