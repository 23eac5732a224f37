/*
 * A fragment page that gives BaseFragment the frag_tunein_add_custom_url layout and does no work
 * in its init hooks.
 */
package com.zentalia.tuneIn.view.page;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;

public class FragAddCustomUrl extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_add_custom_url;
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
