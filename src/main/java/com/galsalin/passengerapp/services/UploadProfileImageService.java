/*
 * Uploads the passenger's profile picture. The image is read from the static Utils.profileImage,
 * so it must be set before the service starts. It is posted along with the client id from Utils in
 * a payload and envelope through HttpRequests on the IntentService worker thread. The response
 * string goes to the ResultReceiver taken from the Intent.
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

public class UploadProfileImageService extends IntentService {
    private static final String TAG = "UploadProfileImageIntentService";
    protected ResultReceiver mReceiver;

    public UploadProfileImageService(String name) {
        super(name);
    }

    public UploadProfileImageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if(mReceiver == null) {
            // Returning here skips the upload when there is nowhere to report it.
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // The image comes from shared state, not from the Intent, so whatever Utils holds at this
        // moment is what gets sent.
        String imageAsBase64 = Utils.profileImage;

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            Payload.put("Message", "Sent from Android Passenger App");
            Payload.put("ClientId", Utils.getClientId());
            Payload.put("ImageType", "PassengerPic");
            // If profileImage is null, put removes the key and no image field is sent.
            Payload.put("TheImage", imageAsBase64);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            // The same client id is used both as the sender and inside the payload.
            jsonObject.put("SenderId", Utils.getClientId());
            jsonObject.put("PayloadType", "UplaodPicture");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/passenger/uploadpicture";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code is always 0.
        mReceiver.send(0, bundle);
    }

}
