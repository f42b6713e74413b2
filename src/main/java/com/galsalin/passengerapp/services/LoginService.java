/*
 * Logs a passenger in on the IntentService worker thread. The email and password from the starting
 * Intent go into a payload beside the fixed operator id. That payload is nested in a Passenger
 * envelope and posted to the login endpoint. The response string is sent back through the
 * ResultReceiver the caller supplied in the same Intent.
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

public class LoginService extends IntentService {

    private static final String TAG = "PassengerLoginIS";

    protected ResultReceiver mReceiver;

    public LoginService(String name) {
        // Unlike the no-argument constructor, this one passes the given name through as the worker
        // thread name.
        super(name);
    }

    public LoginService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getStringExtra returns null when an extra is absent, and put with a null value drops the
        // key, so a missing email or password yields a payload without that field.
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
            payload.put("Email", email);
            payload.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject messageJSON = new JSONObject();
        try {
            messageJSON.put("Initiator", "Passenger");
            // Sent as the literal string "null" rather than a client id, since no client id is
            // read here.
            messageJSON.put("SenderId", "null");
            messageJSON.put("PayloadType", "Login");
            messageJSON.put("Message", "Android v10.9.35");
            messageJSON.put("Version", "Android v10.9.35");
            messageJSON.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = HttpRequests.HttpPostRequests("/passenger/login", messageJSON);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // Whatever the login outcome, the receiver gets code 0 and must inspect the "result"
        // string.
        mReceiver.send(0, bundle);
    }
}
