// Stand-in for the analytics library's ExceptionReporter: no analytics service to report to, so it
// logs each uncaught exception and hands it on to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ExceptionReporter", "Uncaught exception (" + tracker.getTrackingId() + ") in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
