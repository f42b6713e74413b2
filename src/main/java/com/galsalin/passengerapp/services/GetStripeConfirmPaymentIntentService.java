/*
 * Confirms a payment intent on the IntentService worker thread. The client secret and intent id
 * from the starting Intent are put, with the client id, into a payload object. That payload is
 * nested under "Payload" in a Passenger message envelope and posted to the confirm endpoint. The
 * raw response string goes back through the ResultReceiver the caller put in the Intent.
 * onHandleIntent stores that receiver in mReceiver so that deliverResultToReceiver can reach it.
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

public class GetStripeConfirmPaymentIntentService extends IntentService {
    private static final String TAG = "GetStripeSetupintentService";

    /**
     * Set at the start of each onHandleIntent call and read by deliverResultToReceiver;
     * IntentService handles one Intent at a time, so each delivery uses the receiver of the
     * request being handled.
     */
    protected ResultReceiver mReceiver;

    public GetStripeConfirmPaymentIntentService(String name) {
        // Both constructors name the worker thread with TAG; the name argument plays no part.
        super(TAG);
    }

    public GetStripeConfirmPaymentIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }
        // getExtras() is non-null here because the receiver extra was just found; a missing
        // ClientSecret gives null, and putting a null value removes the key, so that field is
        // simply absent from the payload.
        String ClientSecret = intent.getExtras().getString("ClientSecret");

        String IntentId = intent.getExtras().getString("IntentId");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
            payload.put("ClientId", Utils.getClientId());
            payload.put("ClientSecret", ClientSecret);
            payload.put("IntentId", IntentId);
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
        // The returned string is passed on unparsed, even if a catch above left either object
        // partly filled.
        String response = HttpRequests.HttpPostRequests("/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage", message);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // The result code is 0 in every case, so the receiver must read the "result" string itself
        // to tell success from failure.
        mReceiver.send(0, bundle);
    }


}
