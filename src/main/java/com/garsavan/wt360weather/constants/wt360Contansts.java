/*
 * Broadcast action names for location and forecast data, together with the permission strings for
 * them, taken from another package's Manifest class.
 */
package com.garsavan.wt360weather.constants;

import com.dravoro.calrolia.Manifest;

public class wt360Contansts {
	public static final String LOCATION_DATA_RECEIVED = "com.garsavan.services.LOCATION_DATA_RECEIVED";
	public static final String FORECAST_DATA_RECEIVED = "com.garsavan.services.FORECAST_DATA_RECEIVED";
	public static final String LOCATION_SERVICE_PERMISSION = Manifest.permission.SEND_LOCATION_NOTIFICATIONS;
	public static final String FORECAST_SERVICE_PERMISSION = Manifest.permission.SEND_Forecast_NOTIFICATIONS;
}
