/*
 * Converts a Gregorian Calendar to a lunar date once, in the constructor, and writes its month and
 * day in Chinese.
 */
package com.wellevo.autosms;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * 农历日期，公历到农历的换算由 cn.6tail:lunar 完成。
 */
public final class LunarCalendar {
	/**
	 * Index 0 is empty, so lunar months 1 to 12 index the array directly.
	 */
	private static final String[] monthNumbers = { "", "一", "二", "三", "四", "五", "六",
		"七", "八", "九", "十", "十一", "十二" };
	private Lunar lunar = null;

	public LunarCalendar(Calendar calendar) {
		lunar = Solar.fromCalendar(calendar).getLunar();
	}

	/**
	 * 农历月日，如 一月初一、八月十五；闰月前加“闰”。
	 */
	public String monthName() {
		// A leap sixth month gives -6, which is written as 闰六月.
		int month = lunar.getMonth();
		// 闰月的月份为负数
		return (month < 0 ? "闰" : "") + monthNumbers[Math.abs(month)] + "月" + lunar.getDayInChinese();
	}
}
