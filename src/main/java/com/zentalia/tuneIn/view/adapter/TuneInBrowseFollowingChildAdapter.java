/*
 * Lists the children of one browse item. A single row layout is chosen for the whole adapter in
 * onCreateViewHolder: item_browse_root when the first child has an empty image, item_fang_list for
 * the "Gallery" style, and item_browse_fllowing_child otherwise. Because the layouts hold
 * different views, the holder looks up every id, and binding fills only the views that exist in
 * the inflated layout. Images load through TuneInGlideMgtUtil with one config built in the
 * constructor, and taps on a row go to OnItemClickListener.
 */
package com.zentalia.tuneIn.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.zentalia.tuneIn.utils.glide.TuneInGlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

public class TuneInBrowseFollowingChildAdapter extends RecyclerView.Adapter<TuneInBrowseFollowingChildAdapter.MyViewHolder> {
    private BrowseRootCallBack.ItemsBean itemsBean;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Built once in the constructor and shared by every row's image load.
     */
    private ImageLoadConfig.Builder builder;
    private ImageLoadConfig config;
    /**
     * Decided from the first child only, so all rows share one layout even if later children have
     * images.
     */
    private boolean isHavIcon = true;
    private String layout_style;

    public TuneInBrowseFollowingChildAdapter(Context context) {
        this.mContext = context;
        initGlideConfig();
    }

    /**
     * Must be called before the adapter creates rows, since both the icon flag and the style
     * decide the layout. The first child's image is expected non-null, because isEmpty is called
     * on it directly. With children whose images are "" and "x.png", isHavIcon becomes false and
     * every row uses the text-only layout.
     */
    public void setData(BrowseRootCallBack.ItemsBean itemsBean, String style) {
        this.itemsBean = itemsBean;
        //判断是否有图标
        if (itemsBean != null && itemsBean.getChildren() != null && itemsBean.getChildren().size() > 0) {
            if (itemsBean.getChildren().get(0).getImage().isEmpty()) {
                isHavIcon = false;
            } else {
                isHavIcon = true;
            }
        } else {
            isHavIcon = false;
        }
        // Any value other than "Gallery", including null or "", keeps the default child layout.
        this.layout_style = style;
    }

    /**
     * 初始化配置
     */
    private void initGlideConfig() {
        //配置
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
        int layout = R.layout.item_browse_fllowing_child;
        Log.d("BrowseChildAdapter_tag", "layout_style=" + layout_style);
        // Comparing from the literal makes a null style fall through to the default layout.
        if ("Gallery".equals(layout_style)) {
            layout = R.layout.item_fang_list;
        }
        MyViewHolder myViewHolder;
        // The no-icon case wins over "Gallery": an item without images always gets the text-only
        // root layout.
        if (!isHavIcon) {
            myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_root, null));
        } else {
            myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Position is in range because getItemCount returns the children's size.
        final BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean = itemsBean.getChildren().get(position);
        //图标
        if (holder.item_browse_fllowing_child_icon != null) {
            TuneInGlideMgtUtil.loadStringRes(mContext, holder.item_browse_fllowing_child_icon, childrenBean.getImage(), config, null);
        }
        //标题
        if (holder.item_browse_fllowing_child_title != null) {
            holder.item_browse_fllowing_child_title.setText(childrenBean.getTitle());
        }
        // Only the root layout has this title view, so exactly one of the two title setters
        // applies to a row.
        if (holder.item_browse_root_title != null) {
            holder.item_browse_root_title.setText(childrenBean.getTitle());
        }
        //描述
        if (holder.item_browse_fllowing_child_des != null) {
            holder.item_browse_fllowing_child_des.setText(childrenBean.getDescription());
        }
        //整条item点击
        if (holder.item_browse_fllowing_child_ll != null) {
            holder.item_browse_fllowing_child_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.itemClick(childrenBean);
                    }
                }
            });
        }
        // Row click for the text-only layout; the other layouts use item_browse_fllowing_child_ll
        // instead.
        if (holder.item_browse_root_ll != null) {
            holder.item_browse_root_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.itemClick(childrenBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null item, null children and an empty list all give zero rows.
        return itemsBean != null && itemsBean.getChildren() != null && !itemsBean.getChildren().isEmpty() ? itemsBean.getChildren().size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_browse_fllowing_child_icon;
        private LinearLayout item_browse_fllowing_child_ll;
        private TextView item_browse_fllowing_child_title;
        private TextView item_browse_fllowing_child_des;
        private LinearLayout item_browse_root_ll;
        private TextView item_browse_root_title;

        /**
         * findViewById returns null for ids missing from the inflated layout, which is what the
         * null checks in onBindViewHolder rely on.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            item_browse_fllowing_child_icon = itemView.findViewById(R.id.item_browse_fllowing_child_icon);
            item_browse_fllowing_child_ll = itemView.findViewById(R.id.item_browse_fllowing_child_ll);
            item_browse_fllowing_child_title = itemView.findViewById(R.id.item_browse_fllowing_child_title);
            item_browse_fllowing_child_des = itemView.findViewById(R.id.item_browse_fllowing_child_des);
            item_browse_root_ll = itemView.findViewById(R.id.item_browse_root_ll);
            item_browse_root_title = itemView.findViewById(R.id.item_browse_root_title);
        }
    }

    public interface OnItemClickListener {
        void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
