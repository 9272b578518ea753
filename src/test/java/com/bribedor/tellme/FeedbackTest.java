/*
 * Runs the whole feedback path against a GreenMail SMTP server on a free local port. The detail
 * screen's Feedback button gets a mail token from the AccountManager and starts FeedbackActivity,
 * whose send connects to the server named by the mail.smtp.host and mail.smtp.port system
 * properties. The server first knows the account under a different token, so the first send is
 * expected to fail and leave the screen open; once the server holds the matching token, the same
 * screen sends again and closes.
 */
package com.bribedor.tellme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

/** Feedback mailed to the developer over SMTP, here to GreenMail on this machine. */
public class FeedbackTest extends PhoneTest {
	/**
	 * Kept in a field so stopServer can stop it even when an assertion fails midway.
	 */
	private GreenMail smtp;

	@After
	public void stopServer() {
		if (smtp!=null) {
			smtp.stop();
		}
	}

	@Test
	public void feedbackIsMailedToTheDeveloper() throws Exception {
		smtp=new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		smtp.setUser(ACCOUNT.name, ACCOUNT.name, "another-token");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		// The scope string is the token type the detail screen is expected to ask for; the later
		// successful send shows this token reaching the server as the XOAUTH2 credential.
		AccountManager.get(app).setAuthToken(ACCOUNT, "oauth2:https://mail.google.com/", "mail-token");
		AppDetailActivity chess=open("com.example.chess", "Chess").get();

		chess.findViewById(R.id.feedbackButton).performClick();
		// Idling the main looper lets the work the click posted to the main thread run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent=shadowOf(chess).getNextStartedActivity();
		assertEquals("support@knightmoves.example", intent.getStringExtra("recipients"));
		FeedbackActivity feedback=Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.body)).append("Great game.");
		feedback.findViewById(R.id.sendButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.mail_not_sent), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		smtp.setUser(ACCOUNT.name, ACCOUNT.name, "mail-token");
		feedback.findViewById(R.id.sendButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.mail_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		MimeMessage mail=smtp.getReceivedMessages()[0];
		assertEquals("Chess - feedback", mail.getSubject());
		assertEquals(ACCOUNT.name, mail.getFrom()[0].toString());
		assertEquals("support@knightmoves.example", mail.getAllRecipients()[0].toString());
		// The body keeps the prefilled text with the user's line added at its end, since append
		// adds to the EditText's existing text.
		assertTrue(GreenMailUtil.getBody(mail).contains("I have been using the app Chess built by you."));
		assertTrue(GreenMailUtil.getBody(mail).contains("Great game."));
	}

	@Test
	public void feedbackNeedsAnAccountAndTheNetwork() {
		AppDetailActivity chess=open("com.example.chess", "Chess").get();
		shadowOf(AccountManager.get(app)).removeAllAccounts();
		chess.findViewById(R.id.feedbackButton).performClick();
		// With no account the refusal comes at once, without idling the looper.
		assertEquals(app.getString(R.string.authentication_problem), ShadowToast.getTextOfLatestToast());

		shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
		networkDown();

		chess.findViewById(R.id.feedbackButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chess).getNextStartedActivity());
	}
}
