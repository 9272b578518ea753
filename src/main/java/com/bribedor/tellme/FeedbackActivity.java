/*
 * Shows a feedback mail prefilled from the intent's recipients, subject and body extras, and lets
 * the user edit the subject and body. Send hands both to a background task, which builds the
 * message from the intent's user address and signs in over SMTP with STARTTLS, using the intent's
 * oauthToken in place of a password. The task reports the outcome through a toast, and only a
 * successful send closes the screen, so after a failure the same text can be sent again.
 */
package com.bribedor.tellme;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails the user's feedback to the app's developer from the user's Google account, over SMTP
 * with XOAUTH2 and the token that AppDetailActivity got for the mail scope.
 */
public class FeedbackActivity extends Activity {

	private EditText subject;
	private EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.recipients)).setText(getIntent().getStringExtra("recipients"));
		subject=(EditText) findViewById(R.id.subject);
		subject.setText(getIntent().getStringExtra("subject"));
		body=(EditText) findViewById(R.id.body);
		body.setText(getIntent().getStringExtra("body"));
		findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The texts are read at the tap, so edits made after onCreate are sent; they
				// arrive as params[0] and params[1].
				new SendMailTask().execute(subject.getText().toString(), body.getText().toString());
			}
		});
	}

	/**
	 * Sends the subject and body off the main thread; Gmail's server unless the system properties
	 * mail.smtp.host and mail.smtp.port name another.
	 */
	private class SendMailTask extends AsyncTask<String, Object, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String user=getIntent().getStringExtra("user");
			Properties props=new Properties();
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			// With XOAUTH2 as the only mechanism, the password argument given to connect below is
			// sent as the OAuth access token.
			props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
			try {
				Session session=Session.getInstance(props);
				MimeMessage message=new MimeMessage(session);
				message.setFrom(new InternetAddress(user));
				message.setRecipients(Message.RecipientType.TO,
						InternetAddress.parse(getIntent().getStringExtra("recipients")));
				message.setSubject(params[0]);
				message.setText(params[1]);
				Transport transport=session.getTransport("smtp");
				transport.connect(System.getProperty("mail.smtp.host", "smtp.gmail.com"),
						Integer.parseInt(System.getProperty("mail.smtp.port", "587")),
						user, getIntent().getStringExtra("oauthToken"));
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					transport.close();
				}
				return true;
			} catch (Exception e) {
				Log.d("send feedback exception", String.valueOf(e.getMessage()));
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			Toast.makeText(FeedbackActivity.this, sent?R.string.mail_sent:R.string.mail_not_sent,
					Toast.LENGTH_LONG).show();
			if (sent) {
				finish();
			}
		}
	}
}
