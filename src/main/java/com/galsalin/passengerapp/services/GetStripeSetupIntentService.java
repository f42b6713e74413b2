/*
 * Asks the server to create a setup intent for the current client, on the IntentService worker
 * thread. The payload holds only the fixed operator id, the client id and a message. It is nested
 * in a Passenger envelope whose SenderId is the same client id and posted to the setup-intent
 * endpoint. The response string is then sent back through the ResultReceiver taken from the
 * starting Intent.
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

public class GetStripeSetupIntentService extends IntentService {

    private static final String TAG = "GetStripeSetupintentService";

    /**
     * Written by onHandleIntent before deliverResultToReceiver reads it; delivery relies on it
     * being non-null.
     */
    protected ResultReceiver mReceiver;

    public GetStripeSetupIntentService(String name) {
        super(TAG);
    }

    public GetStripeSetupIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        // Without a receiver the method returns before building or posting anything, so no request
        // reaches the server.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
            payload.put("ClientId", Utils.getClientId());
            payload.put("Message", "Create a setup intent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "ListStripeCardsPayload");
            message.put("Message", "Android v10.9.35");
            message.put("Version", "Android v10.9.35");
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = HttpRequests.HttpPostRequests("/stripe/passengerSetupIntent", message);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // The response text travels under the key "result" with result code 0.
        mReceiver.send(0, bundle);
    }
}
