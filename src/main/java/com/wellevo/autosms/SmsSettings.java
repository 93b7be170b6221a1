package com.wellevo.autosms;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Vector;

/*
 * SmsSettings contains all auto sms settings.
 * It is used to load/save config from file.
 */
public final class SmsSettings {
	public static String prefix = "";
	public static String replyText = "";
	public static boolean randomGreeting = true;
	public static boolean festivalReplyEnabled = true;
	public static boolean saveIncoming = true;
	public static boolean unusedFlag = true;
	public static Vector keywords = new Vector();
	public static String forwardText = "";
	public static boolean keywordReplyEnabled = false;
	
	private static final String outerFileHeader = "autosms_setting-2013-06-16-23:36";
	private static final String settingsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autosms/";
	
	public static void load() {
		String header = null;
		
		ensureDirectory();
		String filePath = settingsFilePath();
		File configFile = new File(filePath);
		if (configFile.exists()) {
			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(configFile);
			} catch (FileNotFoundException e) {				
				e.printStackTrace();
				Log.e("AutoSmsSettingManager", "创建文件输入流失败: " + configFile.getAbsolutePath());
				return;
			}
			
			ObjectInputStream objInStream = null;
			try {
				objInStream = new ObjectInputStream(inStream);					
			} catch (StreamCorruptedException e) {					
				e.printStackTrace();
				Log.e("AutoSmsSettingManager", "创建对象输入流失败，数据流冲突: " + configFile.getAbsolutePath());
			} catch (IOException e) {					
				e.printStackTrace();
				Log.e("AutoSmsSettingManager", "创建对象输入流失败，IO异常: " + configFile.getAbsolutePath());
			}
			
			if (null == objInStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
			
			try {
				header = (String)objInStream.readObject();
			} catch (OptionalDataException e) {					
				e.printStackTrace();
			} catch (ClassNotFoundException e) {					
				e.printStackTrace();
			} catch (IOException e) {					
				e.printStackTrace();
			}
			
			if (!outerFileHeader.equals(header)) {
				try {
					objInStream.close();
					inStream.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}					
				return;
			}
			
			try {
				prefix = (String)objInStream.readObject();
				replyText = (String)objInStream.readObject();
				randomGreeting = (Boolean)objInStream.readObject();
				festivalReplyEnabled = (Boolean)objInStream.readObject();
				saveIncoming = (Boolean)objInStream.readObject();
				unusedFlag = (Boolean)objInStream.readObject();
				
				keywords.clear();
				int vtSize = (Integer)objInStream.readObject();
				for (int i = 0; i < vtSize; i++) {
					keywords.add((String)objInStream.readObject());
				}
				
				forwardText = (String)objInStream.readObject();
				keywordReplyEnabled = (Boolean)objInStream.readObject();
			} catch (OptionalDataException e) {					
				e.printStackTrace();
			} catch (ClassNotFoundException e) {					
				e.printStackTrace();
			} catch (IOException e) {					
				e.printStackTrace();						
			}
			
			try {
				objInStream.close();
				inStream.close();
			} catch (IOException e) {					
				e.printStackTrace();
			}	
		}
	}
	
	public static void save() {
		ensureDirectory();
		String filePath = settingsFilePath();
		File configFile = new File(filePath);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(configFile);
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
			Log.e("AutoSmsSettingManager", "输出文件未找到: " + configFile.getAbsolutePath());
			return;
		}
		
		ObjectOutputStream objOutStream = null;
		try {
			objOutStream = new ObjectOutputStream(outStream);
		} catch (IOException e) {			
			e.printStackTrace();
			Log.e("AutoSmsSettingManager", "输出IO异常: " + configFile.getAbsolutePath());
		}
		
		if (null == objOutStream) {
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}

		try {
			objOutStream.writeObject(outerFileHeader);
			objOutStream.writeObject(prefix);
			objOutStream.writeObject(replyText);
			objOutStream.writeObject(randomGreeting);
			objOutStream.writeObject(festivalReplyEnabled);
			objOutStream.writeObject(saveIncoming);
			objOutStream.writeObject(unusedFlag);
			
			objOutStream.writeObject(keywords.size());
			for(int i = 0; i < keywords.size(); i++) {
				objOutStream.writeObject(keywords.get(i));
			}
			
			objOutStream.writeObject(forwardText);
			objOutStream.writeObject(keywordReplyEnabled);
		} catch (IOException e) {
			e.printStackTrace();						
		}
		
		try {
			objOutStream.close();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("AutoSmsSettingManager", "输出IO异常: " + configFile.getAbsolutePath());
		}
	}
	
	private static String settingsFilePath() {
		return settingsDir + "autosms_setting.dat";
	}
	private static void ensureDirectory() {
		File dir = new File(settingsDir);
		if (!dir.exists()) {
			boolean bOK = dir.mkdir();
			if (!bOK) {
				Log.e("AutoSmsSettingManager", "创建目录失败: " + settingsDir);
			}
		}		
	}
}
