/*
 * Completes a password reset. The email, reset code and new password from the Intent go into a
 * payload, which is wrapped in an envelope and posted through HttpRequests on the IntentService
 * worker thread. The response string and the email it was for are returned to the caller's
 * ResultReceiver, which is stored in mReceiver at the start of each Intent.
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

public class ResetPasswordService extends IntentService {
    private static final String TAG = "ResetPasswordIS";
    protected ResultReceiver mReceiver;

    public ResetPasswordService(String name) {
        super(name);
    }

    public ResetPasswordService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            // Returning here means nothing is posted when no one can receive the outcome.
            return;
        }

        String email = intent.getStringExtra("email");
        String resetCode = intent.getStringExtra("resetCode");
        String newPassword = intent.getStringExtra("newPassword");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        // A null extra leaves its key out, because put removes a key that is given a null value.
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            Payload.put("Email", email);
            Payload.put("ResetCode", resetCode);
            Payload.put("NewPassword", newPassword);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "ResetPassword");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/resetPassword";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // The email is echoed back so the receiver can tell which address the response belongs to.
        deliverResultToReceiver(result, email);
    }

    private void deliverResultToReceiver(String result, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("email", email);
        // Result code 0 is used for every outcome.
        mReceiver.send(0, bundle);
    }

}
