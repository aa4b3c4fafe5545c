/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes a report of each uncaught exception into a folder, then hands the exception on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private String dir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String dir) {
        this.dir = dir;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File folder = new File(dir);
        folder.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(folder, "crash-" + System.currentTimeMillis() + ".log")))) {
            out.println("thread: " + thread.getName());
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(out);
        } catch (IOException ignored) {
            // The report is lost; the exception still goes on below.
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
