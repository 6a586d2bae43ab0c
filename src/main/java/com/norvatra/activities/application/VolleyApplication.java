/*
 * Application subclass that installs MultiDex as soon as its base context is attached. It keeps a
 * static reference to itself and a static loading flag that startLoading and stopLoading switch.
 */
package com.norvatra.activities.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class VolleyApplication extends Application {

	private static VolleyApplication instance;

	private static boolean loading;

	public static void startLoading() {
		loading = true;
	}

	public static void stopLoading() {
		loading = false;
	}
	
	@Override  
	protected void attachBaseContext(Context base) {  
		super.attachBaseContext(base);
		MultiDex.install(this); 
	}  
	
	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
	}
}
