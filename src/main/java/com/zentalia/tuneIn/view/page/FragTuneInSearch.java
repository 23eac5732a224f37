/*
 * Shows a search page: pressing the keyboard's search action sends the typed text to the
 * presenter, which reports back through this fragment's view callbacks. Those callbacks either
 * fill the result list or show a no-results message. The views, adapter and presenter are created
 * in initValues, and initListener attaches handlers to them, so initValues must run before
 * initListener. Tapping a result goes to a shared helper along with this page's fragId, and the
 * back bar pops this page.
 */
package com.zentalia.tuneIn.view.page;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.presenter.SearchPresenter;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.adapter.TuneInSearchAdapter;
import com.zentalia.tuneIn.view.adapter.TuneInSearchChildAdapter;
import com.zentalia.tuneIn.view.page.iView.TuneInSearchView;

public class FragTuneInSearch extends BaseFragment implements TuneInSearchView {

    private RelativeLayout search_no_msg_rl;
    private TextView search_no_msg_tv;
    private TextView search_tips;
    private EditText search_ed;
    private LinearLayout top_back_ll;
    private RecyclerView search_rv;
    private SearchPresenter searchPresenter;
    private TuneInSearchAdapter searchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_search;
    }

    @Override
    protected void initValues() {
        // The presenter gets this fragment as its view, so its answers come back through
        // getSearchData, getSearchNoMsg and the loading callbacks below.
        searchPresenter = new SearchPresenter(getActivity(), this);
        search_ed = rootView.findViewById(R.id.search_ed);
        search_tips = rootView.findViewById(R.id.search_tips);
        search_rv = rootView.findViewById(R.id.search_rv);
        search_no_msg_rl = rootView.findViewById(R.id.search_no_msg_rl);
        search_no_msg_tv = rootView.findViewById(R.id.search_no_msg_tv);
        top_back_ll = rootView.findViewById(R.id.top_back_ll);

        // The adapter is attached to the list once, here; later results only replace its data.
        searchAdapter = new TuneInSearchAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        search_rv.setLayoutManager(linearLayoutManager);
        search_rv.setAdapter(searchAdapter);
    }

    @Override
    protected void initListener() {
        search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query, and the text is sent as typed, even
                // when empty. Returning false for any other action leaves it to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPresenter.getSearchData(search_ed.getText().toString());
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Clicked children are passed on with fragId, so the helper acts on the same fragment
        // stack this page belongs to.
        searchAdapter.setOnItemClickListener(new TuneInSearchChildAdapter.OnItemClickListener() {
            @Override
            public void itemClick(BrowseRootCallBack.ItemsBean.ChildrenBean children) {
                TuneInToolUtils.childItemclick(getActivity(), fragId, children);
            }
        });

        // The back bar removes this page from the stack.
        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuneInFragTabUtils.popBack(getActivity());
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void getSearchData(BrowseRootCallBack searchCallBack) {
        // New results replace the adapter data and the whole list is redrawn. The no-result panel
        // and the hint are then hidden, so only the list is visible.
        searchAdapter.setData(searchCallBack);
        searchAdapter.notifyDataSetChanged();
        search_no_msg_rl.setVisibility(View.GONE);
        search_tips.setVisibility(View.GONE);
        search_rv.setVisibility(View.VISIBLE);
    }

    /**
     * Focus is cleared from the edit text first. The input method service is then asked to close
     * the keyboard for the edit text's window, with no extra flags.
     */
    public void hideSoftKeyboard() {
        // 隐藏软键盘
        search_ed.clearFocus();
        InputMethodManager imm = (InputMethodManager) search_ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
    }


    @Override
    public void getSearchNoMsg(BrowseRootCallBack browseRootCallBack) {
        // In the no-result case, the message shown is the title of the first item in the callback,
        // so the callback is expected to hold at least one item. The list and the hint are hidden.
        search_no_msg_rl.setVisibility(View.VISIBLE);
        search_no_msg_tv.setText(browseRootCallBack.getItems().get(0).getTitle());
        search_tips.setVisibility(View.GONE);
        search_rv.setVisibility(View.GONE);
    }

    @Override
    public void getSearchDataFail(Exception exception, int code) {

    }

    @Override
    public void showLoading() {
        // Both the loading display and hiding it are handed to the base fragment's show and hide
        // helpers.
        show(null);
    }

    @Override
    public void hideLoading() {
        hide();
    }

}
