/*
 * Formats a date with a pattern given per call, using a new default-locale SimpleDateFormat each
 * time.
 */
package com.bralevik.common.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatter {

    public static String format(Date date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }
}
