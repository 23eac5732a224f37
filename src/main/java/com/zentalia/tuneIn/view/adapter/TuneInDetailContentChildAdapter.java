/*
 * Renders the children of one ItemsBean as rows and picks one of two row layouts from the first
 * child's presentation layout string. With "OnDemandTile" the rows also show a date and time taken
 * from the play action's start time, plus a "more" panel the user can expand. Whether that panel
 * is open is stored on each ChildrenBean (isShowMore), not on the view, so the state survives
 * rebinding and recycling. The holder looks up views from both layouts, and findViewById returns
 * null for any id that the inflated layout lacks, which is why every bind step checks its view for
 * null. Row clicks go to OnItemClickListener, and images load with one ImageLoadConfig built in
 * the constructor.
 */
package com.zentalia.tuneIn.view.adapter;

import android.annotation.SuppressLint;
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
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.glide.TuneInGlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 节目单详情页   内容的适配器
 */

public class TuneInDetailContentChildAdapter extends RecyclerView.Adapter<TuneInDetailContentChildAdapter.MyViewHolder> {
    /**
     * The section whose children are the rows; set by setData.
     */
    private BrowseRootCallBack.ItemsBean itemsBean;
    private Context context;
    /**
     * Starts as "" so the equals check in onCreateViewHolder has a non-null string and falls back
     * to the default layout.
     */
    private String layout_style = "";
    private ImageLoadConfig.Builder builder;
    private ImageLoadConfig config;

    public TuneInDetailContentChildAdapter(Context context) {
        this.context = context;
        initGlideConfig();
    }

    private void initGlideConfig() {
        // Starts from TuneInGlideMgtUtil.defConfig, keeps the memory cache on, decodes as a
        // bitmap, uses ic_notification as both placeholder and error image, and caches the source
        // on disk.
        builder = ImageLoadConfig.parseBuilder(TuneInGlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.ic_notification)
                .setErrorResId(R.drawable.ic_notification)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        config = builder.build();
    }

