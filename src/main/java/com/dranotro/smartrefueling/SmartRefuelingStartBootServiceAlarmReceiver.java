/*
 * Starts SmartRefuelingBootService whenever this receiver gets a broadcast, whatever the intent's
 * action; which broadcasts arrive depends on how it is registered.
 */
package com.dranotro.smartrefueling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmartRefuelingStartBootServiceAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Starts the boot service
        Intent startServiceIntent = new Intent(context,SmartRefuelingBootService.class);

        context.startService(startServiceIntent);
    }
}
