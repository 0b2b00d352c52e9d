/*
 * A broadcast receiver whose onReceive reads the action string of each intent it receives.
 */
package com.ft.mike.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    }
}
