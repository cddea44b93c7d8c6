// Stand-in for the ad SDK's DataJobService: the scheduled data job; it has nothing to send.
package com.dorvero.android.ads.common;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class DataJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
