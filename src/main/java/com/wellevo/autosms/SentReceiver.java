package com.wellevo.autosms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Notifies the send result to user.
 */

final class SentReceiver extends BroadcastReceiver {
	final SmsSender sender;
	
	SentReceiver(SmsSender sender) {
		this.sender = sender;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "自动回复短信发送成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(sender.context, "自动回复短信发送失败", Toast.LENGTH_LONG).show();
				break;
		}
	}
}
