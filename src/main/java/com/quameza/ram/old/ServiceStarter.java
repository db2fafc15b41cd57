/*
 * Sends a fixed action to CleanMasterAccessbilityService through startService. CleanUiOverlay uses
 * it for cancel and boost-finished events.
 */
package com.quameza.ram.old;

import android.content.Context;
import android.content.Intent;

public class ServiceStarter {

    /**
     * Sends action "3" to the accessibility service.
     */
    protected static void startCleanService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, CleanMasterAccessbilityService.class);
            serviceIntent.setAction("3");
            context.startService(serviceIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
