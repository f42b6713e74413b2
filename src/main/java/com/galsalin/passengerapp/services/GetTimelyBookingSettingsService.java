/*
 * Fetches the operator's timely-booking settings on the IntentService worker thread. It needs no
 * client or order data: the payload holds just the fixed operator id. The payload is wrapped in a
 * Passenger envelope and posted to the operator settings endpoint. The response string is returned
 * through the ResultReceiver from the starting Intent.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTimelyBookingSettingsService extends IntentService {
    private static final String TAG = "GetTimelyBookingSettingsIS";

    protected ResultReceiver mReceiver;

    public GetTimelyBookingSettingsService(String name) {
        super(TAG);
    }

    public GetTimelyBookingSettingsService() {
        // Android creates services through this no-argument form, which names the worker thread
        // after the class rather than after TAG.
        super("GetTimelyBookingSettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Only the operator id is needed, so this object never depends on Intent extras.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "myliftcabs");
        } catch (JSONException e) {
            e.printStackTrace();

        }

        JSONObject message = new JSONObject();
        try {
            // These are the four-character string "null", not JSON null, so both keys are present
            // in the posted body.
            message.put("OrderId", "null");
            message.put("SenderId", "null");
            message.put("PayloadType", "GetTimelyBookingSettings");
            message.put("Initiator", "Passenger");
            message.put("Message", "Android v10.9.35");
            message.put("Version", "Android v10.9.35");
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call returns the server's answer as a string, which is forwarded unchanged.
        String response = HttpRequests.HttpPostRequests("/operator/getTimelyBookingSettings", message);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // The receiver gets code 0 and the response under "result".
        mReceiver.send(0, bundle);
    }
}
