/*
 * Sets a saved card as the client's default, on the IntentService worker thread. The card token
 * from the starting Intent is placed in a payload with the operator id, a message and the client
 * id. That payload is nested in a Passenger envelope and posted to the make-default endpoint. The
 * raw response is delivered through the ResultReceiver carried by the Intent.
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

public class MakeStripeCardDefaultService extends IntentService {

    private static final String TAG = "MakeStripeCardDefaultService";

    protected ResultReceiver mReceiver;

    public MakeStripeCardDefaultService(String name) {
        super(TAG);
    }

    public MakeStripeCardDefaultService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A missing "token" extra yields null, so CardToken is left out of the payload and the
        // server receives no card to act on.
        String token = intent.getStringExtra("token");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
            payload.put("Message", "Add a card");
            payload.put("ClientId", Utils.getClientId());
            // The server identifies the card by this token; the client id above scopes it to the
            // current passenger.
            payload.put("CardToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject messageJSON = new JSONObject();
        try {
            messageJSON.put("Initiator", "Passenger");
            messageJSON.put("SenderId", Utils.getClientId());
            // The payload type, like the endpoint, must match what the server expects for this
            // operation.
            messageJSON.put("PayloadType", "MakeStripeCardDefaultPayload");
            messageJSON.put("Message", "Android v10.9.35");
            messageJSON.put("Version", "Android v10.9.35");
            messageJSON.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string returned by the post is forwarded unchanged, including when a catch left an
        // object partly built.
        String response = HttpRequests.HttpPostRequests("/stripe/makeCardDefault", messageJSON);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // Result code 0 is used for every outcome, with the response stored under "result".
        mReceiver.send(0, bundle);
    }
}
