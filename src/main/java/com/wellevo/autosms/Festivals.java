package com.wellevo.autosms;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Festivals includes:
 * 1. festival detection: whether today is a festival.
 * 2. festival configuration like all festival keywords, customization for different
 *    festival.
 */

public final class Festivals {
	public final static String[] lunarMonthNames = { "", "一月初一", "一月十五", "五月初五", "七月初七", "十二月初八", "八月十五" };
	
	public final static String[] blessings = {
		"祝福",  "祝愿", "恭祝",   "顺利",   "健康",   "好运",
		"如意",  "平安", "大吉",   "发财",
		"吉祥",  "如意", "顺利",   "健康",   "愿",     "希望",
		"财源",  "快乐", "平安", "和睦",   "开心",   "进步",
		"有成",  "事业", "送你",   "送您",   "幸福",   "问候",  "祝你", "祝您",  
	};
	
	public final static String[] springFestivalWords = {
		"春节", "佳节", "新年", "新春", "年到",
	};
	public final static String[] lanternFestivalWords = {
		"元宵", "团圆", "汤圆", "佳节", "月圆", "皓月", 
	};
	public final static String[] dragonBoatWords = {
		"端午", "粽", "五月五", "佳节", "龙舟",
	};
	public final static String[] seventhEveningWords = {
		"七夕", "情人节", "鹊桥", "牛郎", "织女",
	};
	public final static String[] laBaWords = {
		"腊八",
	};
	public final static String[] midAutumnWords = {
		"中秋", "月圆", "花好月圆",
	};
	public final static String[] newYearWords = {
		"新年", "元旦", "佳节", 
	};
	public final static String[] aprilFoolWords = {
		"愚人节",
	};
	public final static String[] motherWords = {
		"母亲", "妈妈", "永远年轻", "健康美丽", 
    };
	public final static String[] fatherWords = {
		"父亲节", "爸爸", "父爱",   
	};
	public final static String[] thanksgivingWords = {
		"感恩", "感激", "感谢",      
	};	
	public final static String[] valentineWords = {
		"情人节", 
    };

	// Indexed by FestivalType ordinal.
	public final static String[][] festivalWordsByType = {
		{},      springFestivalWords, lanternFestivalWords, dragonBoatWords,	  seventhEveningWords, laBaWords,
		midAutumnWords,    newYearWords,        aprilFoolWords,      motherWords, 					fatherWords, 
		thanksgivingWords, valentineWords,
	};
	
	// Indexed by FestivalType ordinal - 1.
	public final static String[] festivalKeys = {
			"chunjie",  "yuanxiao",     "duanwu",   "qixi",         "laba",      "zhongqiu",
			"yuandan",   "yurenjie",     "muqinjie", "fuqinjie",     "ganenjie",  "qingrenjie", 
	};
	
	public static String currentFestivalKey() {
		FestivalType ft = null;
		try {
			ft = Festivals.detectFestival();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return ft == FestivalType.ftNothing ? "" : festivalKeys[ft.ordinal() - 1];
	}
	
	public static boolean containsFestivalWord(String content) {
		boolean bFound = false; 
		FestivalType ft = null;
		try {
			ft = Festivals.detectFestival();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (ft != FestivalType.ftNothing) {
			String[] words = festivalWordsByType[ft.ordinal()];
			for(int i = 0; i < words.length; i++) {
				if (content.contains(words[i])) {
					bFound = true;
					break;
				}
			}

			for (String blessing : blessings) {
				if (content.contains(blessing)) {
					bFound = true;
					break;
				}
			}
		}
		return bFound;
	}
	
	private static FestivalType detectFestival() throws ParseException {
		FestivalType rc = FestivalType.ftNothing;
		
		Calendar now = Calendar.getInstance();
		LunarCalendar lunarNow = new LunarCalendar(now);
		String month = lunarNow.monthName();
		int festivalOrdinal = 0; 		
		for (int i = 0; i < lunarMonthNames.length; i++) {
			if (month.equals(lunarMonthNames[i])) {
				festivalOrdinal = i;
				break;
			}
		}
		
		if (festivalOrdinal > 0) {
			rc = FestivalType.values()[festivalOrdinal];
		} else {
			int mon = now.get(Calendar.MONTH);
			int day = now.get(Calendar.DAY_OF_MONTH);
			int week = now.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
			if (mon == Calendar.JANUARY && day == 1) {
				rc = FestivalType.ftNewYearDay;
			} else if ((mon == Calendar.APRIL) && (day == 1)) {
				rc = FestivalType.ftAprilFoolDay;								
			} else if ((mon == Calendar.MAY) && (week == 2) && (dayOfWeek == Calendar.SUNDAY)) {
				rc = FestivalType.ftMotherDay;
			} else if ((mon == Calendar.JUNE) && (week == 3) && (dayOfWeek == Calendar.SUNDAY)) {
				rc = FestivalType.ftFatherDay;
			} else if ((mon == Calendar.NOVEMBER) && (week == 4) && (dayOfWeek == Calendar.THURSDAY)) {
				rc = FestivalType.ftThanksgivingDay;
			} else if ((mon == Calendar.FEBRUARY) && (day == 14)) {
				rc = FestivalType.ftValentineDay;
			}
		}
		
		return rc; 
	}
}
