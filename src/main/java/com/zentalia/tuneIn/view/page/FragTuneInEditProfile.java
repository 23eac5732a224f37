/*
 * Edit profile page that supplies only its layout, frag_edit_profile, to BaseFragment; its setup,
 * listener and data hooks are empty, so it shows that layout as it is.
 */
package com.zentalia.tuneIn.view.page;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;

/**
 * EditProfile页
 */
public class FragTuneInEditProfile extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.frag_edit_profile;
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
