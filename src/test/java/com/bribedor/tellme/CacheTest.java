/*
 * Seeds the SQLite cache through DBUtils with an aged Chess row, then opens Chess and checks
 * whether the screen shows the stored row or fetches from the market again, depending on the row's
 * age and on the network. The stored values differ from the market's (rating 2.0 against the 4.5
 * that rating_04_5 shows, and no creator), so the rating image and the stored creator reveal which
 * source was used.
 */
package com.bribedor.tellme;

import static com.bribedor.tellme.MarketTest.ratingImage;
import static com.bribedor.tellme.MarketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bribedor.tellme.bean.AppBean;
import com.bribedor.tellme.db.DBUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The local cache of the market's details. */
public class CacheTest extends PhoneTest {

	/**
	 * Dates the row hoursOld hours and one minute in the past, in the pattern lastUpdateTime uses;
	 * at 71 the row is 71 h 01 min old and expected to count as fresh, at 72 it is 72 h 01 min old
	 * and expected to be fetched again.
	 */
	static AppBean stored(int hoursOld) {
		AppBean bean=new AppBean();
		bean.setPackageName("com.example.chess");
		bean.setAppName("Chess");
		bean.setEmail("old@knightmoves.example");
		bean.setRating(2.0f);
		bean.setRatingCount(3);
		bean.setDescription("Stored description");
		bean.setLastUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				new Date(System.currentTimeMillis()-hoursOld*3600000L-60000L)));
		return bean;
	}

	@Test
	public void freshCacheIsShownWithoutTheMarket() {
		DBUtils.insertInToDatabase(stored(71), app);

		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		assertEquals("Stored description", text(chess, R.id.description));
		assertEquals(R.drawable.rating_02, ratingImage(chess));
		assertEquals(View.VISIBLE, chess.findViewById(R.id.feedbackButton).getVisibility());
		// No toast at all means the update notice, which the stale case expects, was not shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleCacheIsFetchedAgainWhenTheNetworkIsUp() {
		DBUtils.insertInToDatabase(stored(72), app);

		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		assertEquals(app.getString(R.string.update_text), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.rating_04_5, ratingImage(chess));
		// The stored bean had no creator, so finding the market's creator here shows the cached
		// row was rewritten.
		assertEquals("Knight Moves Studio", DBUtils.getAppInfoByPackage(app, "com.example.chess").getCreatorName());
	}

	@Test
	public void staleCacheIsShownWithoutNetwork() {
		DBUtils.insertInToDatabase(stored(100), app);
		networkDown();

		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		assertEquals("Stored description", text(chess, R.id.description));
		assertEquals(R.drawable.rating_02, ratingImage(chess));
	}

	@Test
	public void databaseRoundTrip() {
		assertFalse(DBUtils.IsPackageInDatabase("com.example.chess", app));
		assertNull(DBUtils.getAppInfoByPackage(app, "com.example.chess"));

		AppBean bean=stored(1);
		bean.setWebsite(null);
		DBUtils.insertInToDatabase(bean, app);
		assertTrue(DBUtils.IsPackageInDatabase("com.example.chess", app));
		AppBean back=DBUtils.getAppInfoByPackage(app, "com.example.chess");
		assertEquals("Chess", back.getAppName());
		assertEquals("old@knightmoves.example", back.getEmail());
		assertNull(back.getWebsite());
		// A delta of 0 works because 2.0 is exactly representable both as a float and as an SQLite
		// REAL.
		assertEquals(2.0f, back.getRating(), 0f);
		assertEquals(3, back.getRatingCount());
		assertEquals(bean.getLastUpdateTime(), back.getLastUpdateTime());

		bean.setDescription("New description");
		assertTrue(DBUtils.updateInfo(bean, app));
		assertEquals("New description", DBUtils.getAppInfoByPackage(app, "com.example.chess").getDescription());
		bean.setPackageName("com.example.absent");
		assertFalse(DBUtils.updateInfo(bean, app));
	}
}
