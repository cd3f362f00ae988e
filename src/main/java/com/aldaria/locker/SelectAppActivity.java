/*
 * An activity that lists every launcher activity as a radio-button row, optionally with a blank
 * "default" row at position 0, and returns the user's pick. Selecting a row stores its label and a
 * "package/class" component string. OK returns these together with the caller's key extras, while
 * Cancel or Back leaves the RESULT_CANCELED set at startup. getLabel and getIcon cache values per
 * ResolveInfo, so each is loaded from the PackageManager only once.
 */
package com.aldaria.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.HashMap;
import java.util.List;

public class SelectAppActivity extends Activity implements
		View.OnClickListener,
		AdapterView.OnItemClickListener {

	private AppListAdapter adapter;
	private Button okButton;
	private Button cancelButton;
	private ListView listView;

	/**
	 * Extra keys used both in the incoming intent and in the result intent.
	 */
	public static String EXTRA_APP_NAME_KEY = "extra_app_name_key";
	public static String EXTRA_APP_NAME_VALUE = "extra_app_name_value";
	public static String EXTRA_APP_INTENT_KEY = "extra_app_intent_key";
	public static String EXTRA_APP_INTENT_VALUE = "extra_app_intent_value";

	public static String EXTRA_SHOW_DEFAULT_KEY = "extra_show_default";
	public static String EXTRA_APP_COMPONENT_KEY = "extra_app_component_key";
	public static String EXTRA_APP_COMPONENT_VALUE = "extra_app_component_value";

	PackageManager packageManager;
	List apps;
	LayoutInflater inflater;
	boolean showDefault = false;
	private String appName = null;
	private String appLabel = null;
	private String appComponent = null;
	private HashMap labelCache = new HashMap();
	HashMap iconCache = new HashMap();
	String appComponentValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so every exit other than OK reports a cancellation.
		setResult(RESULT_CANCELED);
		final Intent data = getIntent();
		if (data == null) {
			finish();
		}

		appName = data.getStringExtra(EXTRA_APP_NAME_KEY);
		appLabel = data.getStringExtra(EXTRA_APP_NAME_VALUE);

		appComponent = data.getStringExtra(EXTRA_APP_COMPONENT_KEY);
		// Preloaded from the caller. If OK is pressed with nothing selected, the incoming
		// component value is returned unchanged.
		appComponentValue = data.getStringExtra(EXTRA_APP_COMPONENT_VALUE);

		showDefault = data.getBooleanExtra(EXTRA_SHOW_DEFAULT_KEY, false);
		packageManager = getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		apps = packageManager.queryIntentActivities(mainIntent, 0);

		if (showDefault) {
			// A blank placeholder ResolveInfo for the default row. selectItem handles index 0
			// specially, so it is never resolved to a label or component.
			apps.add(0, new ResolveInfo());
		}

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.app_list);
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(this);

		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The bounds guard keeps selectItem from indexing past the app list.
		if (position >= 0 && position < apps.size()) {
			selectItem(position);
			((RadioButton) view.findViewById(R.id.app_checked)).setChecked(true);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			Intent data = new Intent();

			// The name and label go back only when the caller supplied a non-empty name key. The
			// component key and value are always returned, even if null.
			if (!TextUtils.isEmpty(appName)) {
				data.putExtra(EXTRA_APP_NAME_KEY, appName);
				data.putExtra(EXTRA_APP_NAME_VALUE, appLabel);
			}

			data.putExtra(EXTRA_APP_COMPONENT_KEY, appComponent);
			data.putExtra(EXTRA_APP_COMPONENT_VALUE, appComponentValue);

			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (view == cancelButton) {
			finish();
		}
	}

	void selectItem(int index) {
		appLabel = null;
		appComponentValue = null;

		// set all to false
		for (int i = 0; i < listView.getCount(); i++) {
			// Only entries already in the checked map are reset. getChildAt indexes visible rows
			// rather than adapter positions, so every row on screen is unchecked.
			if (i < adapter.checked.size()) {
				adapter.checked.put(i, false);
			}
			// also have to change the view
			if (i < listView.getChildCount()) {
				RadioButton radioButton = (RadioButton) listView.getChildAt(i)
						.findViewById(R.id.app_checked);
				radioButton.setChecked(false);
			}
		}

		ResolveInfo ri = (ResolveInfo) apps.get(index);
		// The default row yields empty strings, which callers can tell apart from null, meaning
		// nothing was picked.
		if ((showDefault) && (index == 0)) {
			appLabel = "";
			appComponentValue = "";
		} else {
			appLabel = getLabel(ri);
			appComponentValue = getComponentName(ri);
		}

		adapter.checked.put(index, true);
	}

	/**
	 * The cache is keyed by the ResolveInfo object, so loadLabel runs once per entry however often
	 * rows are rebound.
	 */
	final String getLabel(ResolveInfo ri) {
		String label;
		if (labelCache.containsKey(ri))
			label = (String) labelCache.get(ri);
		else {
			label = ri.loadLabel(packageManager).toString();
			labelCache.put(ri, label);
		}
		return label;
	}

	final Drawable getIcon(ResolveInfo ri) {
		Drawable icon;
		if (iconCache.containsKey(ri))
			icon = (Drawable) iconCache.get(ri);
		else {
			icon = ri.loadIcon(packageManager);
			iconCache.put(ri, icon);
		}
		return icon;
	}

	/**
	 * Returns "package/class", for example "com.example/com.example.Main". It falls back to
	 * serviceInfo when activityInfo is null.
	 */
	static String getComponentName(ResolveInfo ri) {
		String name;
		if (ri.activityInfo != null)
			name = ri.activityInfo.applicationInfo.packageName + "/" + ri.activityInfo.name;
		else
			name = ri.serviceInfo.applicationInfo.packageName + "/" + ri.serviceInfo.name;
		return name;
	}

}
