/*
 * Lists favorites from a BrowseRootCallBack, using only the children of its first item. Each row
 * shows an image, a title and a subtitle. The row layout forwards taps to OnItemClickListener and
 * long presses to OnItemLongClickListener, and each callback passes the row's ChildrenBean. Like
 * the other adapters, setData only stores the response, and the caller must refresh the list.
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

public class TuneInFavoritesAdapter extends RecyclerView.Adapter<TuneInFavoritesAdapter.MyViewHolder> {
    private Context context;
    private BrowseRootCallBack favoritesCallBack;
    private ImageLoadConfig.Builder builder;
    private ImageLoadConfig config;

    /**
     * Same image options as the detail child adapter: defConfig with the memory cache kept, bitmap
     * decoding, ic_notification as placeholder and error image, and source disk caching.
     */
    private void initGlideConfig() {
        builder = ImageLoadConfig
                .parseBuilder(TuneInGlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.ic_notification)
                .setErrorResId(R.drawable.ic_notification)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);

        config = builder.build();
    }

    public TuneInFavoritesAdapter(Context context) {
        this.context = context;
        initGlideConfig();
    }

    public void setData(BrowseRootCallBack favoritesCallBack) {
        this.favoritesCallBack = favoritesCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browse_fllowing_child, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // The position indexes the children of item 0 only; any further items in the response are
        // never shown.
        final BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean = favoritesCallBack.getItems().get(0).getChildren().get(position);
        TuneInGlideMgtUtil.loadStringRes(context , myViewHolder.item_browse_fllowing_child_icon, childrenBean.getImage(), config,null);
        // The second text line shows the subtitle, not the description.
        myViewHolder.item_browse_fllowing_child_des.setText(childrenBean.getSubtitle());
        myViewHolder.item_browse_fllowing_child_title.setText(childrenBean.getTitle());
        myViewHolder.item_browse_fllowing_child_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener field is read at tap time, so listeners set after binding still
                // apply.
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(childrenBean);
                }
            }
        });
        myViewHolder.item_browse_fllowing_child_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.itemLongClick(childrenBean);
                }
                // Returning false reports the long press as not consumed to the view system.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Checks in order: the response, its item list, an empty list, a null first item, its
        // children, empty children. Any of these gives 0, and only then is the child count
        // returned, so onBindViewHolder's get(0) chain is reached only when every link exists. For
        // example, a first item with 5 children gives 5 rows.
        return favoritesCallBack == null ? 0 : favoritesCallBack.getItems() == null ? 0 : favoritesCallBack.getItems().isEmpty() ? 0 : favoritesCallBack.getItems().get(0) == null ? 0 : favoritesCallBack.getItems().get(0).getChildren() == null ? 0 : favoritesCallBack.getItems().get(0).getChildren().isEmpty() ? 0 : favoritesCallBack.getItems().get(0).getChildren().size();
    }

    /**
     * Caches the row's views, which are looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_browse_fllowing_child_icon;
        private LinearLayout item_browse_fllowing_child_ll;
        private TextView item_browse_fllowing_child_title;
        private TextView item_browse_fllowing_child_des;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_browse_fllowing_child_icon = (ImageView) itemView.findViewById(R.id.item_browse_fllowing_child_icon);
            item_browse_fllowing_child_ll = (LinearLayout) itemView.findViewById(R.id.item_browse_fllowing_child_ll);
            item_browse_fllowing_child_title = (TextView) itemView.findViewById(R.id.item_browse_fllowing_child_title);
            item_browse_fllowing_child_des = (TextView) itemView.findViewById(R.id.item_browse_fllowing_child_des);
        }
    }


    private OnItemLongClickListener onItemLongClickListener;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Gets the bean of the row that was long-pressed.
     */
    public interface OnItemLongClickListener {
        void itemLongClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }

    public interface OnItemClickListener {
        void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean);
    }
}
