package com.draritro.RedeemerPro.utilities;

import android.content.Context;
import android.os.Build;

import androidx.work.b0_2;
import androidx.work.c0_2;
import androidx.work.d_2;
import androidx.work.g0_2;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import o3.g_2;
import o3.k_2;

import r1.y_2;

public class AlarmHelper {


    /**
     * Passes one request, under the name "WORKER_TAG", to the work manager taken from the given
     * context.
     */
    public static void ScheduleJob(Context context){

        // Nothing is ever added to this set before it is passed on.
        LinkedHashSet contentUris = new LinkedHashSet<>();
        Set triggers = Build.VERSION.SDK_INT >= 24 ? g_2.y(contentUris) : k_2.c;
        // network type 2, no other requirements, no content trigger delays
        d_2 constraints = new d_2(2, false, false, false, false, -1L, -1L, triggers);
        g0_2 builder = new b0_2(TimeUnit.MINUTES);
        builder.b.j = constraints;

        c0_2 request = (c0_2) builder.a();
        r1.g0_2 workManager = r1.g0_2.w(context);
        new y_2(workManager, "WORKER_TAG", 1, Collections.singletonList(request)).Q();

    }


}
