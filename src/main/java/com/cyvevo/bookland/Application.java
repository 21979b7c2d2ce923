/*
 * Sets up global state and application initialization when the process starts. It forwards
 * configuration changes to the category tree model. It also rewrites every name passed to
 * getSharedPreferences before the platform opens the file.
 */
package com.cyvevo.bookland;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.ApplicationInitializer;
import com.cyvevo.books.GlobalUtils;

public class Application extends android.app.Application {
	@Override
	public void onCreate() {
		super.onCreate();
		GlobalUtils.initLightGlobals(this);
		GlobalUtils.initGlobals(this);
		ApplicationInitializer.initApplication(this.getApplicationContext());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ModelsFactory.getCategoryTreeModel().onConfigurationChanged(newConfig);
	}
	
	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		// Callers pass the plain name, but the file actually opened is the one with the rewritten
		// name.
		String newName = GlobalUtils.fixSharedPrefsName(name);
		return super.getSharedPreferences(newName, mode);
	}
}
