/*
 * Turns the alarm broadcast into a start of newSalecheckserviceParse, carrying over the action and
 * any extras.
 */
package com.draritro.RedeemerPro.bdreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.draritro.RedeemerPro.services.newSalecheckserviceParse;

public class ServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent innerintent = new Intent(context, newSalecheckserviceParse.class);
        innerintent.setAction(intent.getAction());
        Bundle data = intent.getExtras();
        // Extras may be null when the broadcast carries none, so copying is skipped then.
        if (data != null) {
            innerintent.putExtras(data);
        }

        // On Android 8.0 and later, services started from the background must use
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(innerintent);
        }else{
            context.startService(innerintent);
        }
    }
}
