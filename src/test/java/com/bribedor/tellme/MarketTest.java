/*
 * Opens detail screens for packages whose listings come from the market and checks what each
 * screen shows and starts. The helpers read a view's text, a view's visibility, and the drawable
 * resource id behind the rating image, so a rating is checked as the image chosen, such as
 * rating_04_5 for Chess and rating_03 for Notes. Other tests take away the listing, the network or
 * the Google services provider, or recreate the screen from saved state.
 */
package com.bribedor.tellme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribedor.tellme.bean.AppBean;
import com.bribedor.tellme.db.DBUtils;
import com.bribedor.tellme.model.AppsInformation;
import com.google.android.gsf.GservicesProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** An app's details fetched from the market, and the actions on them. */
public class MarketTest extends PhoneTest {

	static String text(AppDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	static int visibility(AppDetailActivity detail, int id) {
		return detail.findViewById(id).getVisibility();
	}

	static int ratingImage(AppDetailActivity detail) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so ratings compare
		// by resource id rather than by pixels.
		return shadowOf(((ImageView) detail.findViewById(R.id.rating)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstLookFetchesShowsAndStoresTheListing() {
		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		assertEquals("Play chess against the phone or a friend, with ten levels and hints.", text(chess, R.id.description));
		assertEquals(R.drawable.rating_04_5, ratingImage(chess));
		assertEquals(View.VISIBLE, visibility(chess, R.id.feedbackButton));
		AppBean stored=DBUtils.getAppInfoByPackage(app, "com.example.chess");
		assertEquals("Knight Moves Studio", stored.getCreatorName());
		assertEquals(1520, stored.getRatingCount());

		AppDetailActivity notes=open("com.example.notes", "Notes").get();
		assertEquals(R.drawable.rating_03, ratingImage(notes));
		assertEquals(View.GONE, visibility(notes, R.id.feedbackButton));
	}

	@Test
	public void unlistedAppOrNoNetworkShowsWhy() {
		AppDetailActivity unknown=open("com.example.unknown", "Unknown").get();

		// A package the market does not list is expected to show not_from_googleplay and to hide
		// every action that needs a listing.
		assertEquals(app.getString(R.string.not_from_googleplay), text(unknown, R.id.errorText));
		for (int id : new int[] { R.id.description, R.id.viewMore, R.id.share, R.id.postReview, R.id.feedbackButton }) {
			assertEquals(View.GONE, visibility(unknown, id));
		}

		networkDown();
		AppDetailActivity offline=open("com.example.chess", "Chess").get();
		assertEquals(app.getString(R.string.internet_problem), text(offline, R.id.errorText));
		assertEquals(View.VISIBLE, visibility(offline, R.id.errorText));
	}

	@Test
	public void phoneWithoutGoogleServicesShowsWhy() {
		// Registering null under the authority replaces the provider PhoneTest set up, so the app
		// finds no Google services; the screen is expected to report this with the same
		// internet_problem text.
		ShadowContentResolver.registerProviderInternal(GservicesProvider.AUTHORITY, null);

		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		assertEquals(app.getString(R.string.internet_problem), text(chess, R.id.errorText));
	}

	@Test
	public void shareReviewAndViewMore() {
		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		chess.findViewById(R.id.share).performClick();
		Intent chooser=shadowOf(chess).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared=chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"https://market.android.com/search?q=pname:com.example.chess\n"));

		chess.findViewById(R.id.postReview).performClick();
		Intent review=shadowOf(chess).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.example.chess", review.getDataString());

		chess.findViewById(R.id.viewMore).performClick();
		AlertDialog dialog=(AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(text(chess, R.id.description), ((TextView) dialog.findViewById(R.id.description)).getText().toString());

		AppDetailActivity weather=open("com.example.weather", "Weather").get();
		weather.findViewById(R.id.viewMore).performClick();
		dialog=(AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The weather listing is expected to lack a description, so the dialog shows the fallback
		// text, trailing space included.
		assertEquals("No description available. ", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
	}

	@Test
	public void recreatedFromSavedStateWithoutTheAppMap() {
		ActivityController<AppDetailActivity> controller=open("com.example.chess", "Chess");
		Bundle saved=new Bundle();
		controller.saveInstanceState(saved);
		// With APP_MAP emptied, the recreated screen has to find the name, icon and rating without
		// it.
		AppsInformation.APP_MAP.clear();

		AppDetailActivity recreated=Robolectric.buildActivity(AppDetailActivity.class,
				controller.getIntent()).setup(saved).get();

		assertEquals("Chess", text(recreated, R.id.app_name));
		assertTrue(((ImageView) recreated.findViewById(R.id.image)).getDrawable() != null);
		assertEquals(R.drawable.rating_04_5, ratingImage(recreated));
	}
}
