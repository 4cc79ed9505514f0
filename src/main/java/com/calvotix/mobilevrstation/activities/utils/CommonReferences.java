/*
 * Static slots that hold an activity, the application context and a content resolver; each stays
 * null until some code assigns it.
 */
package com.calvotix.mobilevrstation.activities.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

/**
 * Holds useful instances
 */
public class CommonReferences {

    public static Activity vrContext;
    public static Context applicationContext;
    public static ContentResolver contentResolver;

}
