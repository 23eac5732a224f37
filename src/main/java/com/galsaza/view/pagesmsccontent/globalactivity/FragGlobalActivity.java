package com.galsaza.view.pagesmsccontent.globalactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;

/** Hosts the page of the type it is given (KEY_FRAGMENT_TYPE); type 1 is the mode switch page. */
public class FragGlobalActivity extends FragmentActivity {
    public static final String KEY_FRAGMENT_TYPE = "fragment_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        if (getIntent().getIntExtra(KEY_FRAGMENT_TYPE, 0) == 1) {
            page.setText(R.string.global_page_mode_switch);
        }
        setContentView(page);
    }
}
