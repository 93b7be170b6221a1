/*
 * Holds one SMS as plain mutable fields; copyFrom overwrites each field with the other message's,
 * sharing its String and Date objects.
 */
package com.wellevo.model;

import java.util.Date;

/*
 * 收发短信的数据类
 */
public final class SmsMessage {
	public SmsMessage(){
	}
	public int id = 0;
	public int uid = 0;
	public String contactName = null;
	public String telephone = null;
	public String content = null;
	public Date date = null;

	public void copyFrom(SmsMessage other){
		id = other.id;
		uid = other.uid;
		contactName = other.contactName;
		telephone = other.telephone;
		content = other.content;
		date = other.date;
	}
}
