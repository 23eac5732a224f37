/*
 * Favorites page. initValues creates the presenter, the adapter, the options dialog and the header
 * views. initListener wires clicks onto those objects, so it needs them to exist first. initData
 * asks the presenter for the list, and the presenter answers through getFavoritesData. A long
 * press opens the dialog, which asks the presenter to delete the item. A successful delete arrives
 * in onAddorDeleteSuccess, which reloads the whole list. Row taps, the list menu and search all
 * open other pages under this fragment's fragId.
 */
package com.zentalia.tuneIn.view.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.custom.DlgOptionFavorites;
import com.zentalia.tuneIn.presenter.FavoritesPresenter;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.adapter.TuneInFavoritesAdapter;
import com.zentalia.tuneIn.view.page.iView.FavoritesView;

public class FragFavorites extends BaseFragment implements FavoritesView {
    private FavoritesPresenter favoritesPresenter;
    private TuneInFavoritesAdapter favoritesAdapter;
    private DlgOptionFavorites dlgOptionFavorites;
    private RecyclerView favorites_rv;

    private LinearLayout top_back_ll;
    private ImageView top_search, top_list;
    private ImageView left_icon,mid_icon;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_favorites;
    }

    @Override
    protected void initValues() {
        // The presenter gets this fragment as its view and reports results and loading state
        // through the FavoritesView methods below.
        favoritesPresenter = new FavoritesPresenter(getActivity(), this);
        favoritesAdapter = new TuneInFavoritesAdapter(getActivity());
        // One dialog instance serves every long-pressed row; setData swaps in the pressed item
        // before each show.
        dlgOptionFavorites = new DlgOptionFavorites(getActivity());
        favorites_rv = rootView.findViewById(R.id.favorites_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        favorites_rv.setLayoutManager(layoutManager);
        favorites_rv.setAdapter(favoritesAdapter);
        initIndexPage();
    }

    /**
     * Sets up the shared header for this page: the list and search buttons and the left icon are
     * shown, and the middle icon is hidden.
     */
    private void initIndexPage() {
        top_back_ll = rootView.findViewById(R.id.top_back_ll);
        top_search = rootView.findViewById(R.id.top_search);
        top_list = rootView.findViewById(R.id.top_list);
        left_icon = rootView.findViewById(R.id.left_icon);
        mid_icon = rootView.findViewById(R.id.mid_icon);
        top_list.setVisibility(View.VISIBLE);
        top_search.setVisibility(View.VISIBLE);
        left_icon.setVisibility(View.VISIBLE);
        mid_icon.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        favoritesAdapter.setOnItemClickListener(new TuneInFavoritesAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                TuneInToolUtils.childItemclick(getActivity(), fragId, childrenBean);
            }
        });

        favoritesAdapter.setOnItemLongClickListener(new TuneInFavoritesAdapter.OnItemLongClickListener() {
            @Override
            public void itemLongClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                // The dialog is loaded with the pressed child, so its delete option can report
                // that item's guide id back to the listener below.
                dlgOptionFavorites.setData(childrenBean);
                dlgOptionFavorites.show();
            }
        });
        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host opens the left menu through the static listener kept in TuneInConfig.
                TuneInConfig.monOPtionDeviceListener.openLeftMenu(getActivity());
            }
        });
        dlgOptionFavorites.setOnOptionClickListener(new DlgOptionFavorites.OnOptionClickListener() {
            @Override
            public void onclick(String guideId) {
                // The dialog closes as soon as the request is sent; the list itself refreshes only
                // after onAddorDeleteSuccess.
                favoritesPresenter.deleteFavorites(guideId);
                dlgOptionFavorites.dismiss();
            }
        });
        top_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuneInToolUtils.showMenuList(getActivity(), top_list, fragId, PageType.FAVORITE);
            }
        });
        top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTuneInSearch tuneInSearch = new FragTuneInSearch();
                // The search page gets this page's fragId, so it is added to the same tab and its
                // results resolve against the same host container.
                tuneInSearch.setFragId(fragId);
                TuneInFragTabUtils.addFrag(getActivity(), fragId, tuneInSearch, true);
            }
        });
    }

    @Override
    protected void initData() {
        favoritesPresenter.getFavoritesData();
    }

    @Override
    public void getFavoritesData(BrowseRootCallBack browseRootCallBack) {
        // notifyDataSetChanged follows setData so the RecyclerView rebinds with the new list.
        favoritesAdapter.setData(browseRootCallBack);
        favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddorDeleteSuccess() {
        // After any add or delete, the full list is fetched again instead of being edited locally
        // in the adapter.
        favoritesPresenter.getFavoritesData();
    }

    @Override
    public void onOptionError() {

    }

    @Override
    public void onGetDataError() {

    }

    @Override
    public void showLoading() {
        // The presenter's loading state maps onto BaseFragment's show and hide.
        show(null);
    }

    @Override
    public void hideLoading() {
        hide();
    }
}
