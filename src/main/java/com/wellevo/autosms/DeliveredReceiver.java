package com.wellevo.autosms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Notifies the deliver result to user.
 */
final class DeliveredReceiver extends BroadcastReceiver {
	final SmsSender sender;
	
	DeliveredReceiver(SmsSender sender) {
		this.sender = sender;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(sender.context, "自动回复短信对方接收成功", Toast.LENGTH_LONG).show();
	}
}
