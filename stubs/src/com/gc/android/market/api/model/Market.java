/*
 * Stand-in for the market API's protocol model, which is not served here: plain value classes with
 * only the members that the app calls. A value the listing lacks is null.
 */
package com.gc.android.market.api.model;

import java.util.List;

public final class Market {

	public static final class ResponseContext {
	}

	public static final class AppsRequest {
		final String query;
		final int startIndex;
		final int entriesCount;
		final boolean withExtendedInfo;

		AppsRequest(Builder builder) {
			query=builder.query;
			startIndex=builder.startIndex;
			entriesCount=builder.entriesCount;
			withExtendedInfo=builder.withExtendedInfo;
		}

		public String getQuery() {
			return query;
		}
		public int getStartIndex() {
			return startIndex;
		}
		public int getEntriesCount() {
			return entriesCount;
		}
		public boolean getWithExtendedInfo() {
			return withExtendedInfo;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private String query;
			private int startIndex;
			private int entriesCount;
			private boolean withExtendedInfo;

			public Builder setQuery(String query) {
				this.query=query;
				return this;
			}
			public Builder setStartIndex(int startIndex) {
				this.startIndex=startIndex;
				return this;
			}
			public Builder setEntriesCount(int entriesCount) {
				this.entriesCount=entriesCount;
				return this;
			}
			public Builder setWithExtendedInfo(boolean withExtendedInfo) {
				this.withExtendedInfo=withExtendedInfo;
				return this;
			}
			public AppsRequest build() {
				return new AppsRequest(this);
			}
		}
	}

	public static final class AppsResponse {
		private final List<App> apps;

		public AppsResponse(List<App> apps) {
			this.apps=apps;
		}
		public int getAppCount() {
			return apps.size();
		}
		public App getApp(int index) {
			return apps.get(index);
		}
	}

	public static final class App {
		private final String creator;
		private final String rating;
		private final int ratingsCount;
		private final ExtendedInfo extendedInfo;

		/**
		 * Public constructors and missing values left null belong to this stub; in the library
		 * these are protobuf-generated messages, made through builders, whose string getters give
		 * an empty string for an unset field.
		 */
		public App(String creator, String rating, int ratingsCount, ExtendedInfo extendedInfo) {
			this.creator=creator;
			this.rating=rating;
			this.ratingsCount=ratingsCount;
			this.extendedInfo=extendedInfo;
		}
		public String getCreator() {
			return creator;
		}
		public String getRating() {
			return rating;
		}
		public int getRatingsCount() {
			return ratingsCount;
		}
		public ExtendedInfo getExtendedInfo() {
			return extendedInfo;
		}

		public static final class ExtendedInfo {
			private final String contactEmail;
			private final String contactWebsite;
			private final String description;

			public ExtendedInfo(String contactEmail, String contactWebsite, String description) {
				this.contactEmail=contactEmail;
				this.contactWebsite=contactWebsite;
				this.description=description;
			}
			public String getContactEmail() {
				return contactEmail;
			}
			public String getContactWebsite() {
				return contactWebsite;
			}
			public String getDescription() {
				return description;
			}
		}
	}
}
