/*
 * Checks Festivals.currentFestivalKey with Calendar.getInstance mocked to a fixed day. Festivals
 * that fall on the nth weekday of a month and laba on its lunar date give their keys, and other
 * days give an empty key.
 */
package com.wellevo.autosms;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.mockito.MockedStatic;

public class FestivalsTest {
	private static String festivalKeyOn(int year, int month, int day) {
		// month is 1-based here and shifted to GregorianCalendar's 0-based months.
		Calendar date = new GregorianCalendar(year, month - 1, day);
		try (MockedStatic<Calendar> today = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
			today.when(Calendar::getInstance).thenReturn(date);
			return Festivals.currentFestivalKey();
		}
	}

	@Test
	public void sundayAndThursdayFestivalsFallOnTheirNthWeekday() {
		// May 1, 2027 is a Saturday, so May 9 is the second Sunday and May 2 the first; June 20 is
		// the third Sunday, and November 28, 2024 the fourth Thursday.
		assertEquals("muqinjie", festivalKeyOn(2027, 5, 9));
		assertEquals("", festivalKeyOn(2027, 5, 2));
		assertEquals("fuqinjie", festivalKeyOn(2027, 6, 20));
		assertEquals("ganenjie", festivalKeyOn(2024, 11, 28));
	}

	@Test
	public void labaFallsOnTheEighthOfTheTwelfthLunarMonth() {
		assertEquals("laba", festivalKeyOn(2027, 1, 15));
		assertEquals("", festivalKeyOn(2026, 9, 18));
	}
}
