/*
 * Parses a small feed with MaximumDateInfo.fromXML and checks which elements reach the returned
 * MaximumDateObject and how their text is stored.
 */
package com.garsavan.wt360weather.xmlobjects;

import static org.junit.Assert.*;

import com.garsavan.wt360weather.xmlobjects.MaximumDateInfo.MaximumDateObject;

import org.junit.Test;

public class MaximumDateInfoTest {

	@Test
	public void mapsMetaChildrenIntoFreshObject() throws Exception {
		MaximumDateInfo info = new MaximumDateInfo();
		MaximumDateObject o = (MaximumDateObject) info.fromXML("<feed><meta><lastDailyForecast>12345</lastDailyForecast>"
				+ "<junk><dailyForecastPeriods>9</dailyForecastPeriods></junk><lastHourlyForecast>67891</lastHourlyForecast><dailyForecastDays>7<junk>x</junk></dailyForecastDays>"
				+ "<hourlyForecastDays>48</hourlyForecastDays><hourlyForecastPeriods>4</hourlyForecastPeriods></meta>"
				+ "<lastHourlyForecast>8</lastHourlyForecast></feed>");
		// Both last timestamps lose their final digit and gain two zeros: 12345 gives 123400,
		// 67891 gives 678900.
		assertEquals("123400", o.lastDailyForecast);
		assertEquals("7", o.dailyForecastDays);
		assertEquals("48", o.hourlyForecastDays);
		assertEquals("4", o.hourlyForecastPeriods);
		assertEquals("678900", o.lastHourlyForecast);
		// Only direct children of meta count: dailyForecastPeriods nested in junk stays empty, the
		// lastHourlyForecast outside meta is skipped, and the text in junk inside
		// dailyForecastDays is dropped, giving 7.
		assertEquals("", o.dailyForecastPeriods);
		MaximumDateObject again = (MaximumDateObject) info.fromXML("<feed><meta/></feed>");
		// Each call returns a new object, and an empty meta leaves every field empty.
		assertNotSame(o, again);
		assertEquals("", again.lastDailyForecast);
	}
}
