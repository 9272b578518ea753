/*
 * Stand-in for Google Mobile Ads' AdRequest, which is not served here: a request that asks for
 * nothing. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR="emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
