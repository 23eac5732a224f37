/*
 * Shows one nested level of the browse tree, reached from a "Browse" action or from a container
 * navigation link. initValues builds the presenter and TuneInBrowseFollowingAdapter and makes the
 * title bar visible. initData loads the URL given through setUrl, and getFllowingData puts the
 * response header's title in the bar and the items in the list. Child taps go to
 * TuneInToolUtils.childItemclick with this fragment's fragId, and the back area pops the page.
 */
package com.zentalia.tuneIn.view.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.presenter.TuneInBrowseFllowingPresenter;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.adapter.TuneInBrowseFollowingAdapter;
import com.zentalia.tuneIn.view.page.iView.TuneInBrowseFllowingView;

/**
 * Browse子页面
 */
public class FragTuneInBrowseFllowing extends BaseFragment implements TuneInBrowseFllowingView {
    private final String TAG = "BrowseFllowing";
    private RecyclerView browse_children_prv;

    /**
     * Must be set through setUrl before initData runs; both pages that open this one call setUrl
     * before adding it.
     */
    private String url = "";
    private TuneInBrowseFllowingPresenter fllowingPresenter;
    private TuneInBrowseFollowingAdapter followingAdapter;
    private LinearLayout top_back_ll;
    private TextView top_title;
    private ImageView mid_icon;


    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_browse_following;
    }

    @Override
    protected void initValues() {
        fllowingPresenter = new TuneInBrowseFllowingPresenter(getActivity(), this);
        browse_children_prv = (RecyclerView) rootView.findViewById(R.id.browse_children_prv);
        top_back_ll = (LinearLayout) rootView.findViewById(R.id.top_back_ll);
        mid_icon = (ImageView) rootView.findViewById(R.id.mid_icon);
        // The middle icon is hidden and top_title is shown below, so the header displays the
        // loaded listing's title instead.
        mid_icon.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        browse_children_prv.setLayoutManager(layoutManager);
        followingAdapter = new TuneInBrowseFollowingAdapter(getActivity());
        browse_children_prv.setAdapter(followingAdapter);
        top_title = (TextView) rootView.findViewById(R.id.top_title);
        top_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the top-level pages, back here returns to the previous page through
                // TuneInFragTabUtils.
                TuneInFragTabUtils.popBack(getActivity());
            }
        });
        followingAdapter.setOnChildItemClickListener(new TuneInBrowseFollowingAdapter.OnChildItemClickListener() {
            @Override
            public void onitemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                // Child routing is delegated to the shared helper, so an item behaves the same
                // here as on the home page.
                TuneInToolUtils.childItemclick(getActivity(), fragId, childrenBean);

            }
        });
    }

    @Override
    protected void initData() {
        fllowingPresenter.getBrowseFllowingData(url);
    }

    @Override
    public void getFllowingData(BrowseRootCallBack browseRootCallBack) {
        // The title comes from the response header, so the bar stays blank until data arrives;
        // setData then replaces the rows and notifyDataSetChanged redraws them.
        top_title.setText(browseRootCallBack.getHeader().getTitle());
        followingAdapter.setData(browseRootCallBack);
        followingAdapter.notifyDataSetChanged();
    }

    @Override
    public void getFllowingError(Exception e, int code) {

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
