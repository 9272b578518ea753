/*
 * Stand-in for the Google sign-in behind AccountManager on a phone: where Robolectric's own
 * AccountManager holds no token for a Google account (none set, or the last one invalidated), it
 * issues a fresh random token and keeps it, as the phone's Google authenticator does. Tests use it
 * with @Config(shadows = GoogleSignIn.class).
 */
package com.google.android.gsf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.UUID;

@Implements(AccountManager.class)
public class GoogleSignIn extends ShadowAccountManager {

	@Implementation
	@Override
	protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
		String token=super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
		if (token==null && "com.google".equals(account.type)) {
			token=UUID.randomUUID().toString();
			setAuthToken(account, authTokenType, token);
		}
		return token;
	}
}
