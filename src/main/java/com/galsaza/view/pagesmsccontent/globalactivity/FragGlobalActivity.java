/*
 * Shows one TextView with the global_mode_switch string when started with type 1, and finishes at
 * once for any other type.
 */
package com.galsaza.view.pagesmsccontent.globalactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;

/** The page picked by the int extra KEY_FRAGMENT_TYPE; type 1 is the mode switch page. */
public class FragGlobalActivity extends FragmentActivity {
    public static final String KEY_FRAGMENT_TYPE = "fragment_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so an intent without it also finishes. The return keeps
        // setContentView from running after finish.
        if (getIntent().getIntExtra(KEY_FRAGMENT_TYPE, 0) != 1) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setText(R.string.global_mode_switch);
        setContentView(title);
    }
}
