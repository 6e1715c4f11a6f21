/*
 * Static wrappers that each perform one platform call or assignment: battery and storage
 * constraints on a job builder, a configuration's color mode, clipping a rectangle out of a
 * canvas, and registering a broadcast receiver as exported. The class is abstract and holds only
 * static methods, so callers never need an instance.
 */
package com.draritro.RedeemerPro.activities;

import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class ApiHelper {

  public static void setBatteryNotLowRequired(JobInfo.Builder builder,
    boolean batteryNotLowRequired) {
    builder.setRequiresBatteryNotLow(batteryNotLowRequired);
  }

  public static void setColorMode(Configuration config, int newColorMode) {
    config.colorMode = newColorMode;
  }

  public static void clipOutRect(Canvas canvas, RectF rect) {
    canvas.clipOutRect(rect);
  }

  public static void registerReceiver(MainActivity mainActivity,
      BroadcastReceiver receiver, IntentFilter filter) {
    // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver, not only the app's
    // own.
    mainActivity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
  }

  public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean storageNotLow) {
    builder.setRequiresStorageNotLow(storageNotLow);
  }
}
