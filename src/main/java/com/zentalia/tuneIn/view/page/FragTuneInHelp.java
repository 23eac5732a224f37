/*
 * Help page that gives BaseFragment the frag_tunein_help layout and leaves its setup, listener and
 * data hooks empty, so only the static layout content appears.
 */
package com.zentalia.tuneIn.view.page;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;

/**
 * help页
 */
public class FragTuneInHelp extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_help;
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
