/*
 * Requests a phone verification code for the client id carried by the Intent. It builds the same
 * envelope, payload type and path as SendPhoneVerificationCodeService. The post runs through
 * HttpRequests on the IntentService worker thread. The response string and the id are then sent to
 * the ResultReceiver taken from the Intent, which is kept in mReceiver for
 * deliverResultToReceiver.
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

public class SendPhoneVerificationCodeServiceExistingMobile extends IntentService {
    private static final String TAG = "SendPhoneVerificationCodeIS";
    protected ResultReceiver mReceiver;

    public SendPhoneVerificationCodeServiceExistingMobile(String name) {
        super(name);
    }

    public SendPhoneVerificationCodeServiceExistingMobile() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        Log.d("SendPhoneVerificati", "onHandleIntent");
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        // Exiting early skips the post when there is nowhere to send its result.
        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            // A null clientId removes this key rather than sending a JSON null.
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
        // The id is returned with the response so the receiver knows which client it concerns.
        deliverResultToReceiver(result, clientId);
    }

    private void deliverResultToReceiver(String result, String clientId) {
        Log.d("SendPhoneVerificati", "deliverResultToReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("clientId", clientId);
        // Every outcome uses result code 0, so callers inspect the "result" string.
        mReceiver.send(0, bundle);
    }

}
