package com.galvadex.misc;

import android.content.Context;

import java.time.Month;
import java.time.format.TextStyle;

/**
 * Helpers for the screens.
 */
public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * The month's stand-alone name (1 = January) in the app's current locale.
     */
    public String getMonthName(int monthOfYear) {
        return Month.of(monthOfYear).getDisplayName(TextStyle.FULL_STANDALONE,
                context.getResources().getConfiguration().locale);
    }
}
