/*
 * Reacts to each broadcast it receives by checking current connectivity through NetWorkUtil and
 * posting a NetworkChangedEvent with the result on EventBus.
 */
package com.nornerel.music.services;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornerel.music.AppStructure;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.util.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = NetWorkUtil.isNetworkAvailable(context);
        EventBus.getDefault().post(new NetworkChangedEvent(available));
        // AppStructure's flag is updated only when the delivering context is not the Application
        // itself; the event is posted in both cases.
        if (!(context instanceof Application)) {
            AppStructure.getInstance().setNetworkAvailable(available);
        }

    }

}
