/*
 * Presents a menu of text options, each of which opens another page. initValues looks up the back
 * icon and the option views in the inflated layout. initListener then wires each option to build
 * its target fragment, give it this page's fragId and hand it to TuneInFragTabUtils. The browse
 * option also builds the starting URL for FragTuneInBrowse. No data is loaded, so initData has
 * nothing to do.
 */
package com.zentalia.tuneIn.view.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;

/**
 * 个人中心页
 */
public class FragTuneInCenter extends BaseFragment {

    private ImageView top_back;
    /**
     * One view per option; each must be looked up in initValues and given its click action in
     * initListener, so adding an option needs both steps.
     */
    private TextView center_option_home, center_option_ed_profile, center_option_setting,
            center_option_help, center_option_add_custom_url, center_option_browse,
            center_option_search,center_option_favorites;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_user_center;
    }

    @Override
    protected void initValues() {
        top_back = (ImageView) rootView.findViewById(R.id.center_top_back);
        // Each id must exist in frag_tunein_user_center; a missing one leaves its field null, and
        // initListener then fails when it sets that view's click listener.
        center_option_home = (TextView) rootView.findViewById(R.id.center_option_home);
        center_option_ed_profile = (TextView) rootView.findViewById(R.id.center_option_ed_profile);
        center_option_setting = (TextView) rootView.findViewById(R.id.center_option_setting);
        center_option_help = (TextView) rootView.findViewById(R.id.center_option_help);
        center_option_add_custom_url = (TextView) rootView.findViewById(R.id.center_option_add_custom_url);
        center_option_browse = (TextView) rootView.findViewById(R.id.center_option_browse);
        center_option_search = (TextView) rootView.findViewById(R.id.center_option_search);
        center_option_favorites = (TextView) rootView.findViewById(R.id.center_option_favorites);
    }

    @Override
    protected void initListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops this page off the stack through TuneInFragTabUtils.
                TuneInFragTabUtils.popBack(getActivity());
            }
        });
        center_option_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        center_option_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browse start URL is the fixed base UrlUtils.Browse_Url with the result of
                // TuneInToolUtils.getCommonUrl appended by plain string concatenation, so that
                // result must already be in a form that can follow the base.
                String tempUrl = UrlUtils.Browse_Url + TuneInToolUtils.getCommonUrl(getActivity());
                FragTuneInBrowse fragTuneInBrowse = new FragTuneInBrowse();
                fragTuneInBrowse.setFragId(fragId);
                // setUrl must come before replaceFrag, since FragTuneInBrowse reads url in its
                // initData.
                fragTuneInBrowse.setUrl(tempUrl);
                // Browse, edit profile, setting, help, custom URL and search all open through
                // replaceFrag with the final flag set to true.
                TuneInFragTabUtils.replaceFrag(getActivity(), fragId, fragTuneInBrowse, true);
            }
        });
        center_option_ed_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTuneInEditProfile fragTuneInEditProfile = new FragTuneInEditProfile();
                fragTuneInEditProfile.setFragId(fragId);
                TuneInFragTabUtils.replaceFrag(getActivity(), fragId, fragTuneInEditProfile, true);
            }
        });
        center_option_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTuneInSetting fragTuneInSetting = new FragTuneInSetting();
                fragTuneInSetting.setFragId(fragId);
                TuneInFragTabUtils.replaceFrag(getActivity(), fragId, fragTuneInSetting, true);
            }
        });
        center_option_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTuneInHelp fragTuneInHelp = new FragTuneInHelp();
                fragTuneInHelp.setFragId(fragId);
                TuneInFragTabUtils.replaceFrag(getActivity(), fragId, fragTuneInHelp, true);
            }
        });
        center_option_add_custom_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragAddCustomUrl fragAddCustomUrl = new FragAddCustomUrl();
                fragAddCustomUrl.setFragId(fragId);
                TuneInFragTabUtils.replaceFrag(getActivity(), fragId, fragAddCustomUrl, true);
            }
        });
        center_option_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTuneInSearch fragTuneInSearch = new FragTuneInSearch();
                fragTuneInSearch.setFragId(fragId);
                TuneInFragTabUtils.replaceFrag(getActivity(), fragId, fragTuneInSearch, true);
            }
        });
        center_option_favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragFavorites fragFavorites=new FragFavorites();
                fragFavorites.setFragId(fragId);
                // Favorites is the only option here opened with addFrag rather than replaceFrag.
                TuneInFragTabUtils.addFrag(getActivity(), fragId, fragFavorites, true);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
