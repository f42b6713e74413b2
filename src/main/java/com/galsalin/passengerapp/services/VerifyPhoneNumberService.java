/*
 * Checks a phone verification code against a client. The client id and the code from the Intent go
 * into a payload, which is wrapped in an envelope and posted through HttpRequests on the
 * IntentService worker thread. The response string alone is returned to the ResultReceiver read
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

public class VerifyPhoneNumberService extends IntentService {
    private static final String TAG = "VerifyPhoneNumberIS";
    protected ResultReceiver mReceiver;

    public VerifyPhoneNumberService(String name) {
        super(name);
    }

    public VerifyPhoneNumberService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            // Exiting early means the code is never submitted when no receiver was supplied.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String verificationCode = intent.getStringExtra("verificationCode");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            Payload.put("ClientId", clientId);
            // If either extra is null, put removes that key from the payload.
            Payload.put("VerificationCode", verificationCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "VerifyClientPhoneNumber");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/verifyClientPhoneNumber";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // Only the response is returned, so the caller must keep its own record of which client it
        // checked.
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code 0 is used for every outcome.
        mReceiver.send(0, bundle);
    }

}
