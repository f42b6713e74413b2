/*
 * Sets up a payment intent for an outstanding amount, on the IntentService worker thread. The
 * amount and payment id are read from the starting Intent's extras and placed, with the client id,
 * in a payload object. That payload is wrapped in a Passenger envelope and posted to the manual
 * payment-intent endpoint. The response string is delivered through the ResultReceiver carried in
 * the same Intent.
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

public class GetStripeSetupPaymentIntentService extends IntentService {
    private static final String TAG = "GetStripeSetupintentService";

    protected ResultReceiver mReceiver;

    public GetStripeSetupPaymentIntentService(String name) {
        super(TAG);
    }

    public GetStripeSetupPaymentIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A missing AmountOutstanding falls back to 0, so the request is still sent with Amount 0
        // instead of failing.
        double amount = intent.getExtras().getDouble("AmountOutstanding", 0);
        String paymentId = intent.getExtras().getString("PaymentId");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
            payload.put("ClientId", Utils.getClientId());
            // JSONObject.put rejects NaN or infinite doubles with JSONException; the catch then
            // leaves PaymentId and Message off the payload, but the request is still posted.
            payload.put("Amount", amount);
            // A missing PaymentId extra is null, and put with null removes the key, so the field
            // is omitted rather than sent empty.
            payload.put("PaymentId", paymentId);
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
        String response = HttpRequests.HttpPostRequests("/stripe/passengerSetupPaymentIntentMessageManual", message);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // The result code is always 0; the caller tells outcomes apart only from the "result"
        // text.
        mReceiver.send(0, bundle);
    }

}
