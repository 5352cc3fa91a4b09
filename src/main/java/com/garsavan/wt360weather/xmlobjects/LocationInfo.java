package com.garsavan.wt360weather.xmlobjects;

public class LocationInfo {
	public enum ServiceStatus {
		AVAILABLE, TIMEOUT, Disabled, FindingLocation, OutofService, NoNetwork
	}

	// Not AVAILABLE until a fix has been stored.
	public ServiceStatus LocationServiceStatus = ServiceStatus.FindingLocation;
	public double lat, lon;
	public String LocationID = "", LocationName = "";
}
