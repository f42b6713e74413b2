/*
 * Sends a token to the backend's new-registration-id endpoint and returns the raw reply to the
 * caller's ResultReceiver. The token from the "token" extra travels in the URL as the handle query
 * parameter. The JSON body holds only the operator key, with no client id or envelope. The
 * response goes back under "result" with code 0.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewRegistrationIDService extends IntentService {

    private static final String TAG = "GetNewRegistrationIDIS";
    protected ResultReceiver mReceiver;


    public GetNewRegistrationIDService() {
        super("GetNewRegistrationIDIS");
    }

    public GetNewRegistrationIDService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

            mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

            if (mReceiver == null) {
                Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
                return;
            }

            String token  = intent.getStringExtra("token");

            JSONObject postData = new JSONObject();
            try {
                postData.put("Operator", "demooperator");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The token is concatenated into the path as is; a null token becomes the text "null"
            // in the URL.
            String response = HttpRequests.HttpPostRequests("/registerController/newRegistrationId?handle="+token, postData);
            deliverResultToReceiver(response);

    }

    private void deliverResultToReceiver(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        mReceiver.send(0, bundle);
    }
}
