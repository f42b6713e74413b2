/*
 * Registers a new passenger. The sign-up extras from the Intent go into a payload, the payload is
 * wrapped in an envelope JSON object, the envelope is posted through HttpRequests, and the
 * response string is handed to the caller's ResultReceiver. onHandleIntent runs on the
 * IntentService worker thread, one Intent at a time, so the blocking post stays off the UI thread.
 * The receiver is read first and kept in mReceiver for deliverResultToReceiver.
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

public class RegisterService extends IntentService {
    private static final String TAG = "PassengerRegisterIS";
    protected ResultReceiver mReceiver;

    public RegisterService(String name) {
        super(name);
    }

    public RegisterService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        // Without a receiver the request is never built or sent.
        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        Log.d(TAG, "onHandleIntent");

        String firstName = intent.getStringExtra("firstName");
        String lastName = intent.getStringExtra("lastName");
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        String mobile = intent.getStringExtra("mobile");
        String verificationCode = intent.getStringExtra("verificationCode");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "myliftcabs");
            Payload.put("FirstName", firstName);
            Payload.put("LastName", lastName);
            Payload.put("Email", email);
            Payload.put("Password", password);
            Payload.put("Mobile", mobile);
            Payload.put("VerificationCode", verificationCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            // The text "null" is sent rather than a JSON null, because put would drop a Java null.
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "Register");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/addPassenger2";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Log.d(TAG, "deliverResultToReceiver " + result);
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The code is always 0, so callers judge the outcome only from the "result" string.
        mReceiver.send(0, bundle);
    }

}
