package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.os.ResultReceiver;

/**
 * The order screen. TrackDriverToPickupService answers the receiver it leaves here.
 */
public class OrderActivity extends Activity {

    public static ResultReceiver trackDriverToPickupResultReceiver;
}
