/*
 * Lists up to 50 recent orders of the current client and returns the raw reply to the caller's
 * ResultReceiver. onHandleIntent takes the receiver from the intent and builds a payload with
 * operator id, client id and the limit. It nests the payload in the passenger envelope and posts
 * it to the order-list endpoint. The response goes out through deliverResultToReceiver.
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

public class GetRecentOrdersService  extends IntentService {

    private static final String TAG = "GetRecentOrdersService";
    protected ResultReceiver mReceiver;


    public GetRecentOrdersService(String name) {
        super(name);
    }


    public GetRecentOrdersService()
    {
        super("GetRecentOrdersService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "demooperator");
            payload.put("Message", "a message");
            payload.put("ClientId", Utils.getClientId());
            // A fixed cap of 50; the intent cannot change how many orders are requested.
            payload.put("Limit", 50);

        } catch (JSONException e) {
            // If a put fails the error is only printed and the request is still sent with the keys
            // added so far.
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            postData.put("Initiator", "Passenger");
            postData.put("SenderId", Utils.getClientId());
            postData.put("PayloadType", "ListOrder");
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");
            postData.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpRequests.HttpPostRequests("/order/listorder", postData);
        deliverResultToReceiver(response);
    }



    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }

}
