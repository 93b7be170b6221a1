package com.wellevo.autosms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.wellevo.model.SmsMessage;
import com.wellevo.db.SmsBoxType;
import com.wellevo.db.SmsStore;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

public final class SmsObserver extends ContentObserver {
	private Context context = null;
	private SmsDatabase database = null;
	private SmsSender sender = null;
	private SmsStore inboxStore = null;
	private SmsStore sendBoxStore = null;
	private static final Uri inboxUri = Uri.parse("content://sms/inbox");	
	
	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.database = new SmsDatabase(this.context);	
		this.sender  = new SmsSender(this.context);
		
		this.inboxStore  = new SmsStore(this.context, SmsBoxType.ttInBox);
		this.sendBoxStore  = new SmsStore(this.context, SmsBoxType.ttSendBox);
	}
	
	private boolean isCooldownPassed(String telephone) {
		// Only reply once per phone number in a cool down period.
		final long kCoolDownPeriod = 600; // in seconds;
		Vector smsFound = sendBoxStore.findByPhone(telephone);
		if (smsFound.size() > 0) {
			SmsMessage lastSms = (SmsMessage) smsFound.get(0);
			Date now = new Date();
			long secondsSinceLastSms = (null == lastSms.date) ? 0 : (now.getTime() - lastSms.date.getTime()) / 1000;
			if (secondsSinceLastSms < kCoolDownPeriod) {
				return false;
			}
		}
		
		return true;
	}
	
	private static boolean containsAny(Vector vt, String content) {
		boolean bFound = false;
		for (int i = 0; i < vt.size(); i++) {
			if (-1 != content.indexOf((String) vt.get(i))) {
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}
	
    @Override
    public void onChange(boolean selfChange) {    	
    	super.onChange(selfChange);
    	
    	String type = "1"; // inbox type
    	String selection = "type=? and read=?";
    	String [] selectionArgs = { type, "0" };
    	Cursor cur = context.getContentResolver().query(SmsObserver.inboxUri, null,
    														selection, selectionArgs, "date desc");
    	
    	if (cur.getCount() > 0) {
    		cur.moveToFirst();
    		int bodyIndex = cur.getColumnIndex("body");
    		int typeIndex = cur.getColumnIndex("type");
    		int readIndex = cur.getColumnIndex("read");
    		int idIndex = cur.getColumnIndex("_id");
    		int telephoneIndex = cur.getColumnIndex("address");
    		
    		while (!cur.isAfterLast()) {
    			boolean bRead = cur.getInt(readIndex) != 0;
    			boolean bInbox = cur.getInt(typeIndex) == 1; //type= 1 is for inbox
    			int uid = cur.getInt(idIndex);
    			
    			if ((!bRead) && bInbox && (!inboxStore.existsByUid(uid))) {
    				SmsMessage inSms = new SmsMessage();  

    				inSms.uid = uid;
    				inSms.telephone = cur.getString(telephoneIndex);
    				if (inSms.telephone.startsWith("+86")) {
    					inSms.telephone = inSms.telephone.substring(3);
    				}
    				Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + inSms.telephone);      
    				Cursor contactCursor = context.getContentResolver().query(personUri, new String [] { "display_name" },  
    															      null, null, null); 
    				inSms.contactName = contactCursor.moveToFirst() ? contactCursor.getString(0) : null;
    				contactCursor.close();
    				inSms.date = new Date();
    				inSms.content = cur.getString(bodyIndex);
    				    				
    				if (SmsSettings.saveIncoming) {
    					inboxStore.insert(inSms);
    				}
    				
    				// Reply with the forward text when the message contains a keyword.
    				if (SmsSettings.keywordReplyEnabled) {
    					if (containsAny(SmsSettings.keywords, cur.getString(bodyIndex))
    							&& SmsSettings.forwardText.compareTo("") != 0
    							&& isCooldownPassed(inSms.telephone)) {
    						sender.send(inSms.telephone, SmsSettings.forwardText);
    						SmsMessage outSms = new SmsMessage();    						
    						outSms.copyFrom(inSms);
    						outSms.content = SmsSettings.forwardText;
    						sendBoxStore.insert(outSms);
    					}
    				}
    				
    				if (SmsSettings.festivalReplyEnabled) {
    					if (Festivals.containsFestivalWord(cur.getString(bodyIndex))) {
        					SmsMessage outSms = new SmsMessage();
        					outSms.copyFrom(inSms);
        					String greeting;
        					if (SmsSettings.randomGreeting) {
        						Vector vtSms = SmsDatabase.queryContents(Festivals.currentFestivalKey());
        						greeting = (String) vtSms.get((new Random()).nextInt(vtSms.size()));
        					} else {
        						greeting = SmsSettings.replyText;
        					}
        					
        					String smsText = SmsSettings.prefix;
        					if (smsText.compareTo("") != 0) {
        						smsText += "，";
        					}
        					smsText += greeting;
        					
        					if (isCooldownPassed(outSms.telephone)) {
        						sender.send(outSms.telephone, smsText);
        						outSms.content = smsText;
        						sendBoxStore.insert(outSms);
        					}
    					}    					
    				}     				
    			}
    			cur.moveToNext();
    		}
    	}
    	cur.close();
    }
}
