/*
 * Defines two public string constants to be shared as fixed identifiers.
 */
package com.garsavan.services;

/**
 * Constants for String identifiers.
 */
public class QuickstartPreferences 
{
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
