package com.draritro.RedeemerPro.services;

import a.h.b.SchedulerHelper;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class SchedulingService extends JobService {

    @Override
    public boolean onStartJob(JobParameters parameters) {
        SchedulerHelper.start(this.getApplicationContext());
        // False means the work ends on return, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        // False: no reschedule if stopped early.
        return false;
    }
}
