/*
 * Returns a context whose configuration uses the saved "language" preference. The default is "fa"
 * when TabsActivity.bazaarBuild is set and "en" otherwise. It also sets the JVM default locale, so
 * locale-dependent formatting elsewhere follows the same language.
 */
package com.quameza.ram;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.quameza.ram.Update_done.MainActivitys.TabsActivity;

import java.util.Locale;

public class LocaleUtils {

    public static Context applyLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        String language;
        if (TabsActivity.bazaarBuild) {
            language = sharedPreferences.getString("language", "fa");
        } else {
            language = sharedPreferences.getString("language", "en");
        }
        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(newLocale);
        System.out.println("my test lang "+language);
        // The returned context carries the locale; the passed context's resources are not replaced
        // here.
        return context.createConfigurationContext(config);
    }
}
