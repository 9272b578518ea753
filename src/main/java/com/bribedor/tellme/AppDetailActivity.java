/*
 * Shows the details of one installed app (icon, name, rating and description) and lets the user
 * share it, open its store page or write feedback to its developer. onCreate resolves the app from
 * AppsInformation.APP_MAP using the intent's ARG_ITEM_ID, or rebuilds it from saved state. It then
 * fetches store data with AccessMarket when DBUtils has no row for the package, and otherwise
 * loads the cached row with AccessDatabaseTask, which refetches rows older than 72 hours when a
 * network is up. Fetched data is written back to the database and drawn by setAppData. Each task
 * or feedback request replaces the shared spinner field and dismisses it when its work ends.
 */
package com.bribedor.tellme;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bribedor.tellme.bean.AppBean;
import com.bribedor.tellme.db.DBUtils;
import com.bribedor.tellme.model.AppsInformation;
import com.bribedor.tellme.model.HelpDialog;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppDetailActivity extends Activity {

	/**
	 * Set by AccessMarket.doInBackground from updateToken and given to the market session as its
	 * auth sub token.
	 */
	private String accessTokenString;
	private static final String ID_KEY = "android_id";
	/**
	 * Content provider queried by getAndroidId, with ID_KEY passed as the selection argument.
	 */
	Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	/**
	 * The app being shown. AccessDatabaseTask replaces it with the database result, and the market
	 * callback fills it in place before saving it.
	 */
	private AppBean mItem;
	private TextView errorText;
	/**
	 * Set only by setAppData when the bean has a non-empty email; passed to FeedbackActivity as
	 * the recipients.
	 */
	private String emailAddress;
	private ImageView icon;
	private TextView appName;
	private ImageView rating;
	private TextView description;
	private TextView viewMore;
	private Button feedbackButton;
	private Button postReview;
	private Button share;
	/**
	 * Result of DBUtils.updateInfo, read on the UI thread to show the update toast; it stays false
	 * when the row is inserted instead.
	 */
	Boolean updateFlag = false;
	/**
	 * Whole hours since the cached row was last refreshed, computed in
	 * AccessDatabaseTask.onPostExecute.
	 */
	private Long updateTimeInterval = 0L;
	/**
	 * First Google account, chosen by giveFeedback and read by OnTokenAcquired for the user extra.
	 */
	Account me = null;
	/**
	 * Shared progress dialog: each task's onPreExecute and giveFeedback assign a new one, so later
	 * code dismisses whichever is current.
	 */
	ProgressDialog spinner;
	/**
	 * Kept so onSaveInstanceState can serialise the icon even after mItem is replaced by a
	 * database bean.
	 */
	private Drawable appIcon;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);

		// Look up the AdView as a resource and load a request.
	    adView = (AdView) findViewById(R.id.adView);
	    
	    // Requests from the emulator and from the listed device are served test ads.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("TEST_DEVICE_ID")
	        .build();
	    
		adView.loadAd(adRequest);
		
		mItem = AppsInformation.APP_MAP.get(getIntent().getStringExtra(
				"ARG_ITEM_ID"));
		// Restore path: the bundle keys are the ones onSaveInstanceState writes, and the icon
		// comes back from its JPEG bytes as a BitmapDrawable.
		if (mItem == null) {
			mItem = new AppBean();
			mItem.setAppName(savedInstanceState.getString("APP_NAME"));
			mItem.setPackageName(savedInstanceState.getString("PACKAGE_NAME"));
			byte[] b = savedInstanceState.getByteArray("ICON");
			Bitmap bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
			Drawable image = new BitmapDrawable(bitmap);
			mItem.setIcon(image);
			appIcon = image;
		} else {
			appIcon = mItem.getIcon();
		}
		icon = (ImageView) findViewById(R.id.image);
		icon.setImageDrawable(mItem.getIcon());
		appName = (TextView) findViewById(R.id.app_name);
		appName.setText(mItem.getAppName());
		rating = (ImageView) findViewById(R.id.rating);
		description = (TextView) findViewById(R.id.description);
		viewMore = (TextView) findViewById(R.id.viewMore);
		errorText=(TextView) findViewById(R.id.errorText);
		feedbackButton=(Button) findViewById(R.id.feedbackButton);
		// Stays hidden until setAppData finds an email on the loaded bean.
		feedbackButton.setVisibility(View.GONE);
		postReview=(Button) findViewById(R.id.postReview);
		share=(Button) findViewById(R.id.share); 
		feedbackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				giveFeedback();
				
			}
		});
		
		postReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postReview();
				
			}

		});

		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share text is a store search link for this package, with the sharing_message
				// string appended directly after the package name and no separator.
				String shareBody="https://market.android.com/search?q=pname:"+
						  mItem.getPackageName()+
						  getResources().getString(R.string.sharing_message);
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
						// If no installed app accepts ACTION_SEND text, the chooser start throws,
						// and a toast is shown instead.
						try {
						    startActivity(Intent.createChooser(sharingIntent,
						    		getResources().getString(R.string.chooser_title)));
						} catch (android.content.ActivityNotFoundException ex) {
		                    Toast.makeText(AppDetailActivity.this, getResources().getString(R.string.no_sharing_app), Toast.LENGTH_SHORT)
		                         .show();
						}

			}
		});
		
		viewMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View alertLayout = inflater.inflate(R.layout.description, null);
				TextView dialogText = (TextView) alertLayout.findViewById(R.id.description);

				// Falls back to fixed text when the bean has no description yet, for example
				// before any data has loaded.
				dialogText.setText(mItem.getDescription()!=null?mItem.getDescription():"No description available. ");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(AppDetailActivity.this);
				builder.setTitle(mItem.getAppName() + " " +getResources().getString(R.string.description));
				builder.setView(alertLayout)
				       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				           @Override
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				
				AlertDialog alert = builder.create();
		        alert.show();

			}
		});

		// Choice of source: an unknown package goes straight to the market fetch, and a known one
		// goes to the database task, which may start the market fetch itself.
		if(!DBUtils.IsPackageInDatabase(mItem.getPackageName(), this)){
			new AccessMarket().execute();
		}
		else{
			new AccessDatabaseTask().execute();
		}
	}

	/**
	 * Shows a cancelable spinner, takes the first Google account and, when a network is up,
	 * requests a token asynchronously; OnTokenAcquired continues from there. With no account or no
	 * network the spinner is dismissed and a toast explains why.
	 */
	private void giveFeedback() {
		spinner = ProgressDialog.show(this, "", getResources().getString(
				R.string.activity_app_detail_authenticating));
		spinner.setCancelable(true);

		// authenticate using google login
		final AccountManager am = AccountManager.get(AppDetailActivity.this);
		final Account[] accounts = am.getAccountsByType("com.google");
		if (accounts.length == 0) {
			spinner.dismiss();
			Toast.makeText(this, getResources().getString(R.string.authentication_problem),
					Toast.LENGTH_LONG).show();
			return;
		}
		me = accounts[0];
		if (isNetworkAvailable()) {
			spinner.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					spinner.dismiss();

				}
			});
			// Passing the activity lets the account manager show its own permission screen if
			// needed. With a null handler the callback is delivered on the main thread.
			am.getAuthToken(me, "oauth2:https://mail.google.com/", null, this,
					new OnTokenAcquired(), null);
		}

		else {
			spinner.dismiss();
			Toast.makeText(
					this,
					getResources().getString(
							R.string.internet_problem),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the store's details page for this package through the market scheme.
	 */
	private void postReview(){
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ mItem.getPackageName()));
		startActivity(marketIntent);
	}
	
	/**
	 * Loads the cached bean for the package in the background, then either shows it or refetches
	 * it from the market when it is stale.
	 */
	private class AccessDatabaseTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {

			// The arguments are indeterminate false and cancelable true. Cancelling the dialog
			// cancels the task, and onCancelled then dismisses the spinner and finishes the
			// activity.
			spinner = ProgressDialog.show(AppDetailActivity.this, "", 
				getResources().getString(R.string.activity_app_detail_loadingfrom_database),
				false, true);
			spinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			// A null result, meaning no row, makes onPostExecute do nothing.
			return DBUtils.getAppInfoByPackage(AppDetailActivity.this,mItem.getPackageName());
		}
		
		@Override
		protected void onCancelled() {
			if (spinner!=null){
				spinner.dismiss();
				finish();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if(result!=null){

				mItem = (AppBean) result;
				// This pattern must match the one the market callback uses when it stores
				// lastUpdateTime, or parsing fails.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date current_date = new Date();
				Date lastUpdate_date = null;
				try {
					lastUpdate_date = sdf.parse(mItem.getLastUpdateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The millisecond difference is divided by 3,600,000 to give hours, and integer
				// division truncates. For example, 200,000,000 ms gives 55 hours, which is under
				// 72, so the cached data is shown.
				updateTimeInterval = (current_date.getTime()
						- lastUpdate_date.getTime()) / (60 * 60 * 1000);
				// For a stale row with a network up, this spinner is dismissed before AccessMarket
				// shows its own. Offline, the stale cached data is shown anyway.
				if (updateTimeInterval >= 72) {
					if (isNetworkAvailable()) {
						spinner.dismiss();
						new AccessMarket().execute();
					} else {
						// onPostExecute already runs on the UI thread, so runOnUiThread runs this
						// block at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setAppData(mItem);
								spinner.dismiss();
							}
						});
						
					}
				}else{
					runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setAppData(mItem);
								spinner.dismiss();
							}
						});
				}
			}
		}
	}

	/**
	 * Pushes the bean into the views. A null field leaves its view as it was, so earlier text or
	 * images stay.
	 */
	private void setAppData(AppBean appBean) {
		if(appBean.getEmail()!=null){
			feedbackButton.setVisibility(View.VISIBLE);
		}
		// The error text is hidden only when a description is present.
		if (appBean.getDescription() != null) {
			
			description.setText(appBean.getDescription());
			errorText.setVisibility(View.GONE);
		}
		// The ranges do not overlap, so at most one image is set. For example, 2.9 falls in 2.80
		// to 3.25 and gives rating_03, while a rating below 1.00 sets no image.
		if (appBean.getRating() != null) {

			if (appBean.getRating() >= 1.00 && appBean.getRating() < 1.25) {
				rating.setImageResource(R.drawable.rating_01);
			}
			if (appBean.getRating() >= 1.25 && appBean.getRating() < 1.80) {
				rating.setImageResource(R.drawable.rating_01_5);
			}
			if (appBean.getRating() >= 1.80 && appBean.getRating() < 2.25) {
				rating.setImageResource(R.drawable.rating_02);
			}
			if (appBean.getRating() >= 2.25 && appBean.getRating() < 2.80) {
				rating.setImageResource(R.drawable.rating_02_5);
			}
			if (appBean.getRating() >= 2.80 && appBean.getRating() < 3.25) {
				rating.setImageResource(R.drawable.rating_03);
			}
			if (appBean.getRating() >= 3.25 && appBean.getRating() < 3.80) {
				rating.setImageResource(R.drawable.rating_03_5);
			}
			if (appBean.getRating() >= 3.80 && appBean.getRating() < 4.25) {
				rating.setImageResource(R.drawable.rating_04);
			}
			if (appBean.getRating() >= 4.25 && appBean.getRating() < 4.80) {
				rating.setImageResource(R.drawable.rating_04_5);
			}
			if (appBean.getRating() >= 4.80) {
				rating.setImageResource(R.drawable.rating_05);
			}
		}
		// Unlike the check above, this one also requires a non-empty email before storing it and
		// showing both buttons.
		if (appBean.getEmail() != null && appBean.getEmail().length() > 0) {
				emailAddress = appBean.getEmail();
				feedbackButton.setVisibility(View.VISIBLE);
				postReview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The background step builds an authenticated MarketSession. onPostExecute queues a search
	 * request with a callback on it and then flushes the session through FlushSession.
	 */
	class AccessMarket extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			spinner = ProgressDialog.show(AppDetailActivity.this, "", 
					getResources().getString(R.string.activity_app_detail_loadingfrom_market),
					false, true);
			spinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});

		}
		
		@Override
		protected void onCancelled() {
			if (spinner!=null){
				spinner.dismiss();
				finish();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {

			MarketSession session = null;

			// A null session comes back when the task is cancelled, no android id is found, there
			// is no network, or the token is missing or fails. onPostExecute shows
			// internet_problem in that case.
			if (!isCancelled()) {
				session = new MarketSession(false);
				final String android_id = getAndroidId(AppDetailActivity.this);
				if (android_id != null) {
					if (isNetworkAvailable()) {
						try {
							// Passing true makes updateToken invalidate the cached token and fetch
							// a fresh one.
							accessTokenString = updateToken(true);
						} catch (Exception e) {
							return null;
						}
						if (accessTokenString == null
								|| accessTokenString.length() <= 0) {
							session = null;
						} else {
							session.setAndroidId(android_id);
							session.setAuthSubToken(accessTokenString);
						}
					} else {
						session = null;
					}
				} else {
					session = null;
				}
			}
			return session;
		}
		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {

				MarketSession session = (MarketSession) result;
				// Searches by package name. Up to 10 entries are requested, but only the first
				// result is used.
				String searchQuery = "pname:" + mItem.getPackageName();			
				Market.AppsRequest appRequest = Market.AppsRequest	
		                    .newBuilder()
		                    .setQuery(searchQuery)
		                    .setStartIndex(0)
		                    .setEntriesCount(10)
		                    .setWithExtendedInfo(true)
		                    .build();
				try {
					
				// append only queues the request, which is sent when FlushSession calls flush.
				// View changes inside the callback go through runOnUiThread, so they work
				// whichever thread delivers the result.
				session.append(appRequest, new MarketSession.Callback<Market.AppsResponse>() {
	                    @Override
	                    public void onResult(Market.ResponseContext context, Market.AppsResponse response) {
	    					try{
		                    // A null or empty response switches the screen to the
		                    // not_from_googleplay layout and hides all three buttons.
		                    if(response!=null && response.getAppCount()>0){
		                    	String devName = response.getApp(0).getCreator();
		                    	Market.App.ExtendedInfo extendedInfo = response.getApp(0).getExtendedInfo();
		         
		                    	mItem.setCreatorName(devName);
		                    	mItem.setEmail(extendedInfo.getContactEmail());
		     					mItem.setWebsite(extendedInfo.getContactWebsite());
		     					// The rating string is parsed as a float. A parse failure lands in
		     					// the catch below and shows the same not-from-store layout.
		     					mItem.setRating(Float.parseFloat(response.getApp(0).getRating()));
		     					mItem.setRatingCount(response.getApp(0).getRatingsCount());
		     					mItem.setDescription(extendedInfo.getDescription());
		     					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		     					Date new_current_date = new Date();
		     					// Stamps the refresh time in the format AccessDatabaseTask parses,
		     					// which starts a new 72-hour window.
		     					mItem.setLastUpdateTime(sdf.format(new_current_date));
		     					
		     					// Inserts a new row or updates the existing one. Only the update
		     					// path sets updateFlag for the toast.
		     					if(!DBUtils.IsPackageInDatabase(mItem.getPackageName(), AppDetailActivity.this)){
		     						DBUtils.insertInToDatabase(mItem, AppDetailActivity.this);
		     					}else{
		     						updateFlag = DBUtils.updateInfo(mItem, AppDetailActivity.this);
		     					}
		     					runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setAppData(mItem);
										spinner.dismiss();
										if(updateFlag){
											Toast.makeText(AppDetailActivity.this, getResources().getString(R.string.update_text), Toast.LENGTH_SHORT).show();
										}
									}
								});
		                    }
		                    else{
		                    	runOnUiThread(new Runnable() {
									@Override
									public void run() {
										errorText.setText(getResources().getString(
														R.string.not_from_googleplay));

										description.setVisibility(TextView.GONE);
										viewMore.setVisibility(TextView.GONE);
										errorText.setVisibility(TextView.VISIBLE);
										feedbackButton.setVisibility(Button.GONE);
										share.setVisibility(Button.GONE);
										postReview.setVisibility(Button.GONE);
									}
								});
		                    	spinner.dismiss();
			                    }
	    					}
	    					catch(Exception e){
	    						// Any exception while reading or saving the response ends in the
	    						// same error layout as an empty response.
	    						e.printStackTrace();
	    						runOnUiThread(new Runnable() {
									@Override
									public void run() {
										errorText.setText(
												getResources().getString(
														R.string.not_from_googleplay));

										description.setVisibility(TextView.GONE);
										viewMore.setVisibility(TextView.GONE);
										errorText.setVisibility(TextView.VISIBLE);
										feedbackButton.setVisibility(Button.GONE);
										share.setVisibility(Button.GONE);
										postReview.setVisibility(Button.GONE);
									}
								});
	    						spinner.dismiss();
	    						
	    					}
	    				}
	    			});
				} catch (Exception e) {
					// Covers append itself throwing before anything is queued.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							errorText.setText(getResources().getString(
											R.string.not_from_googleplay));

							description.setVisibility(TextView.GONE);
							viewMore.setVisibility(TextView.GONE);
							errorText.setVisibility(TextView.VISIBLE);
							feedbackButton.setVisibility(Button.GONE);
							share.setVisibility(Button.GONE);
							postReview.setVisibility(Button.GONE);
						}
					});
					spinner.dismiss();
					
				}
				
				// Reached after both success and a caught append failure, so the session is always
				// flushed off the UI thread.
				new FlushSession().execute(session);
			}
			else{
				// Without a session, internet_problem is shown and the description views are
				// hidden; share and post review stay visible.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						spinner.dismiss();
						errorText.setText(getResources().getString(
										R.string.internet_problem));
						description.setVisibility(TextView.GONE);
						viewMore.setVisibility(TextView.GONE);
						errorText.setVisibility(TextView.VISIBLE);

					}
				});
				spinner.dismiss();
			}
		}
	}

	/**
	 * Sends the queued requests of the MarketSession passed as the first parameter, off the UI
	 * thread. Any failure, including a wrong parameter type, is only logged.
	 */
	public class FlushSession extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				MarketSession session = (MarketSession) params[0];
				session.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * True only when an active network exists and reports itself connected. AccessMarket also
	 * calls it from its background thread.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the keys onCreate reads when the APP_MAP lookup fails. APP_NAME receives the
		// intent's ARG_ITEM_ID extra.
		outState.putString("APP_NAME",getIntent().getStringExtra("ARG_ITEM_ID"));
		outState.putString("PACKAGE_NAME", mItem.getPackageName());
		
		// Any other drawable, such as an adaptive or vector icon, is drawn into a bitmap.
		Bitmap bmp;
		if (appIcon instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) appIcon).getBitmap();
		} else {
			// The bitmap uses the drawable's intrinsic size, and the drawable is drawn to fill it.
			bmp = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			appIcon.draw(canvas);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 100. JPEG has no alpha channel, so transparent areas of the icon do not
		// survive the round trip.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		outState.putByteArray("ICON", bos.toByteArray());
	}

	/**
	 * Reads the second column of the first row, parses it as a decimal long and returns it in hex;
	 * for example, 255 becomes ff. Returns null when there is no row, fewer than two columns, a
	 * failed query or a non-numeric value.
	 */
	String getAndroidId(Context ctx) {

		String[] params = { ID_KEY };
		Cursor c = ctx.getContentResolver().query(URI, null, null, params, null);

		try {
			if (!c.moveToFirst() || c.getColumnCount() < 2) {
				c.close();
				return null;
			}
		} catch (Exception e) {
			// No cursor when the phone has no gservices provider.
			if (c != null)
				c.close();
			return null;
		}
		try {
			String android_id = Long.toHexString(Long
					.parseLong(c.getString(1)));
			c.close();
			return android_id;
		} catch (NumberFormatException e) { // parse error, so return null
			c.close();
		}
		return null;
	}

	/**
	 * Runs when the token request completes and opens FeedbackActivity with subject, body, account
	 * name, token and recipient. The loop body runs only while the spinner shows, and dismissing
	 * it ends the loop after one pass. If the user already cancelled the spinner, no feedback
	 * screen opens.
	 */
	private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

		@Override
		public void run(AccountManagerFuture<Bundle> result) {
				try {
						while(spinner.isShowing()){
							String token = result.getResult().getString(
									AccountManager.KEY_AUTHTOKEN);
		
							// Start the feedback activity with the app name in the
							// subject, a default body and the developer's
							// contact address as recipient.
							Intent intent = new Intent(AppDetailActivity.this, 
									FeedbackActivity.class);
							intent.putExtra("subject", 
									mItem.getAppName() + 
									getResources().getString(R.string.activity_feedback_subject_edittext));
							intent.putExtra("body",
									"Hi \nI have been using the app "+
											mItem.getAppName() +
											" built by you.\nI would like to share my feedback on the app.\n");
							intent.putExtra("user", me.name);
							intent.putExtra("oauthToken", token);
							intent.putExtra("recipients",emailAddress);
		
							startActivity(intent);
							spinner.dismiss();
						}
	
				} catch (Exception e) {
					// getResult throws when the request was cancelled or authentication failed;
					// the user then gets the authentication_problem toast.
					spinner.dismiss();
					Toast.makeText(AppDetailActivity.this,
							getResources().getString(R.string.authentication_problem),
							Toast.LENGTH_LONG).show();
				}
			}
	}

	/**
	 * Blocks on AccountManagerFuture.getResult, so it must run off the main thread, as it does in
	 * AccessMarket.doInBackground. With invalidateToken true, the first token is invalidated and
	 * one recursive call with false fetches a fresh one. Exceptions are logged and the token
	 * obtained so far is returned, or null if none.
	 */
	private String updateToken(boolean invalidateToken) {
		String authToken = null;
		// Use the account manager to request the AuthToken
		try{
			AccountManager accountManager = AccountManager.get(this);
			// With no Google account, accounts[0] throws, which is caught below, and null is
			// returned.
			Account[] accounts = accountManager.getAccountsByType("com.google");

			AccountManagerFuture<Bundle> accFut;
			if (this == null) {
				accFut = accountManager.getAuthToken(accounts[0],
						"android", false, null, null);
			} else {
				accFut = accountManager.getAuthToken(accounts[0],
						"android", null, this, null, null);
			}

			Bundle authTokenBundle = accFut.getResult();
			authToken = authTokenBundle
					.getString(AccountManager.KEY_AUTHTOKEN).toString();
			if (invalidateToken) {
				accountManager.invalidateAuthToken("com.google",
						authToken);
				// Recursion goes only one level deep, because the inner call passes false.
				authToken = updateToken(false);
			}
		}catch(Exception e){
			 Log.d("update token exception",e.getMessage());
		}
		return authToken; 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_about_us:
			Intent intent = new Intent(AppDetailActivity.this,AboutUs.class);
			startActivity(intent);
			break;

		case R.id.menu_help:

			HelpDialog helpDialog = new HelpDialog(this);
			helpDialog.makeDialog();
			break;

		default:
			break;
		}

		// Every item, including unknown ones, is reported as handled.
		return true;
	}
	
	  // Do the necessary like in the Activity lifecycle methods..
	@Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }	
	  // Do the necessary like in the Activity lifecycle methods..
	@Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
	
    @Override
    public void onDestroy() {
        // Frees the ad view's resources before the activity itself is destroyed.
        adView.destroy();
        super.onDestroy();
    }

}
