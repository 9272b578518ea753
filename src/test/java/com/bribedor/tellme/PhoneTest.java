/*
 * Base for the app's Robolectric tests. Before each test it takes the application context, makes
 * AsyncTasks run their background work at once on the calling thread, registers the Google
 * services provider and adds ACCOUNT. Tests install user apps and reach a detail screen with open,
 * which goes through the launcher list, and can call networkDown before open so the app sees no
 * active network.
 */
package com.bribedor.tellme;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;

import com.google.android.gsf.GoogleSignIn;
import com.google.android.gsf.GservicesProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The phone under Robolectric: the Google services stand-ins, a Google account, and background
 * tasks run as soon as they are started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows=GoogleSignIn.class)
public abstract class PhoneTest {
	static final Account ACCOUNT=new Account("me@example.com", "com.google");

	Context app;

	@Before
	public void setUpPhone() {
		app=RuntimeEnvironment.getApplication();
		// Runnable::run executes each task's background part inline on the calling thread; results
		// posted to the main looper still wait until it is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(GservicesProvider.class, GservicesProvider.AUTHORITY);
		shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
	}

	/** Installs a user app with a label and an adaptive icon. */
	void install(String packageName, String label) {
		PackageInfo p=new PackageInfo();
		p.packageName=packageName;
		// No flags are set, so the package counts as a user app rather than a system one.
		p.applicationInfo=new ApplicationInfo();
		p.applicationInfo.packageName=packageName;
		p.applicationInfo.nonLocalizedLabel=label;
		shadowOf(app.getPackageManager()).installPackage(p);
		GradientDrawable layer=new GradientDrawable();
		layer.setSize(108, 108);
		// Both layers are 108 by 108, the full size of an adaptive icon layer.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(packageName, new AdaptiveIconDrawable(layer, layer));
	}

	void networkDown() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Taps the app's name in the launcher's list and opens the details it asks for. */
	ActivityController<AppDetailActivity> open(String packageName, String label) {
		install(packageName, label);
		AppListActivity list=Robolectric.setupActivity(AppListActivity.class);
		ListAdapter names=list.getListAdapter();
		for (int i=0; i<names.getCount(); i++) {
			// A missing label means no click, so the next started intent is null; a label listed
			// twice is clicked twice.
			if (label.equals(names.getItem(i))) {
				list.getListView().performItemClick(null, i, i);
			}
		}
		Intent intent=shadowOf(list).getNextStartedActivity();
		ActivityController<AppDetailActivity> detail=Robolectric.buildActivity(AppDetailActivity.class, intent).setup();
		// Idling runs whatever the detail screen posted to the main thread while starting, before
		// the test reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}
}
