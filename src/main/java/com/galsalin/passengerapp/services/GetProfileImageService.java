/*
 * Fetches the current passenger's own picture from the backend and returns the raw reply to the
 * caller's ResultReceiver. The intent supplies only the receiver. The payload carries the client
 * id and a fixed image type. It is nested under Payload in the passenger envelope with the client
 * id as sender and posted to the picture endpoint.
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

public class GetProfileImageService extends IntentService {

    private static final String TAG = "GetProfileImageIntentService" ;
    protected ResultReceiver mReceiver;

    public GetProfileImageService(String name) {
        super(name);
    }

    public GetProfileImageService(){
        super("GetProfileImageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returning here skips the network call entirely when no one can be told the result.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "demooperator");
            payload.put("Message", "Sent from Android Passenger App");
            payload.put("ClientId", Utils.getClientId());
            // The image type is fixed, so this service always asks for the passenger picture,
            // never a driver's.
            payload.put("ImageType", "PassengerPic");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            postData.put("Initiator", "Passenger");
            postData.put("SenderId", Utils.getClientId());
            postData.put("PayloadType", "GetPicture");
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");
            postData.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpRequests.HttpPostRequests("/passenger/getpicture", postData);

        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        // Code 0 is sent whatever the reply; the receiver reads the outcome from "result".
        mReceiver.send(0, bundle);
    }
}
