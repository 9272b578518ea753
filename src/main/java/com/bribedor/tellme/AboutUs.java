package com.bribedor.tellme;

import android.app.Activity;
import android.os.Bundle;

/**
 * A short text about the app, opened from the options menu.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}
}
