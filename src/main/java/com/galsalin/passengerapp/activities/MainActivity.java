package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.os.ResultReceiver;

/**
 * The launcher screen. GetNearestDriversService answers the receiver it leaves here.
 */
public class MainActivity extends Activity {

    public static ResultReceiver getNearestDriversResultReceiver;
}
