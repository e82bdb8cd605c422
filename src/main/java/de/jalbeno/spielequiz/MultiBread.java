package de.jalbeno.spielequiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SplashScreen's hourly alarm and starts MultiCaster, which asks for waiting duels.
 */
public class MultiBread extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MultiCaster.class));
    }
}
