/*
 * Forwards each broadcast it receives to the SACalendarProviderImpl service as a start request,
 * copying over the broadcast's data and action, and does no work of its own in the receiver.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SACalendarEventsBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	
            Intent startProviderImplServiceIntent = new Intent(context.getApplicationContext(), SACalendarProviderImpl.class);
            // fillIn with FILL_IN_DATA copies the broadcast's data URI into the new intent. The
            // action is then set explicitly so the service can tell which broadcast started it.
            startProviderImplServiceIntent.fillIn(intent, Intent.FILL_IN_DATA);
            startProviderImplServiceIntent.setAction(intent.getAction());
            context.getApplicationContext().startService(startProviderImplServiceIntent);
        
    }
    
}
