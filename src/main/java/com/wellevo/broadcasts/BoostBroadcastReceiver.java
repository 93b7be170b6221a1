/*
 * Starts MainActivity on any broadcast it receives; the action is not checked.
 */
package com.wellevo.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevo.activities.MainActivity;

/**
 * 系统启动广播接收器
 */
public class BoostBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MainActivity.class);
		// A receiver context has no activity task, so NEW_TASK is needed to start an activity from
		// it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
