/*
 * Shows the top level of the browse tree as a vertical list and lets the user drill into it.
 * initValues creates the presenter with this fragment as its view and attaches
 * TuneInBrowseRootAdapter. initData asks the presenter to load the URL given through setUrl, and
 * the response arrives in getBrowseData, which replaces the adapter's data and redraws the list.
 * Taps on child rows are routed by their default action name to a nested listing or a program
 * detail page, and the header buttons open the left menu, the page menu or search. Every new page
 * gets this fragment's fragId and goes through TuneInFragTabUtils.
 */
package com.zentalia.tuneIn.view.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.presenter.TuneInBrowsePresenter;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.adapter.TuneInBrowseRootAdapter;
import com.zentalia.tuneIn.view.adapter.TuneInBrowseRootChildAdapter;
import com.zentalia.tuneIn.view.page.iView.TuneInBrowseView;

/**
 * Browse页
 */
public class FragTuneInBrowse extends BaseFragment implements TuneInBrowseView {
    private RecyclerView browse_rv;
    private TuneInBrowseRootAdapter tuneInBrowseRootAdapter;
    /**
     * URL the presenter loads in initData, so setUrl must be called before that runs;
     * FragTuneInCenter does so right after constructing this page.
     */
    private String url = "";
    private TuneInBrowsePresenter tuneInBrowsePresenter;


    private LinearLayout top_back_ll;
    private ImageView top_search;
    private ImageView top_list;

    private ImageView left_icon;
    private ImageView mid_icon;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_browse;
    }

    @Override
    protected void initValues() {
        // The presenter holds this fragment as its TuneInBrowseView, so it can report back through
        // getBrowseData, getBrowseFail, showLoading and hideLoading.
        tuneInBrowsePresenter = new TuneInBrowsePresenter(getActivity(), this);
        browse_rv = (RecyclerView) rootView.findViewById(R.id.browse_rv);

        tuneInBrowseRootAdapter = new TuneInBrowseRootAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        browse_rv.setLayoutManager(layoutManager);
        browse_rv.setAdapter(tuneInBrowseRootAdapter);
        // initIndexPage looks up header views in the same rootView, so like the lookups above it
        // needs the layout already inflated.
        initIndexPage();
    }

    /**
     * Sets up the shared header for this page: the menu button, search button and left icon are
     * shown, and the middle icon is hidden.
     */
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
        // The back area opens the left menu through the listener held statically in TuneInConfig,
        // rather than popping the stack as the nested pages do.
        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TuneInConfig.monOPtionDeviceListener.openLeftMenu(getActivity());
            }
        });
        // The root adapter hands this listener to each row's child adapter, so it must be set
        // before the data arrives; initValues has already built the adapter.
        tuneInBrowseRootAdapter.setOnItemClickListener(new TuneInBrowseRootChildAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                // Routing uses the default behavior's action name: "Browse" opens a nested listing
                // with actions.browse.url, "Profile" opens FragProgramDetail with
                // actions.profile.url, and any other name does nothing. For example, a child whose
                // action name is "Profile" opens the detail page with its profile URL.
                if (childrenBean.getBehaviors().getDefault().getActionName().equals("Browse")) {
                    FragTuneInBrowseFllowing fragTuneInBrowseFllowing = new FragTuneInBrowseFllowing();
                    fragTuneInBrowseFllowing.setFragId(fragId);
                    fragTuneInBrowseFllowing.setUrl(childrenBean.getActions().getBrowse().getUrl());
                    // The new page gets the same fragId and its URL before it is added with the
                    // final flag set to true, so its own initData finds the URL already set.
                    TuneInFragTabUtils.addFrag(getActivity(), fragId, fragTuneInBrowseFllowing, true);
                    Log.d("FragTuneInBrowse", "url=" + childrenBean.getActions().getBrowse().getUrl());
                } else if (childrenBean.getBehaviors().getDefault().getActionName().equals("Profile")) {
                    FragProgramDetail fragProgramDetail = new FragProgramDetail();
                    fragProgramDetail.setUrl(childrenBean.getActions().getProfile().getUrl());
                    fragProgramDetail.setFragId(fragId);
                    TuneInFragTabUtils.addFrag(getActivity(), fragId, fragProgramDetail, true);
                    Log.d("FragProgramDetail", "url=" + childrenBean.getActions().getProfile().getUrl());
                }
            }
        });
        top_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same menu helper as the home page, but passed PageType.BROWSE instead of
                // PageType.HOME.
                TuneInToolUtils.showMenuList(getActivity(), top_list, fragId, PageType.BROWSE);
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
    }

    @Override
    protected void initData() {
        // Loads whatever url setUrl stored; nothing checks it here, so the caller must set it
        // before the fragment is shown.
        tuneInBrowsePresenter.getBrowseData(url);
    }

    @Override
    public void getBrowseData(BrowseRootCallBack browseRootCallBack) {
        // setData swaps in the new response, and notifyDataSetChanged redraws all rows; without
        // the notify the list would keep showing the old rows.
        tuneInBrowseRootAdapter.setData(browseRootCallBack);
        tuneInBrowseRootAdapter.notifyDataSetChanged();
    }

    @Override
    public void getBrowseFail(Exception e, int code) {

    }

    @Override
    public void showLoading() {
        // Loading indicator provided by BaseFragment, shown here with a null argument.
        show(null);
    }

    @Override
    public void hideLoading() {
        hide();
    }
}
