/*
 * Serializable so it can be carried in an Intent extra; a new entry starts enabled, with empty
 * phone and content and id 0.
 */
package com.wellevo.model;

import java.io.Serializable;
import java.util.Date;

/*
 * 系统定时发送短信的数据类
 */
public final class TimerSmsInfo implements Serializable {
	public TimerSmsInfo(){		
	}
	public String phone = "";
	public String content = "";
	public Date sendDate = null;
	public int id = 0;
	public boolean enabled = true;
}
