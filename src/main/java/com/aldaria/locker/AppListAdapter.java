/*
 * Adapts the activity's apps list for a ListView. Row count and items come straight from
 * activity.apps, rows reuse app_list_item views, and each row's radio button takes its state from
 * the map checked, keyed by position, so redrawing a row shows whatever that map holds.
 */
package com.aldaria.locker;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.HashMap;

/**
 * Rows of SelectAppActivity: each app's label and icon on a radio button, checked as checked says.
 */
public class AppListAdapter extends BaseAdapter {
	private SelectAppActivity activity;
	HashMap checked = new HashMap();

	/**
	 * Seeds every position present at construction with false. A position added to apps later has
	 * no entry, and getView then shows it unchecked because get returns null and
	 * Boolean.TRUE.equals(null) is false.
	 */
	public AppListAdapter(SelectAppActivity activity) {
		this.activity = activity;
		for (int i = 0; i < activity.apps.size(); i++) {
			checked.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return activity.apps.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false lets the ListView add the row itself. A recycled
			// row keeps its old text and icon, so both branches below set them again.
			convertView = activity.inflater.inflate(R.layout.app_list_item, parent, false);
		}
		RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.app_checked);
		ResolveInfo ri = (ResolveInfo) getItem(position);
		// The default row is an empty ResolveInfo, which PackageManager can't label.
		if (activity.showDefault && position == 0) {
			radioButton.setText(R.string.default_app);
			radioButton.setCompoundDrawables(null, null, null, null);
		} else {
			radioButton.setText(activity.getLabel(ri));
			radioButton.setCompoundDrawablesWithIntrinsicBounds(activity.getIcon(ri), null, null, null);
		}
		radioButton.setChecked(Boolean.TRUE.equals(checked.get(position)));
		return convertView;
	}
}
