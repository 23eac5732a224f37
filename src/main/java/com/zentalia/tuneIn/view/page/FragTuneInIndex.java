/*
 * Home page that loads a feed and shows it as a vertical list of sections. initValues creates
 * IndexPresenter with this fragment as its view and attaches a TuneInBrowseFollowingAdapter to the
 * FeedRootRecyclerView. initData requests the home data without a URL, and getBrowseData hands the
 * response to the adapter. A tap on a section's container navigation opens
 * FragTuneInBrowseFllowing with that link, a tap on a child item goes to
 * TuneInToolUtils.childItemclick, and the header buttons open the menu, search or the left menu.
 * It shares the header setup and the TuneInBrowseView callbacks with FragTuneInBrowse, but uses
 * the same adapter type as the nested browse page.
 */
package com.zentalia.tuneIn.view.page;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.custom.FeedRootRecyclerView;
import com.zentalia.tuneIn.presenter.IndexPresenter;
import com.zentalia.tuneIn.presenter.TuneInLoginPresenter;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.adapter.TuneInBrowseFollowingAdapter;
import com.zentalia.tuneIn.view.page.iView.TuneInBrowseView;

/**
 * 首页
 */
public class FragTuneInIndex extends BaseFragment implements TuneInBrowseView {

    private FeedRootRecyclerView index_rv;
    private IndexPresenter indexPresenter;
    /**
     * Same adapter type as FragTuneInBrowseFllowing, so home sections and nested listings render
     * and respond to taps alike.
     */
    private TuneInBrowseFollowingAdapter followingAdapter;
    private TuneInLoginPresenter tuneInLoginPresenter;
    private LinearLayout top_back_ll;
    private ImageView top_search;
    private ImageView top_list;

    private ImageView left_icon;
    private ImageView mid_icon;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_index;
    }

    @Override
    protected void initValues() {

        tuneInLoginPresenter = new TuneInLoginPresenter(getActivity(), null);
        followingAdapter = new TuneInBrowseFollowingAdapter(getActivity());
        indexPresenter = new IndexPresenter(getActivity(), this);
        index_rv = (FeedRootRecyclerView) rootView.findViewById(R.id.frag_tunein_index_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        index_rv.setLayoutManager(layoutManager);
        index_rv.setAdapter(followingAdapter);
        // Header views come from the same rootView; the menu, search and left icon are shown and
        // the middle icon is hidden, as on the browse page.
        initIndexPage();
    }

    private void initIndexPage() {
        top_back_ll = (LinearLayout) rootView.findViewById(R.id.top_back_ll);
        top_search = (ImageView) rootView.findViewById(R.id.top_search);
        top_list = (ImageView) rootView.findViewById(R.id.top_list);
        left_icon = (ImageView) rootView.findViewById(R.id.left_icon);
        mid_icon = (ImageView) rootView.findViewById(R.id.mid_icon);
        top_list.setVisibility(View.VISIBLE);
        top_search.setVisibility(View.VISIBLE);

        left_icon.setVisibility(View.VISIBLE);
        mid_icon.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        top_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On each tap of the list button, the token refresh is started before the menu is
                // shown.
                TuneInToolUtils.getRefreshTokenInfo(getActivity());
                // The menu is passed PageType.HOME here, where the browse page passes
                // PageType.BROWSE.
                TuneInToolUtils.showMenuList(getActivity(), top_list, fragId, PageType.HOME);
            }
        });
        top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTuneInSearch fragTuneInSearch = new FragTuneInSearch();
                fragTuneInSearch.setFragId(fragId);
                TuneInFragTabUtils.addFrag(getActivity(), fragId, fragTuneInSearch, true);
            }
        });
        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As on the browse page, back opens the left menu through TuneInConfig's static
                // listener rather than popping the stack.
                TuneInConfig.monOPtionDeviceListener.openLeftMenu(getActivity());
            }
        });
        followingAdapter.setOnContainerNavigationClickListener(new TuneInBrowseFollowingAdapter.OnContainerNavigationClickListener() {
            @Override
            public void onClick(BrowseRootCallBack.ItemsBean.ContainerNavigation containerNavigation) {
                // A null navigation is ignored; otherwise its URL is set on the new page before
                // the page is added, so the nested page loads that link in its initData.
                if (containerNavigation != null) {
                    FragTuneInBrowseFllowing fragTuneInBrowseFllowing = new FragTuneInBrowseFllowing();
                    fragTuneInBrowseFllowing.setFragId(fragId);
                    fragTuneInBrowseFllowing.setUrl(containerNavigation.getUrl());
                    TuneInFragTabUtils.addFrag(getActivity(), fragId, fragTuneInBrowseFllowing, true);
                }

            }
        });
        followingAdapter.setOnChildItemClickListener(new TuneInBrowseFollowingAdapter.OnChildItemClickListener() {
            @Override
            public void onitemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                TuneInToolUtils.childItemclick(getActivity(), fragId, childrenBean);
            }
        });
    }

    @Override
    protected void initData() {
        // getIndexData takes no URL, so unlike the browse pages this one needs no setUrl call
        // before it is shown.
        indexPresenter.getIndexData();
    }

    @Override
    public void getBrowseData(BrowseRootCallBack browseRootCallBack) {
        // Replaces the list content with the new response and redraws every row.
        followingAdapter.setData(browseRootCallBack);
        followingAdapter.notifyDataSetChanged();
    }

    @Override
    public void getBrowseFail(Exception e, int code) {

    }

    @Override
    public void showLoading() {
        show(null);
    }

    @Override
    public void hideLoading() {
        hide();
    }
}
