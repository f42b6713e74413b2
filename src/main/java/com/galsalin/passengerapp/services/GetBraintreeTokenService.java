/*
 * Requests a client token from the payment endpoint and returns the raw reply to the caller's
 * ResultReceiver. It posts a flat body: operator id, client id, message and version sit at the top
 * level. There are no Initiator, SenderId, PayloadType or Payload keys. The reply string goes back
 * under "result" with code 0.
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

public class GetBraintreeTokenService extends IntentService {

    private static final String TAG = "GetBraintreeTokenIS";
    protected ResultReceiver mReceiver;


    public GetBraintreeTokenService(String name) {
        super(TAG);
    }


    public GetBraintreeTokenService()
    {
        super("GetBraintreeTokenService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returning before the request means no token is fetched when nobody can receive it.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject postData = new JSONObject();
        try {
            postData.put("OperatorUserId", "demooperator");
            postData.put("ClientId", Utils.getClientId());
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The call blocks the worker thread until HttpPostRequests returns.
        String response = HttpRequests.HttpPostRequests("/payment/requestClientToken", postData);
        deliverResultToReceiver(response);
    }


    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }

}
