/*
 * Fetches up to 50 balance-history entries for the current client and returns the raw server reply
 * to the caller's ResultReceiver. onHandleIntent gets the receiver from the intent and builds a
 * payload holding the client id and the limit. It wraps that payload in the passenger envelope and
 * posts it to the balance-history endpoint. The response goes out through deliverResultToReceiver,
 * which always uses result code 0.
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

public class GetBalanceHistoryService  extends IntentService {

    private static final String TAG = "GetBalanceHistoryService";
    protected ResultReceiver mReceiver;


    public GetBalanceHistoryService(String name) {
        super(name);
    }


    public GetBalanceHistoryService()
    {
        super("GetBalanceHistoryService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i("GetBal","Start onHandleIntent");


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
            // Limit is a fixed 50; no extra from the intent can change it.
            payload.put("Limit", 50);

        } catch (JSONException e) {
            // A JSON failure is only printed; the request still goes out with whatever keys were
            // added before it.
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

        // Runs synchronously on the IntentService worker thread, so the main thread is not blocked
        // while waiting.
        String response = HttpRequests.HttpPostRequests("/passenger/passengerBalanceHistory", postData);
        deliverResultToReceiver(response);
    }



    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }

}
