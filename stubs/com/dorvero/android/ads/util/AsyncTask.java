// Stand-in for the ad SDK's own AsyncTask copy: Android's AsyncTask under the SDK's name.
package com.dorvero.android.ads.util;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
