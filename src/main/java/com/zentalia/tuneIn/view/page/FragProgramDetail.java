/*
 * Detail page for one program. setUrl must be called before initData, which passes that URL to the
 * presenter. The detail arrives in getProgramDetailData. That method stores the callback, derives
 * the follow state, fills the header and, if the item has a contents pivot URL, asks for a second
 * list. The list arrives in getProgramDetailContentData or getContentDataFail; the adapter is
 * filled or a no-message panel replaces it. The stored programDetailCallBack is shared by the
 * play, share and favorite click handlers, so each handler checks it before use. isfollowing is
 * set from the detail and afterwards changed only by the add and delete success callbacks.
 */
package com.zentalia.tuneIn.view.page;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.presenter.ProgramDetailPresenter;
import com.zentalia.tuneIn.utils.StringUtils;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.view.adapter.TuneInDetailContentAdapter;
import com.zentalia.tuneIn.view.page.iView.ProgramDetailView;

public class FragProgramDetail extends BaseFragment implements ProgramDetailView {
    private ImageView top_back;
    private LinearLayout top_back_ll;

    private ProgramDetailPresenter programDetailPresenter;

    private ImageView program_details_icon;//封面
    private TextView program_details_favorite_tv;//点赞数量
    private TextView program_details_title;//标题
    private ImageView program_details_play_btn;//播放图标
    private TextView program_details_location_tv;//位置
    private LinearLayout program_details_share_ll;//分享
    private TextView program_details_des_tv;//描述
    private RelativeLayout program_details_more_rl;
    private ImageView program_details_more_iv;
    private TextView program_details_more_tv;
    private RecyclerView program_details_content_rv;
    private RelativeLayout program_details_favorite_rl;
    private LinearLayout program_details_properties_ll;
    private LinearLayout program_details_location_ll;
    /**
     * False until the first tap on the More row; each tap flips it in setSeeStyle.
     */
    private boolean isSeeMore;
    private ImageView program_details_favorite_iv;
    /**
     * Chooses between add and delete on the favorite tap. It is set from the detail's follow flag,
     * then only by addFavoritesSuc and deleteFavoriteSuc.
     */
    private boolean isfollowing;
    private TuneInDetailContentAdapter tuneInDetailContentAdapter;

    /**
     * Null until the detail arrives. All three click handlers guard on it, so taps before loading
     * do nothing harmful.
     */
    private ProgramDetailCallBack programDetailCallBack;
    private RelativeLayout program_details_no_msg_rl;
    private TextView program_details_nomsg_tv;

