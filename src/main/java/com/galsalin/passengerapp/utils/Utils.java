package com.galsalin.passengerapp.utils;

/**
 * The signed-in passenger's state that the services read.
 */
public class Utils {

    // Set by the caller once the login reply gives the id; null until then.
    public static String clientId;

    // The Base64 picture, set by the caller before UploadProfileImageService starts.
    public static String profileImage;

    public static String getClientId() {
        return clientId;
    }
}
