/*
 * Marks one saved payment method as the client's default, on the IntentService worker thread. The
 * method's token comes from the starting Intent's extras and goes into a payload with the operator
 * and client ids. That payload is wrapped in a Passenger envelope and posted to the payment
 * endpoint. The response string returns through the ResultReceiver supplied in the same Intent.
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

public class MakeBraintreePaymentMethodDefaultService extends IntentService {

    private static final String TAG = "MakeBraintreePaymentMethodDefaultIS";

    protected ResultReceiver mReceiver;

    public MakeBraintreePaymentMethodDefaultService(String name) {
        // This form ignores its argument and uses TAG, while the no-argument form Android calls
        // uses the class name.
        super(TAG);
    }

    public MakeBraintreePaymentMethodDefaultService() {
        super("MakeBraintreePaymentMethodDefaultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getExtras() is known non-null because the receiver extra was found; a missing token
        // gives null and the PaymentMethodToken key is then dropped.
        String token = intent.getExtras().getString("token");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
            // getClientId is called separately here and for SenderId, so both fields carry the
            // same client id only if it does not change between the calls.
            payload.put("ClientId", Utils.getClientId());
            payload.put("PaymentMethodToken", token);
        } catch (JSONException e) {
            e.printStackTrace();        }


        JSONObject message = new JSONObject();
        try {
            message.put("Initiator", "Passenger");
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "MakeBraintreePaymentMethodDefault");
            message.put("Message", "Android v10.9.35");
            message.put("Version", "Android v10.9.35");
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This request goes to the /payment path rather than the /stripe path used by the card
        // services.
        String response = HttpRequests.HttpPostRequests("/payment/makeBraintreePaymentMethodDefault", message);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // The result code is fixed at 0; success or failure is only visible in the "result" text.
        mReceiver.send(0, bundle);
    }

}