    /**
     * Only the first child's layout is read, so every row of the list uses one layout. Each nested
     * check stops at the first null level and leaves layout_style as it was, which is either "" or
     * the value from an earlier setData call.
     */
    public void setData(BrowseRootCallBack.ItemsBean itemsBean) {
        this.itemsBean = itemsBean;
        if (itemsBean != null) {
            if (itemsBean.getChildren() != null && !itemsBean.getChildren().isEmpty()) {
                if (itemsBean.getChildren().get(0) != null) {
                    if (itemsBean.getChildren().get(0).getPresentation() != null) {
                        if (itemsBean.getChildren().get(0).getPresentation().getLayout() != null) {
                            layout_style = itemsBean.getChildren().get(0).getPresentation().getLayout();
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType plays no part in the choice; the layout comes only from layout_style.
        int layout_style_id = R.layout.item_tunein_detail_content_child;
        if (layout_style.equals("OnDemandTile")){
            layout_style_id = R.layout.item_ondemandtile;
        }
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(layout_style_id, null));
        clickmoremap.put(viewType, true);
        return myViewHolder;
    }

    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> clickmoremap = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        // position indexes the children list, which getItemCount guarantees is non-null and large
        // enough.
        final BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean = itemsBean.getChildren().get(position);
        if (myViewHolder.item_detail_content_child_icon != null){
            TuneInGlideMgtUtil.loadStringRes(context, myViewHolder.item_detail_content_child_icon, childrenBean.getImage(), config,null);
        }
        if (myViewHolder.item_detail_content_child_title != null){
            myViewHolder.item_detail_content_child_title.setText(childrenBean.getTitle());
        }
        if (myViewHolder.item_detail_content_child_des != null){
            myViewHolder.item_detail_content_child_des.setText(childrenBean.getDescription());
        }
        if (myViewHolder.item_detail_content_child_ll != null){
            myViewHolder.item_detail_content_child_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.itemClick(childrenBean);
                    }
                }
            });
        }
        // Date and time are filled only when actions, play and startTime are all non-null;
        // otherwise those views are not touched during this bind.
        if (childrenBean.getActions() != null){
            if (childrenBean.getActions().getPlay() != null){
                if (childrenBean.getActions().getPlay().getStartTime() != null){
                    String startTime = childrenBean.getActions().getPlay().getStartTime();
                    if (myViewHolder.ondemandtile_date != null){
                        // The same startTime string feeds both views, through
                        // TuneInToolUtils.getData for the date and getTime for the time.
                        myViewHolder.ondemandtile_date.setText(TuneInToolUtils.getData(startTime));
                    }
                    if (myViewHolder.ondemandtile_time != null){
                        myViewHolder.ondemandtile_time.setText(TuneInToolUtils.getTime(startTime));
                    }
                }
            }
        }
        // Toggling updates this holder right away, and notifyDataSetChanged then rebinds every
        // visible row, so each one redraws its panel from its own bean's flag.
        if (myViewHolder.ondemandtile_look_more != null){
            myViewHolder.ondemandtile_look_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMoreContentVisable(childrenBean, myViewHolder);
                    notifyDataSetChanged();
                }
            });
        }

        // Restores the panel from the bean on every bind. An open panel shows
        // tunein_tital_more_s_n and is VISIBLE; a closed panel shows tunein_tital_more_s_d and is
        // GONE.
        if (myViewHolder.ondemandtile_look_more_iv != null){
            if (myViewHolder.ondemandtile_more_content_ll != null){
                if (childrenBean.isShowMore()){
                    myViewHolder.ondemandtile_look_more_iv.setImageResource(R.drawable.tunein_tital_more_s_n);
                    myViewHolder.ondemandtile_more_content_ll.setVisibility(View.VISIBLE);
                }else {
                    myViewHolder.ondemandtile_look_more_iv.setImageResource(R.drawable.tunein_tital_more_s_d);
                    myViewHolder.ondemandtile_more_content_ll.setVisibility(View.GONE);
                }
            }

        }
    }

    private void setMoreContentVisable(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean, MyViewHolder myViewHolder) {
        if (myViewHolder.ondemandtile_look_more_iv != null){
            if (myViewHolder.ondemandtile_more_content_ll != null){
                if (childrenBean.isShowMore()){
                    myViewHolder.ondemandtile_look_more_iv.setImageResource(R.drawable.tunein_tital_more_s_d);
                    myViewHolder.ondemandtile_more_content_ll.setVisibility(View.GONE);
                    childrenBean.setShowMore(false);
                }else {
                    myViewHolder.ondemandtile_look_more_iv.setImageResource(R.drawable.tunein_tital_more_s_n);
                    myViewHolder.ondemandtile_more_content_ll.setVisibility(View.VISIBLE);
                    childrenBean.setShowMore(true);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null ItemsBean, null children or an empty list, and otherwise the number
        // of children; 4 children give 4 rows.
        return itemsBean == null ? 0
                : itemsBean.getChildren() == null ? 0
                : itemsBean.getChildren().isEmpty() ? 0
                : itemsBean.getChildren().size();
    }

    /**
     * Holds views from both row layouts; any view missing from the inflated layout stays null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_detail_content_child_icon;
        private TextView item_detail_content_child_title;
        private TextView item_detail_content_child_des;
        private LinearLayout item_detail_content_child_ll;
        private TextView ondemandtile_date;
        private LinearLayout ondemandtile_look_more;
        private ImageView ondemandtile_look_more_iv;
        private TextView ondemandtile_look_more_tv;
        private TextView ondemandtile_time;
        private LinearLayout ondemandtile_more_content_ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_detail_content_child_icon = (ImageView) itemView.findViewById(R.id.item_detail_content_child_icon);
            item_detail_content_child_title = (TextView) itemView.findViewById(R.id.item_detail_content_child_title);
            item_detail_content_child_des = (TextView) itemView.findViewById(R.id.item_detail_content_child_des);
            item_detail_content_child_ll = (LinearLayout) itemView.findViewById(R.id.item_detail_content_child_ll);
            ondemandtile_date = (TextView) itemView.findViewById(R.id.ondemandtile_date);
            ondemandtile_look_more = (LinearLayout) itemView.findViewById(R.id.ondemandtile_look_more);
            ondemandtile_look_more_iv = (ImageView) itemView.findViewById(R.id.ondemandtile_look_more_iv);
            ondemandtile_look_more_tv = (TextView) itemView.findViewById(R.id.ondemandtile_look_more_tv);
            ondemandtile_time = (TextView) itemView.findViewById(R.id.ondemandtile_time);
            ondemandtile_more_content_ll = (LinearLayout) itemView.findViewById(R.id.ondemandtile_more_content_ll);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the bean of the tapped row.
     */
    public interface OnItemClickListener {
        void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }
}
