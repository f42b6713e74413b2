/*
 * Deletes one saved payment method on the backend and returns the raw reply to the caller.
 * onHandleIntent takes a ResultReceiver from the intent, reads the method token from the extras,
 * nests it in a payload inside the passenger envelope, posts it, and hands the response string to
 * deliverResultToReceiver. The mReceiver field is written at the start of each intent and read at
 * the end. IntentService handles one intent at a time on its worker thread, so each reply reaches
 * the receiver of the intent that caused it.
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

public class DeleteBraintreePaymentMethodService extends IntentService {

    private static final String TAG = "DeleteBraintreePaymentMethodIS";
    protected ResultReceiver mReceiver;


    /**
     * The name argument is ignored; the worker thread is always named after TAG.
     */
    public DeleteBraintreePaymentMethodService(String name) {
        super(TAG);
    }


    public DeleteBraintreePaymentMethodService()
    {
        super("DeleteBraintreePaymentMethodService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // With no receiver nothing could be reported, so the intent is dropped before any request
        // is built.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        Bundle bundle = intent.getExtras();

        String token = bundle.getString("token");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "demooperator");
            payload.put("ClientId", Utils.getClientId());
            payload.put("PaymentMethodToken",token);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            postData.put("Initiator", "Passenger");
            postData.put("SenderId", Utils.getClientId());
            postData.put("PayloadType", "DeleteBraintreePaymentMethod");
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");
            postData.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpRequests.HttpPostRequests("/payment/deleteBraintreePaymentMethod", postData);
        deliverResultToReceiver(response);
    }



    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }

}
