/*
 * Maps a feed's meta section into a MaximumDateObject through SaxMapper's tag trackers.
 * createTagTrackerNetwork registers one tracker on the root for each of six paths under
 * /feed/meta. Each tracker's onEnd copies the element text into the matching field of the shared
 * target. The two "last" timestamps have their final character replaced by "00". A new target is
 * assigned whenever the root tracker's onDeactivate runs.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import java.io.CharArrayWriter;

public class MaximumDateInfo extends SaxMapper {
	private MaximumDateObject target;

	/**
	 * Returns target as it was last assigned, which is null before the root tracker has
	 * deactivated.
	 */
	public Object getMappedObject() {
		return target;
	}

	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker() {
			public void onDeactivate() {
				target = new MaximumDateObject();
			}
		};

		TagTracker lastDailyForecast = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				// An empty element gives length 1 less than zero, so substring throws here.
				String str = contents.toString();
				// replace the last character with "00"
				target.lastDailyForecast = str.substring(0, str.length() - 1)
						+ "00";
			}
		};
		// The tracker is keyed by its full path, so an element of the same name at any other depth
		// is not captured.
		root.track("/feed/meta/lastDailyForecast", lastDailyForecast);

		TagTracker dailyForecastDays = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				target.dailyForecastDays = contents.toString();
			}
		};
		root.track("/feed/meta/dailyForecastDays", dailyForecastDays);

		TagTracker dailyForecastPeriods = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				target.dailyForecastPeriods = contents.toString();
			}
		};

		root.track("/feed/meta/dailyForecastPeriods", dailyForecastPeriods);

		TagTracker lastHourlyForecast = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				String str = contents.toString();
				// Same trim as lastDailyForecast: "67891" becomes "678900".
				target.lastHourlyForecast = str.substring(0, str.length() - 1)
						+ "00";
			}
		};
		root.track("/feed/meta/lastHourlyForecast", lastHourlyForecast);

		TagTracker hourlyForecastDays = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				target.hourlyForecastDays = contents.toString();
			}
		};
		root.track("/feed/meta/hourlyForecastDays", hourlyForecastDays);

		TagTracker hourlyForecastPeriods = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				target.hourlyForecastPeriods = contents.toString();
			}
		};
		root.track("/feed/meta/hourlyForecastPeriods", hourlyForecastPeriods);

		return root;
	}

	/**
	 * Every field starts as an empty string, so an element that is missing from the feed leaves ""
	 * rather than null.
	 */
	public class MaximumDateObject {
		public String lastDailyForecast = "", dailyForecastDays = "",
				dailyForecastPeriods = "", lastHourlyForecast = "",
				hourlyForecastDays = "", hourlyForecastPeriods = "";

	}

}
