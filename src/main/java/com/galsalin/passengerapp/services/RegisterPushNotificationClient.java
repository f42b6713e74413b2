/*
 * Registers the device's push notification handle with the server, on the IntentService worker
 * thread. The token, registration id and username come from the starting Intent. Unlike the
 * sibling services, it posts the payload object directly rather than inside a Passenger envelope.
 * The registration id travels in the query string, and the response is returned through the
 * ResultReceiver from the Intent.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsalin.passengerapp.utils.HttpRequests;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPushNotificationClient extends IntentService {

    private static final String TAG = "RegisterPushNotificationClientIS";

    protected ResultReceiver mReceiver;

    public RegisterPushNotificationClient() {
        super(TAG);
    }

    public RegisterPushNotificationClient(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String token = intent.getStringExtra("token");
        String registrationId = intent.getStringExtra("registrationId");
        String username = intent.getStringExtra("username");

        // Registered with an empty tag set
        HashSet<String> tags = new HashSet<String>();
        JSONObject payload = new JSONObject();
        try {
            payload.put("Operator", "myliftcabs");
            // Platform is the fixed value "gcm", and the token from the Intent is sent as the
            // Handle.
            payload.put("Platform", "gcm");
            payload.put("Handle", token);
            payload.put("Username", username);
            // new JSONArray copies the set into an array, so the body carries "Tags":[].
            payload.put("Tags", new JSONArray(tags));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // registrationId is joined into the URL as is, so a missing extra produces the text
        // "id=null".
        String response = HttpRequests.HttpPostRequests("/registerController/register?id=" + registrationId, payload);
        deliverResultToReceiver(response);
    }

    private void deliverResultToReceiver(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("result", message);
        // The receiver always gets code 0 and must read the outcome from the "result" string.
        mReceiver.send(0, bundle);
    }
}
