package com.cyvevo.books;

import android.content.Context;
import android.content.res.Configuration;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Locale;

/**
 * Base of the app's activities: each one shows the language the app has chosen
 * (GlobalUtils.setupLanguage makes it the default locale), not only the system's.
 */
public class LocaleAppCompatActivity extends AppCompatActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(withAppLocale(newBase));
	}

	static Context withAppLocale(Context base) {
		Locale locale = Locale.getDefault();
		Configuration current = base.getResources().getConfiguration();
		if (current.getLocales().size() > 0 && locale.equals(current.getLocales().get(0)))
			return base;
		Configuration config = new Configuration(current);
		config.setLocale(locale);
		return base.createConfigurationContext(config);
	}
}
