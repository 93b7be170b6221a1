package com.wellevo.autosms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;

public final class SmsSender {
	Context context = null;
	
	private BroadcastReceiver sentReceiver = new SentReceiver(this);
	private BroadcastReceiver deliveredReceiver = new DeliveredReceiver(this);
	
	public SmsSender(Context context) {		
		this.context = context;
		if (null != this.context) {
			context.registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
			context.registerReceiver(deliveredReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		}
	}
	
	public void send(String telephone, String smsText) {		
		SmsManager manager = SmsManager.getDefault();
		PendingIntent pendingSentIntent = null;
		PendingIntent pendingDeliveredIntent = null;
		if (null != context) {
			pendingSentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), 0);			
			pendingDeliveredIntent = PendingIntent.getBroadcast(context, 0, new Intent("DELIVERED_SMS_ACTION"), 0);	
		}
		
		if (smsText.length() > 70) {
			ArrayList<String> msgArray = manager.divideMessage(smsText);
			for(String msg : msgArray){
				manager.sendTextMessage(telephone, null, msg, pendingSentIntent, pendingDeliveredIntent);
			}
		} else {				
			manager.sendTextMessage(telephone, null, smsText, pendingSentIntent, pendingDeliveredIntent);
		}
	}
}
