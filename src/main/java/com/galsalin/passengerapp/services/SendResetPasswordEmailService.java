/*
 * Asks the server to send a password-reset email to the address given in the Intent. The email is
 * put into a payload inside an envelope, posted through HttpRequests on the IntentService worker
 * thread, and the response string is returned with the same email to the caller's ResultReceiver,
 * which is kept in mReceiver.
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

public class SendResetPasswordEmailService extends IntentService {
    private static final String TAG = "SendResetPasswordEmailIS";
    protected ResultReceiver mReceiver;

    public SendResetPasswordEmailService(String name) {
        super(name);
    }

    public SendResetPasswordEmailService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            // No receiver means no request is built or posted.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String email = intent.getStringExtra("email");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            // If the email extra is absent, put drops the key instead of storing null.
            Payload.put("Email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "SendResetPasswordEmail");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/sendResetPasswordEmail";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // The email is echoed so the receiver can pair the response with the address.
        deliverResultToReceiver(result, email);
    }

    private void deliverResultToReceiver(String result, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("email", email);
        // Result code is always 0.
        mReceiver.send(0, bundle);
    }

}
