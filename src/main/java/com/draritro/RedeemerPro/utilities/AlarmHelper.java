package com.draritro.RedeemerPro.utilities;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class AlarmHelper {


    /**
     * Passes one request, under the name "WORKER_TAG", to the work manager taken from the given
     * context: FetchUpdateWork every 20 minutes on a connected network, replacing the one before.
     */
    public static void ScheduleJob(Context context){

        // a connected network, no other requirements
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(FetchUpdateWork.class, 20, TimeUnit.MINUTES);
        builder.setConstraints(constraints);

        PeriodicWorkRequest request = builder.build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniquePeriodicWork("WORKER_TAG", ExistingPeriodicWorkPolicy.REPLACE, request);

    }


}
