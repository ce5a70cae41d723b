/*
 * Keeps one eagerly created registry of activities; screens add themselves, and exit finishes
 * every registered one in the order added. getAllList returns the live list itself, not a copy.
 */
package com.soltedor.lxtv;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens opened one from another, so that one key closes them all.
 */
public class ExitApplication {
	private static ExitApplication instance = new ExitApplication();
	private List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public List<Activity> getAllList() {
		return activities;
	}

	/** Closes every screen that was added. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}
}
