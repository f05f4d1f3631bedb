/*
 * Background task queued by the messaging service when a message carries data; it only logs a line
 * and reports success, so the job is not retried.
 */
package com.quadenor.androidtdf.firebasemessaging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class TktsWorker extends Worker {

    private static final String TAG = "TktsWorker";

    public TktsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }

}
