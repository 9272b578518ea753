/*
 * Plain holder for one app. DBUtils copies every field except the icon to and from its table, so a
 * bean read back from the cache has no icon. appName is both the label the launcher list shows and
 * the value it opens the detail screen with.
 */
package com.bribedor.tellme.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app: name, package and icon from the phone, the rest from the market.
 */
public class AppBean {
	private String appName;
	private String packageName;
	private Drawable icon;
	private String creatorName;
	private String email;
	private String website;
	private String description;
	/**
	 * A Float so that an unknown rating stays null; DBUtils writes it as SQL NULL and reads NULL
	 * back as null rather than 0.
	 */
	private Float rating;
	/**
	 * Defaults to 0, which is also what the cache gives back for a missing count.
	 */
	private int ratingCount;
	/** "yyyy-MM-dd HH:mm:ss", when the details were last fetched from the market. */
	private String lastUpdateTime;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName=appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName=packageName;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon=icon;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName=creatorName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email=email;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website=website;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description=description;
	}
	public Float getRating() {
		return rating;
	}
	public void setRating(Float rating) {
		this.rating=rating;
	}
	public int getRatingCount() {
		return ratingCount;
	}
	public void setRatingCount(int ratingCount) {
		this.ratingCount=ratingCount;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime=lastUpdateTime;
	}
}
