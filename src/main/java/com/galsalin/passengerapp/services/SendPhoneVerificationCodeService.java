/*
 * Asks the server to send a phone verification code for the client id passed in the Intent. The id
 * is wrapped in a payload and an envelope, which is posted through HttpRequests on the
 * IntentService worker thread. The response string is returned together with that same id to the
 * ResultReceiver taken from the Intent.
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

public class SendPhoneVerificationCodeService extends IntentService {
    private static final String TAG = "SendPhoneVerificationCodeIS";
    protected ResultReceiver mReceiver;

    public SendPhoneVerificationCodeService(String name) {
        super(name);
    }

    public SendPhoneVerificationCodeService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        Log.d("SendPhoneVerificati", "onHandleIntent");
        // The receiver is stored in the field so deliverResultToReceiver can reach it. The null
        // check must stay ahead of the post, because send is called on the field without a check.
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            // A missing clientId extra leaves this key out, since put removes a key that is given
            // a null value.
            Payload.put("ClientId", clientId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("SenderId", "null");
            jsonObject.put("PayloadType", "SendPhoneVerificationCode");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/toSendPhoneNumberVerificationCodeUseThisApi";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // Passing clientId back lets the receiver match the response to the client it asked about.
        deliverResultToReceiver(result, clientId);
    }

    private void deliverResultToReceiver(String result, String clientId) {
        Log.d("SendPhoneVerificati", "deliverResultToReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("clientId", clientId);
        // The code is always 0, so the outcome is read from "result".
        mReceiver.send(0, bundle);
    }

}
