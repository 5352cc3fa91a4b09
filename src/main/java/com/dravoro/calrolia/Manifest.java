package com.dravoro.calrolia;

/**
 * Contains the permission names used by the app.
 *
 */
public final class Manifest {
  /**
   * Permissions C2DM
   */
	
  public static final class permission {
    /**
     * C2DM expects the app's message permission to be named with the package name followed by
     * .permission.C2D_MESSAGE.
     */
    public static final String C2D_MESSAGE = "com.dravoro.calrolia.permission.C2D_MESSAGE";    
	
    /**
     * These two use the com.garsavan.services prefix, not this app's package.
     */
    public static final String SEND_LOCATION_NOTIFICATIONS = "com.garsavan.services.SEND_LOCATION_NOTIFICATIONS";
	public static final String SEND_Forecast_NOTIFICATIONS = "com.garsavan.services.SEND_Forecast_NOTIFICATIONS";
	public static final String RECEIVE_NOTIFICATIONS = "com.dravoro.calrolia.RECEIVE_NOTIFICATIONS";
	public static final String SEND_NOTIFICATIONS = "com.dravoro.calrolia.SEND_NOTIFICATIONS";
  }
  
}
