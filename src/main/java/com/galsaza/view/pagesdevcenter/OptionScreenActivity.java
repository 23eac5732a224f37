/*
 * Base of the device-option screens: each subclass passes a title string id, and onCreate shows
 * that title above a text listing of the intent's extras built by details().
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.model.DeviceItem;

import java.util.Collection;
import java.util.TreeSet;

/** A screen opened from the device options: its title and the extras it was handed, one a line. */
public abstract class OptionScreenActivity extends Activity {
    private final int titleId;

    protected OptionScreenActivity(int titleId) {
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_screen);
        ((TextView) findViewById(R.id.option_title)).setText(titleId);
        ((TextView) findViewById(R.id.option_details)).setText(details());
    }

    /**
     * Keys go through a TreeSet, so they come out sorted and the order is the same each time. A
     * collection lists each item on its own indented line, a DeviceItem shows its Name, and any
     * other value prints as text. Example: extras a=[x, y] and b=2 give the lines "a: ", "  x", "
     * y", "b: 2".
     */
    protected String details() {
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return "";
        }
        for (String key : new TreeSet<String>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(key).append(": ");
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    text.append("\n  ").append(item);
                }
            } else if (value instanceof DeviceItem) {
                text.append(((DeviceItem) value).Name);
            } else {
                text.append(value);
            }
            text.append('\n');
        }
        return text.toString();
    }
}
