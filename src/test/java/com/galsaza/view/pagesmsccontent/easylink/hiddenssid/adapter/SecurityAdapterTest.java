/*
 * Binds two SecurityItem rows through SecurityAdapter into a RecyclerView. It checks each row's
 * label, and that only the row whose flag is true shows its selection mark.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model.SecurityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecurityAdapterTest {
    @Test
    public void fillsLabelAndShowsMarkOnlyOnSelectedRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The list is built by hand inside a bare Activity, so the adapter runs without any screen
        // of the app around it.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SecurityAdapter(new ArrayList<>(Arrays.asList(
                new SecurityItem("WPA2", true), new SecurityItem("None", false)))));
        activity.setContentView(list);
        // A RecyclerView creates no rows until it is measured and laid out. The fixed 480 by 800
        // size leaves room for both rows, so getChildCount is 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("WPA2", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("None", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rb_select).getVisibility());
        // The unselected mark is INVISIBLE, not GONE, so it still takes up its space in the row.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.rb_select).getVisibility());
    }
}
