/*
 * Asks the backend to delete a saved card, given its token, and passes the raw reply back to the
 * caller through a ResultReceiver. onHandleIntent fetches the receiver and reads the "token"
 * string extra. It then builds an inner payload and the outer passenger envelope, posts them to
 * the card-deletion endpoint, and sends back the response. The inner payload's Message and the
 * envelope's PayloadType are fixed literals, the same for every card.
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

public class DeleteStripeCardService extends IntentService {

    private static final String TAG = "DeleteStripeCardService";
    protected ResultReceiver mReceiver;


    public DeleteStripeCardService(String name) {
        super(TAG);
    }


    public DeleteStripeCardService () {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getStringExtra returns null when the extra is missing, and org.json's put with a null
        // value removes the key, so the request would then carry no CardToken.
        String token  = intent.getStringExtra("token");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "demooperator");
            payload.put("Message", "Add a card");
            payload.put("ClientId", Utils.getClientId());
            payload.put("CardToken", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            postData.put("Initiator", "Passenger");
            postData.put("SenderId", Utils.getClientId());
            postData.put("PayloadType", "MakeStripeCardDefaultPayload");
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");
            postData.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpRequests.HttpPostRequests("/stripe/deletecards", postData);
        deliverResultToReceiver(response);
    }



    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        // The code is always 0; success or failure is only visible in the "result" text.
        mReceiver.send(0, bundle);
    }

}
