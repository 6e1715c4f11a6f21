/*
 * When the system starts this job, it only calls AlarmHelper.ScheduleJob again.
 */
package com.draritro.RedeemerPro.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.draritro.RedeemerPro.utilities.AlarmHelper;

public class SchedulingService extends JobService {

    @Override
    public boolean onStartJob(JobParameters parameters) {
        AlarmHelper.ScheduleJob(this.getApplicationContext());
        // Returning false marks the work as already finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        return false;
    }
}
