/*
 * Changes the mobile number stored for a client. The client id and new number from the Intent go
 * into a payload, which is wrapped in an envelope and posted through HttpRequests on the
 * IntentService worker thread. Only the response string is returned, to the ResultReceiver taken
 * from the Intent and kept in mReceiver.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileNumberService extends IntentService {
    private static final String TAG = "UpdateMobileNumberIS";
    protected ResultReceiver mReceiver;

    public UpdateMobileNumberService(String name) {
        super(name);
    }

    public UpdateMobileNumberService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            // Without a receiver the update is never sent.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String mobile = intent.getStringExtra("mobile");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            Payload.put("ClientId", clientId);
            // A null extra leaves its key out, because put removes keys that are given null
            // values.
            Payload.put("Mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "UpdateClientMobile");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/updateMobile";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // Only the response string is returned, so the caller must already know which number it
        // submitted.
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The code is always 0, and the outcome is read from "result".
        mReceiver.send(0, bundle);
    }

}
