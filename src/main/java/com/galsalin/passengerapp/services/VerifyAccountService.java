/*
 * Verifies a client account with the client id and password from the Intent. Both go into a
 * payload, which is wrapped in an envelope and posted through HttpRequests on the IntentService
 * worker thread. The response string is returned to the ResultReceiver taken from the Intent,
 * which is kept in mReceiver for deliverResultToReceiver.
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

public class VerifyAccountService extends IntentService {
    private static final String TAG = "VerifyAccountIS";
    protected ResultReceiver mReceiver;

    public VerifyAccountService(String name) {
        super(name);
    }

    public VerifyAccountService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            // Without a receiver nothing is sent.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String password = intent.getStringExtra("password");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            Payload.put("ClientId", clientId);
            // A null extra removes its key rather than sending a JSON null.
            Payload.put("Password", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "VerifyClientAccount");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/verifyAccount";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // Only the response is returned, with no echo of the client id.
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The code is always 0, so callers read the outcome from "result".
        mReceiver.send(0, bundle);
    }

}
