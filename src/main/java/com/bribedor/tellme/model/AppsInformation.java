/*
 * Collects the installed apps that lack the system flag from the given PackageManager, recording
 * each one's label, package name and icon. The results go into static collections shared by every
 * instance, and each constructor call clears and refills them. So the data reflects the most
 * recent construction.
 */
package com.bribedor.tellme.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bribedor.tellme.bean.AppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsInformation {
	private PackageManager packageManager;
	/**
	 * Static, so every instance shares these collections; each constructor call fills them anew.
	 */
	public static List<AppBean> APPS=new ArrayList<AppBean>();

	/**
	 * Keyed by display label, so apps that share a label keep only the last one in the map, while
	 * the list holds both.
	 */
	public static Map<String, AppBean> APP_MAP=new HashMap<String, AppBean>();
	public AppsInformation(PackageManager packageManager) {
		this.packageManager=packageManager;
		APPS.clear();
		APP_MAP.clear();
		extractAppInfoFromPackage();
	}
	private void addApps(AppBean app) {
		APPS.add(app);
		APP_MAP.put(app.getAppName(), app);
	}
	private void extractAppInfoFromPackage() {
		try {
			// Any exception during the scan is swallowed, leaving only the apps added before it.
			List<PackageInfo> apps=packageManager.getInstalledPackages(0);
			for (PackageInfo p : apps) {
				if (!isSystemPackage(p)) {
					AppBean newInfo=new AppBean();
					newInfo.setAppName(p.applicationInfo.loadLabel(packageManager).toString());
					newInfo.setPackageName(p.packageName);
					newInfo.setIcon(p.applicationInfo.loadIcon(packageManager));
					addApps(newInfo);
				}
			}
		} catch (Exception e) {
		}
	}
	private boolean isSystemPackage(PackageInfo pkgInfo) {
		// Tests the FLAG_SYSTEM bit, so apps marked as system are skipped.
		return (pkgInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0;
	}
	public List<AppBean> getAPPS() {
		return APPS;
	}
	public void setAPPS(List<AppBean> aPPS) {
		APPS=aPPS;
	}
	public Map<String, AppBean> getAPP_MAP() {
		return APP_MAP;
	}
	public void setAPP_MAP(Map<String, AppBean> aPP_MAP) {
		APP_MAP=aPP_MAP;
	}
}
