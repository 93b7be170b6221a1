/*
 * Schedules timed SMS alarms. When started, the service loads every stored TimerSmsInfo and sets
 * an RTC_WAKEUP alarm for each one whose send time is still ahead. Each alarm fires a TIMER_ALARM
 * broadcast to AlarmReceiver that carries the info. The PendingIntent for each timer is kept in a
 * static map keyed by its id, so reschedule can cancel the old alarm before setting a new one.
 * onCreate publishes the running instance through getInstance and, like onDestroy, empties the
 * map.
 */
package com.wellevo.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.wellevo.broadcasts.AlarmReceiver;
import com.wellevo.model.TimerSmsInfo;
import com.wellevo.db.TimerSmsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoSMSServices extends Service{

	private static AutoSMSServices instance = null;
	private static Map pendingIntents = new HashMap();
	
/**
 * 取得Service的物件	
 */
	public static AutoSMSServices getInstance(){
		return instance;
	}
	
/**
 * 建立pending intent, 設定TimerSMS的內容及接受廣播種類(TIMER_ALARM)
 * @param info an User-defined TimerSMS information
 */
	private PendingIntent createPendingIntent(TimerSmsInfo info){
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("TIMER_ALARM");
		Bundle b = new Bundle();
		// putSerializable means TimerSmsInfo must be Serializable to travel inside the broadcast
		// intent.
		b.putSerializable("TimerSMSInfo", info);
		intent.putExtras(b);
		// 每個定時器使用各自的request code, 並更新內容
		return PendingIntent.getBroadcast(this, info.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);	
	}
	
/**
 * 建立指定info內容的排程定時器
 * @param info 定時器的內容
 */
	public final void scheduleAlarm(TimerSmsInfo info){
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// A send time already past is dropped: no PendingIntent is created or recorded, so no
		// alarm fires for it.
		if(System.currentTimeMillis() > info.sendDate.getTime()){
			return;
		}
		PendingIntent pi = createPendingIntent(info);
		pendingIntents.put(Integer.valueOf(info.id), pi);
		am.set(AlarmManager.RTC_WAKEUP, info.sendDate.getTime(), pi);		
		
	}

/**
 * 重設定定時器的內容
 * @param info TimerSMS的內容
 */
	public final void reschedule(TimerSmsInfo info){
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// An id with no recorded intent, for example one skipped because its time had passed, is
		// simply set fresh below.
		PendingIntent pi = (PendingIntent)pendingIntents.get(Integer.valueOf(info.id));
		if(pi != null){
			pendingIntents.remove(Integer.valueOf(info.id));
			am.cancel(pi);
		}
		pi = createPendingIntent(info);
		pendingIntents.put(Integer.valueOf(info.id), pi);
		am.set(AlarmManager.RTC_WAKEUP, info.sendDate.getTime(), pi);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
		pendingIntents.clear();	
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		pendingIntents.clear();
	}
	
	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		TimerSmsStore store = new TimerSmsStore(this);
		List dataList = store.loadAll();
		// The helper is closed before scheduling, since the loop needs only the loaded list.
		store.timerDbHelper.close();
		for(int i = 0; i < dataList.size(); ++i){
			TimerSmsInfo info = (TimerSmsInfo)dataList.get(i);
			scheduleAlarm(info);
		}
	}
	
}
