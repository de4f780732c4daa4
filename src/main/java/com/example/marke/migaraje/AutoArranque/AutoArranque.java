/*
 * Starts ServiceAlerts whenever this receiver gets a broadcast, whatever the intent's action,
 * after printing a trace line to standard output.
 */
package com.example.marke.migaraje.AutoArranque;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.marke.migaraje.IntentService.ServiceAlerts;

public class AutoArranque extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, ServiceAlerts.class);

        System.out.println("Arranca el autoarranque");
        context.startService(serviceIntent);
    }
}
