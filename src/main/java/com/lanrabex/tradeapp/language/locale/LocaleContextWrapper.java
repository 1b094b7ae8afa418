/*
 * Builds a context whose resources use a given locale, choosing by API level how the locale is
 * applied and always returning a fresh ContextWrapper.
 */
package com.lanrabex.tradeapp.language.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.lanrabex.tradeapp.language.compat.SdkVersion;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    protected LocaleContextWrapper() {
        super(null);
    }

    @TargetApi(24)
    public static ContextWrapper wrapContext(Context context, Locale localeToSwitchTo) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        // On Nougat and later the locale list also becomes the process-wide default, so
        // LocaleList.getDefault follows the switch.
        if (SdkVersion.isNougatOrLater()) {
            configuration.setLocale(localeToSwitchTo);
            LocaleList localeList = new LocaleList(localeToSwitchTo);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else if (SdkVersion.isJellyBeanMr1OrLater()) {
            configuration.setLocale(localeToSwitchTo);
            context = context.createConfigurationContext(configuration);
        } else {
            // Before API 17 there is no configuration context, so the shared Resources are changed
            // in place and the original context is wrapped.
            configuration.locale = localeToSwitchTo;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return new ContextWrapper(context);
    }
}
