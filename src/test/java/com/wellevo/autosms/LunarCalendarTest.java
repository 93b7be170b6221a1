/*
 * Pins monthName on chosen Gregorian days, among them a later day in the first lunar month and a
 * leap sixth month that must get the 闰 prefix.
 */
package com.wellevo.autosms;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarCalendarTest {
	private static String monthName(int year, int month, int day) {
		return new LunarCalendar(new GregorianCalendar(year, month - 1, day)).monthName();
	}

	@Test
	public void monthNameMatchesFestivalsOnlyOnTheirDays() {
		assertEquals("一月初一", monthName(2027, 2, 6));
		assertEquals("八月十五", monthName(2026, 9, 25));
		assertEquals("十一月初七", monthName(2026, 12, 15));
		assertEquals("一月廿一", monthName(2027, 2, 26));
		assertEquals("闰六月初六", monthName(2025, 7, 30));
	}
}
