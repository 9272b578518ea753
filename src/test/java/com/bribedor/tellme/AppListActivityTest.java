/*
 * Checks the launcher list and the options-menu screens under Robolectric. Each test reaches a
 * detail screen through PhoneTest.open, which taps the app's row in a fresh launcher list, then
 * checks what the list kept or what a menu item showed or started.
 */
package com.bribedor.tellme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribedor.tellme.model.AppsInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, and the options menu's screens. */
public class AppListActivityTest extends PhoneTest {

	@Test
	public void listsUserAppsAndOpensTheTappedOne() {
		PackageInfo system=new PackageInfo();
		system.packageName="com.example.system";
		system.applicationInfo=new ApplicationInfo();
		system.applicationInfo.nonLocalizedLabel="System Clock";
		// FLAG_SYSTEM marks this package as a system app, which the list is expected to leave out;
		// PhoneTest.install sets no flags, so Chess counts as a user app.
		system.applicationInfo.flags=ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).installPackage(system);

		AppDetailActivity detail=open("com.example.chess", "Chess").get();

		assertTrue(AppsInformation.APP_MAP.containsKey("Chess"));
		assertFalse(AppsInformation.APP_MAP.containsKey("System Clock"));
		assertEquals("Chess", ((TextView) detail.findViewById(R.id.app_name)).getText().toString());
		// assertSame requires the detail screen to show the very Drawable object held in the bean,
		// not an equal copy.
		assertSame(AppsInformation.APP_MAP.get("Chess").getIcon(),
				((ImageView) detail.findViewById(R.id.image)).getDrawable());
		int listed=AppsInformation.APPS.size();
		assertEquals(listed, Robolectric.setupActivity(AppListActivity.class).getListAdapter().getCount());
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		AppDetailActivity detail=open("com.example.chess", "Chess").get();

		shadowOf(detail).clickMenuItem(R.id.menu_help);

		AlertDialog dialog=(AlertDialog) ShadowAlertDialog.getLatestDialog();
		WebView page=(WebView) dialog.findViewById(R.id.helpWebView);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		// Opening the asset throws an IOException when help.html is not packaged, so this also
		// checks that the page exists.
		app.getAssets().open("help.html").close();
	}

	@Test
	public void aboutUsOpensAboutUs() {
		AppDetailActivity detail=open("com.example.chess", "Chess").get();

		shadowOf(detail).clickMenuItem(R.id.menu_about_us);

		assertEquals(AboutUs.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Creating AboutUs also checks that its layout inflates.
		Robolectric.setupActivity(AboutUs.class);
	}
}
