/*
 * Shows the settings page with a top bar whose list, search and left icons are visible and whose
 * middle icon is hidden. The back bar and the sign-out text call the shared device-option listener
 * held in TuneInConfig; sign-out also passes fragId. The list icon opens a menu tagged with the
 * settings page type. The search icon pushes a new search page onto the same fragment stack. Views
 * are looked up in initValues, and initListener depends on them being set.
 */
package com.zentalia.tuneIn.view.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;

public class FragTuneInSetting extends BaseFragment {


    private TextView tunein_setting_signout;

    private ImageView top_list;
    private ImageView left_icon;
    private ImageView mid_icon;
    private ImageView top_search;
    private LinearLayout top_back_ll;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_settings;
    }

    @Override
    protected void initValues() {
        tunein_setting_signout = rootView.findViewById(R.id.tunein_setting_signout);
        initIndexPage();
    }

    /**
     * 初始化首页控件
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

        top_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this page the top-left bar opens the side menu, unlike the search page where
                // it pops back.
                TuneInConfig.monOPtionDeviceListener.openLeftMenu(getActivity());
            }
        });
        tunein_setting_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fragId tells the listener which fragment stack the sign-out starts from.
                TuneInConfig.monOPtionDeviceListener.signout(getActivity(),fragId);
            }
        });
        top_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //List pop
                TuneInToolUtils.showMenuList(getActivity(), top_list, fragId, PageType.SETTING);
            }
        });
        top_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh search page. It is given this page's fragId, so its
                // result clicks and its back action work on the same stack.
                FragTuneInSearch search = new FragTuneInSearch();
                search.setFragId(fragId);
                TuneInFragTabUtils.addFrag(getActivity(), fragId, search, true);
            }
        });

    }

    @Override
    protected void initData() {

    }


}
