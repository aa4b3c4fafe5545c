/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.app.Application;

/** The name of the running process, as Android gives it to the application. */
public class ProcessUtils {

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