    /**
     * Read once by initData, so it has to be set before the page initialises its data.
     */
    private String url;
    /**
     * Holds the guide id of the last add or delete request; it is overwritten on every favorite
     * tap.
     */
    private String gudeId = "";

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_program_details;
    }

    @Override
    protected void initValues() {
        top_back = rootView.findViewById(R.id.top_back);
        top_back_ll = rootView.findViewById(R.id.top_back_ll);
        programDetailPresenter = new ProgramDetailPresenter(getActivity(), this);
        program_details_icon = rootView.findViewById(R.id.program_details_icon);
        program_details_favorite_tv = rootView.findViewById(R.id.program_details_favorite_tv);
        program_details_title = rootView.findViewById(R.id.program_details_title);
        program_details_play_btn = rootView.findViewById(R.id.program_details_play_btn);
        program_details_location_tv = rootView.findViewById(R.id.program_details_location_tv);
        program_details_share_ll = rootView.findViewById(R.id.program_details_share_ll);
        program_details_des_tv = rootView.findViewById(R.id.program_details_des_tv);
        program_details_no_msg_rl = rootView.findViewById(R.id.program_details_no_msg_rl);
        program_details_properties_ll = rootView.findViewById(R.id.program_details_properties_ll);
        program_details_more_rl = rootView.findViewById(R.id.program_details_more_rl);
        program_details_more_iv = rootView.findViewById(R.id.program_details_more_iv);
        program_details_more_tv = rootView.findViewById(R.id.program_details_more_tv);
        program_details_location_ll = rootView.findViewById(R.id.program_details_location_ll);
        program_details_content_rv = rootView.findViewById(R.id.program_details_content_rv);
        program_details_favorite_rl = rootView.findViewById(R.id.program_details_favorite_rl);
        program_details_favorite_iv = rootView.findViewById(R.id.program_details_favorite_iv);
        program_details_nomsg_tv = rootView.findViewById(R.id.program_details_nomsg_tv);
        tuneInDetailContentAdapter = new TuneInDetailContentAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        program_details_content_rv.setLayoutManager(layoutManager);
        program_details_content_rv.setAdapter(tuneInDetailContentAdapter);
    }

    @Override
    protected void initListener() {
        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuneInFragTabUtils.popBack(getActivity());
            }
        });

        program_details_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts only when the loaded item carries a play action. Otherwise, also
                // before the detail loads or after it failed, a short toast is shown.
                if (programDetailCallBack != null && programDetailCallBack.getItem() != null
                        && programDetailCallBack.getItem().getActions() != null
                        && programDetailCallBack.getItem().getActions().getPlay() != null) {
                    // The play action's guide id is substituted into the UrlUtils.Media_Url
                    // pattern, then "?" and the shared query string from getCommonUrl are
                    // appended. The host receives the item's subtitle, not its title, as the
                    // display text.
                    String play_url = String.format(UrlUtils.Media_Url, programDetailCallBack.getItem().getActions().getPlay().getGuideId()) + "?" + TuneInToolUtils.getCommonUrl(getActivity());
                    TuneInConfig.monOPtionDeviceListener.gotoPlay(getActivity(), play_url, programDetailCallBack.getItem().getSubtitle());
                    Log.d("PROGRAM_DETAIL", "media_url=" + play_url);
                } else {
                    Toast.makeText(getActivity(), "暂时无法播放", Toast.LENGTH_SHORT).show();
                }
            }
        });
        program_details_share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until an item with a share action is loaded.
                if (programDetailCallBack == null || programDetailCallBack.getItem() == null
                        || programDetailCallBack.getItem().getActions() == null
                        || programDetailCallBack.getItem().getActions().getShare() == null) {
                    return;
                }
                ProgramDetailCallBack.ItemBean.ActionsBean.ShareBean shareBean = programDetailCallBack.getItem().getActions().getShare();
                // The share URL and text are only written to the debug log here.
                Log.d("PROGRAM_DETAIL", "share_url=" + shareBean.getShareUrl() + "share_txt=" + shareBean.getShareText());
            }
        });

        program_details_more_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the expanded and collapsed description; this row is disabled when
                // the description is empty.
                setSeeStyle();
            }
        });
        tuneInDetailContentAdapter.setOnChildItemClickListener(new TuneInDetailContentAdapter.OnChildItemClickListener() {
            @Override
            public void onClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                // Content rows use the same child-click helper as the favorites page, scoped to
                // this page's fragId.
                TuneInToolUtils.childItemclick(getActivity(), fragId, childrenBean);
            }
        });

        program_details_favorite_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isfollowing changes only in the success callbacks, so it always reflects the
                // last confirmed state when choosing between add and delete. Before an item is
                // loaded there is nothing to follow.
                if (programDetailCallBack == null || programDetailCallBack.getItem() == null) {
                    return;
                }
                // The guide id is read fresh from the current item on each tap, so a reloaded
                // detail is followed under its own id.
                gudeId = programDetailCallBack.getItem().getGuideId();
                if (isfollowing) {
                    programDetailPresenter.deleteFavorites(gudeId);
                } else {
                    programDetailPresenter.addFavorites(gudeId);
                }
            }
        });
    }

    @Override
    protected void initData() {
        programDetailPresenter.getProgramData(url);
    }

    @Override
    public void getProgramDetailData(ProgramDetailCallBack programDetailCallBack) {
        this.programDetailCallBack = programDetailCallBack;
        // Any missing level along item, actions and follow resets the state to false, so a new
        // detail never keeps the previous item's follow state.
        if (programDetailCallBack != null && programDetailCallBack.getItem() != null &&
                programDetailCallBack.getItem().getActions() != null && programDetailCallBack.getItem().getActions().getFollow() != null) {
            isfollowing = programDetailCallBack.getItem().getActions().getFollow().isIsFollowing();
        } else {
            isfollowing = false;
        }
        setFavoriteStyle(isfollowing);
        // With no item, only the favorite icon is updated; the title, image, texts and content
        // list keep whatever they showed before.
        if (programDetailCallBack != null && programDetailCallBack.getItem() != null) {
            Glide.with(getActivity()).load(programDetailCallBack.getItem().getImage()).into(program_details_icon);
            program_details_title.setText(programDetailCallBack.getItem().getTitle());
            if (programDetailCallBack.getItem().getActions() != null && programDetailCallBack.getItem().getActions().getFollow() != null) {
                // The follower count is formatted by ConvertFavorite. The text is cleared when the
                // item has no follow data, so no count from an earlier load remains.
                program_details_favorite_tv.setText(TuneInToolUtils.ConvertFavorite(programDetailCallBack.getItem().getActions().getFollow().getFollowerCount()));
            } else {
                program_details_favorite_tv.setText("");
            }

            if (programDetailCallBack.getItem().getProperties() != null && programDetailCallBack.getItem().getProperties().getLocation() != null) {
                program_details_location_tv.setText(programDetailCallBack.getItem().getProperties().getLocation().getDisplayName());
            } else {
                // Without a location, the whole location row is hidden rather than left showing
                // empty text.
                program_details_location_ll.setVisibility(View.GONE);
            }

            // With an empty description, the More row is greyed out and disabled. The text is
            // coloured, and the icon is wrapped and tinted, so setSeeStyle can never reveal an
            // empty section and never replace this tinted icon.
            if (StringUtils.isEmpty(programDetailCallBack.getItem().getDescription())) {
                program_details_more_tv.setTextColor(getActivity().getResources().getColor(R.color.color_9E9E9E));
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.tunein_details_mores_n);
                Drawable wrapdrawable = TuneInToolUtils.getWrapDrawable(drawable);
                Drawable tintdrawable = TuneInToolUtils.getTintListDrawable(wrapdrawable, ColorStateList.valueOf(getActivity().getResources().getColor(R.color.color_9E9E9E)));
                program_details_more_iv.setImageDrawable(tintdrawable);
                program_details_more_rl.setEnabled(false);
            }
            program_details_des_tv.setText(programDetailCallBack.getItem().getDescription());
            // If the pivots, contents or URL are missing, the no-message panel replaces the list
            // and no second request is made. Otherwise the contents request reports to
            // getProgramDetailContentData or getContentDataFail.
            if (programDetailCallBack.getItem().getPivots() == null ||
                    programDetailCallBack.getItem().getPivots().getContents() == null ||
                    programDetailCallBack.getItem().getPivots().getContents().getUrl() == null) {
                program_details_no_msg_rl.setVisibility(View.VISIBLE);
                program_details_content_rv.setVisibility(View.GONE);
            } else {
                programDetailPresenter.getProgramContentData(programDetailCallBack.getItem().getPivots().getContents().getUrl());
            }
        }
    }

    @Override
    public void getProgramDetailContentData(BrowseRootCallBack browseRootCallBack) {
        // Three cases. A null result or an empty items list shows the panel with its default text.
        // A first item with null children shows the panel with that item's title as the message.
        // In every other case the list stays visible.
        if (browseRootCallBack != null && !browseRootCallBack.getItems().isEmpty()) {
            if (browseRootCallBack.getItems().get(0).getChildren() == null) {
                program_details_no_msg_rl.setVisibility(View.VISIBLE);
                program_details_content_rv.setVisibility(View.GONE);
                program_details_nomsg_tv.setText(browseRootCallBack.getItems().get(0).getTitle());
            }
        } else {
            program_details_no_msg_rl.setVisibility(View.VISIBLE);
            program_details_content_rv.setVisibility(View.GONE);
        }
        // The adapter is handed the result in every case, including a null one, and is always told
        // to redraw.
        tuneInDetailContentAdapter.setData(browseRootCallBack);
        tuneInDetailContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getContentDataFail(Exception e, int code) {
        // A failed contents request looks the same to the user as an empty result: the panel is
        // shown and the list is hidden.
        program_details_no_msg_rl.setVisibility(View.VISIBLE);
        program_details_content_rv.setVisibility(View.GONE);
    }

    @Override
    public void getDataFail(Exception e, int code) {

    }

    @Override
    public void addFavoritesSuc() {
        // isfollowing and the icon change only once the server confirms; the error callbacks leave
        // both as they were, so the next tap retries the same action.
        isfollowing = true;
        setFavoriteStyle(true);
    }

    @Override
    public void addFavoritesEro() {

    }

    @Override
    public void deleteFavoriteSuc() {
        isfollowing = false;
        setFavoriteStyle(false);
    }

    @Override
    public void deleteFavoriteEro() {

    }

    @Override
    public void showLoading() {
        show(null);
    }

    @Override
    public void hideLoading() {
        hide();
    }

    /**
     * Expanded means the description and properties are visible and the row reads "Less" with the
     * _d icon. Collapsed hides both and reads "More" with the _n icon. Each call switches to the
     * other state.
     */
    private void setSeeStyle() {
        if (isSeeMore) {
            isSeeMore = false;
            program_details_des_tv.setVisibility(View.GONE);
            program_details_properties_ll.setVisibility(View.GONE);
            program_details_more_tv.setText("More");
            program_details_more_iv.setImageResource(R.drawable.tunein_details_mores_n);
        } else {
            isSeeMore = true;
            program_details_des_tv.setVisibility(View.VISIBLE);
            program_details_properties_ll.setVisibility(View.VISIBLE);
            program_details_more_tv.setText("Less");
            program_details_more_iv.setImageResource(R.drawable.tunein_details_mores_d);
        }
    }

    /**
     * Picks the _d favorites icon when the item is followed and the _n icon when it is not; it is
     * called after the detail loads and after each confirmed add or delete.
     */
    private void setFavoriteStyle(boolean isFavorite) {
        if (isFavorite) {
            program_details_favorite_iv.setImageResource(R.drawable.tunein_favorites_title_d);
        } else {
            program_details_favorite_iv.setImageResource(R.drawable.tunein_favorites_title_n);
        }
    }
}
