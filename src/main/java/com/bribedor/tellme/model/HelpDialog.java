/*
 * Shows a dialog whose view is inflated from the help layout and holds a WebView that loads a
 * bundled HTML page. A single Close button dismisses the dialog.
 */
package com.bribedor.tellme.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.bribedor.tellme.R;

public class HelpDialog {
	private Context context;

	public HelpDialog(Context context) {
		this.context=context;
	}

	public void makeDialog() {
		LayoutInflater li=LayoutInflater.from(context);
		View promptsView=li.inflate(R.layout.help, null);

		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
		
		// set help.html to be displayed
		WebView helpWebView=(WebView) promptsView.findViewById(R.id.helpWebView);
		helpWebView.loadUrl("file:///android_asset/help.html");
		helpWebView.setVerticalScrollBarEnabled(true);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.getSettings().setBuiltInZoomControls(true);
		
		alertDialogBuilder.setView(promptsView);

		alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		// The context given to the constructor must be able to host a window, such as an Activity,
		// for show to succeed.
		AlertDialog alertDialog=alertDialogBuilder.create();

		alertDialog.show();
	}
}
