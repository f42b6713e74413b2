/*
 * Fetches the profile picture of one driver, named by the "driverId" extra, and returns the raw
 * server reply to the caller. onHandleIntent reads the ResultReceiver and builds a payload with
 * the driver id, image type and returnThumb flag. It wraps the payload in the passenger envelope
 * with the client id as sender, posts it, and delivers the response under "result". Any image data
 * in the reply is left for the receiver to parse.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDriverProfileImageService extends IntentService {

    private static final String TAG = "GetDriverProfileImageIS" ;
    protected ResultReceiver mReceiver;


    public GetDriverProfileImageService() {
        super("GetDriverProfileImageService");

    }

    public GetDriverProfileImageService(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A missing extra yields null, and put with null drops the key, so the request would go
        // out without DriverId.
        String driverId  = intent.getStringExtra("driverId");


        JSONObject payload = new JSONObject();
        try {
            payload.put("Message", "Android Passenger App Requesting Profile Image");
            payload.put("OperatorUserId", "demooperator");
            payload.put("DriverId", driverId);
            payload.put("ImageType", "DriverPic");
            // returnThumb is always false here; the caller cannot ask for a thumbnail through the
            // intent.
            payload.put("returnThumb", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            postData.put("SenderId", Utils.getClientId());
            postData.put("PayloadType", "UploadPicture");
            postData.put("Initiator", "Passenger");
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");
            postData.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpRequests.HttpPostRequests("/driverprofile/getpicture", postData);

        deliverResultToReceiver(response);
    }




    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }
}
