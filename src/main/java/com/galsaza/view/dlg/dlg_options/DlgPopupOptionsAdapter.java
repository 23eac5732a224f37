/*
 * Feeds the options popup's ListView. Ordinary rows are inflated or recycled for each position.
 * Every sleep_timer position returns the same timerRow, built in the constructor, so its switch,
 * time text and range bar keep their state across scrolls, and callers reach them through the
 * getters. setShutdownItems pushes the shutdown labels into the range bar. A switch click becomes
 * either a 0-minute selection or a replay of the range bar's current step to its listener.
 */
package com.galsaza.view.dlg.dlg_options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.skin.SkinResources;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the device options popup: icon and name of each option, greyed when its status is 2. The
 * sleep_timer row also holds the shutdown countdown text, its switch (turning it off selects 0
 * minutes, turning it on picks the range bar's step again) and the range bar of shutdown durations.
 */
public class DlgPopupOptionsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * setOptions stores the caller's list itself, so later changes to that list affect getCount
     * and getView.
     */
    private List<DlgPopupOptionsItemBase> options = new ArrayList<DlgPopupOptionsItemBase>();
    /**
     * Keys are read as indexes 0 to size-1 by setShutdownItems.
     */
    private HashMap<Integer, String> shutdownItems = new HashMap<Integer, String>();
    /**
     * One shared row for every sleep_timer position; it is built once, so its widgets and their
     * listeners persist.
     */
    private final View timerRow;
    private final TextView timeView;
    private final Switch timerSwitch;
    private final AlarmRangeBar rangeBar;
    /**
     * Kept as well as set on the range bar, so the switch can replay the current step to it.
     */
    private AlarmRangeBar.OnRangeBarChangeListener rangeListener;
    private DeviceOptionsDlg.OnMinutesSelectedListener minutesListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public DlgPopupOptionsAdapter(Context context, ListView listView) {
        this.context = context;
        // The ListView serves as parent for layout params only; false leaves the row unattached
        // until getView returns it.
        timerRow = LayoutInflater.from(context).inflate(R.layout.item_dlg_option_timer, listView, false);
        timeView = (TextView) timerRow.findViewById(R.id.vtime);
        timerSwitch = (Switch) timerRow.findViewById(R.id.vswitch);
        rangeBar = (AlarmRangeBar) timerRow.findViewById(R.id.vrange);
        // A click listener rather than a checked-change listener, so only taps react; the switch
        // has already toggled, so isChecked holds the new state.
        timerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timerSwitch.isChecked()) {
                    // Turning the switch off reports 0 minutes and does not call the range bar
                    // listener.
                    if (minutesListener != null) minutesListener.onMinutesSelected(0);
                } else if (rangeListener != null) {
                    // Turning the switch back on reports the step the range bar still shows, so
                    // the last chosen duration returns.
                    rangeListener.onThumbIndexChanged(rangeBar, rangeBar.getThumbIndex());
                }
            }
        });
    }

    public void setOnRangeBarChangeListener(AlarmRangeBar.OnRangeBarChangeListener l) {
        rangeListener = l;
        rangeBar.setOnRangeBarChangeListener(l);
    }

    public void setOnMinutesSelectedListener(DeviceOptionsDlg.OnMinutesSelectedListener l) {
        minutesListener = l;
    }

    /** No row holds a seek bar; the listener is kept for one. */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        seekBarListener = l;
    }

    /** Range-bar step to its label, from 0. */
    public void setShutdownItems(HashMap<Integer, String> items) {
        shutdownItems = items;
        // Example: {1:"15 min", 2:"30 min"} has size 2 but no key 0, so it gives labels [null, "15
        // min"] and drops key 2.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i);
        }
        rangeBar.setLabels(labels);
    }

    public HashMap<Integer, String> getShutdownItems() {
        // Returns the stored map itself.
        return shutdownItems;
    }

    /**
     * These getters expose the timer row's own widgets, so callers update the countdown and switch
     * state directly.
     */
    public TextView getTimeView() {
        return timeView;
    }

    public Switch getTimerSwitch() {
        return timerSwitch;
    }

    public AlarmRangeBar getRangeBar() {
        return rangeBar;
    }

    public void setOptions(List<DlgPopupOptionsItemBase> data) {
        options = data;
    }

    public List<DlgPopupOptionsItemBase> getOptions() {
        return options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they shift whenever the option list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Keeps recycled plain rows apart from the timer row; the timer position ignores
        // convertView in any case.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the type string decides, wherever the row sits; a null type counts as a plain row.
        return "sleep_timer".equals(options.get(position).type) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DlgPopupOptionsItemBase item = options.get(position);
        // Type 0 guarantees that convertView, when present, is a plain row, so it is safe to
        // reuse; otherwise a new one is inflated.
        View row = getItemViewType(position) == 1 ? timerRow
                : convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_dlg_option, parent, false);
        // Both row layouts must contain vname and vicon, because the same lookups run on the timer
        // row.
        TextView name = (TextView) row.findViewById(R.id.vname);
        name.setText(item.name);
        // Only status 1 counts as enabled; every other value disables the name.
        name.setEnabled(item.status == 1);
        ImageView icon = (ImageView) row.findViewById(R.id.vicon);
        // The icon is looked up by name through SkinResources on every bind.
        icon.setImageDrawable(SkinResources.getDrawableByName(context, 0, item.icon));
        // Example: status 2 gives alpha 0.4 and a disabled name; status 1 gives full opacity.
        icon.setAlpha(item.status == 1 ? 1f : 0.4f);
        return row;
    }
}
