/*
 * Looks up the passenger record for the current client id and returns the raw reply to the caller.
 * The caller's ResultReceiver and an optional "isRecentAddressesNeeded" boolean come from the
 * intent. The flag is stored in a public field and sent as GetAddresses inside the payload, which
 * is wrapped in the passenger envelope and posted. The response string is delivered with code 0.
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

public class GetProfileBalanceService extends IntentService {
    private static final String TAG = "GetProfileBalanceService";
    protected ResultReceiver mReceiver;


    public GetProfileBalanceService()
    {
        super("GetProfileBalanceService");

    }

    public GetProfileBalanceService(String name){
        super(name);
    }

    /**
     * Set on every handled intent from the extras and defaulting to false, so a value left by an
     * earlier intent never carries over into a request.
     */
    public boolean isRecentAddressesNeeded = false;

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        Bundle bundle = intent.getExtras();
        isRecentAddressesNeeded = bundle.getBoolean("isRecentAddressesNeeded", false);

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "demooperator");
            payload.put("Message", "Sent from Android Passenger App");
            payload.put("ClientId", Utils.getClientId());
            payload.put("GetAddresses", isRecentAddressesNeeded);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            postData.put("Initiator", "Passenger");
            postData.put("SenderId", Utils.getClientId());
            postData.put("PayloadType", "GetPicture");
            postData.put("Message", "Android v10.9.35");
            postData.put("Version", "Android v10.9.35");
            postData.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The call blocks this worker thread; onHandleIntent does not run on the main thread.
        String response = HttpRequests.HttpPostRequests("/passenger/findPassengerByClientId", postData);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }
}
