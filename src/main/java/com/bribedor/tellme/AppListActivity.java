/*
 * Builds the launcher's list from the static AppsInformation.APPS, one plain text row per app name
 * in the same order, and on a tap starts AppDetailActivity with that app's name as the
 * "ARG_ITEM_ID" extra.
 */
package com.bribedor.tellme;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bribedor.tellme.bean.AppBean;
import com.bribedor.tellme.model.AppsInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the installed apps by name and opens an app's details on a tap.
 */
public class AppListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The new instance is not kept; the loop below reads only the static APPS list.
		new AppsInformation(getPackageManager());
		List<String> names=new ArrayList<String>();
		for (AppBean app : AppsInformation.APPS) {
			names.add(app.getAppName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent=new Intent(this, AppDetailActivity.class);
		// The tapped position indexes APPS directly, which matches the right app only while APPS
		// keeps the order the names were added in.
		intent.putExtra("ARG_ITEM_ID", AppsInformation.APPS.get(position).getAppName());
		startActivity(intent);
	}
}
