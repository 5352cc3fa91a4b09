/*
 * Holds two string key constants and has no behavior of its own.
 */
package com.dravoro.calrolia;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
