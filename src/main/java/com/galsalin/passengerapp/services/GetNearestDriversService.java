/*
 * Queries the backend for drivers near a given position and returns the raw reply, along with that
 * position, to a receiver held by MainActivity. The receiver is read from a static field rather
 * than from the intent, so it must be set before the service runs. Latitude and longitude come
 * from double extras, go into the payload as one text field, and are echoed back in the result
 * bundle.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearestDriversService extends IntentService {

    private static final String TAG = "GetNearestDriversService";
    protected ResultReceiver mReceiver;


    public GetNearestDriversService(String name) {
        super(name);
    }


    public GetNearestDriversService()
    {
        super("");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The receiver comes from MainActivity, not from the intent
        mReceiver = MainActivity.getNearestDriversResultReceiver;

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Missing extras default to 0, so an intent without coordinates queries position 0.0, 0.0.
        double latitude  = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);


        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "demooperator");
            // Joined with a comma and a space: latitude 51.5 and longitude -0.12 give "51.5,
            // -0.12".
            payload.put("PassengerLocation", latitude + ", " + longitude);
            // A null client id is replaced with "blank" because put with null would drop the key
            // instead of sending one.
            if(Utils.getClientId() != null){
                payload.put("ClientId", Utils.getClientId());
            }
            else{
                payload.put("ClientId", "blank");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject postData = new JSONObject();
        try {
            // Both branches build the same envelope and differ only in SenderId, which falls back
            // to "blank" when there is no client id.
            if(Utils.getClientId() != null){
                postData.put("Initiator", "Passenger");
                postData.put("SenderId", Utils.getClientId());
                postData.put("PayloadType", "NearestDriver");
                postData.put("Payload", payload);
                postData.put("Message", "Android v10.9.35");
                postData.put("Version", "Android v10.9.35");
            }
            else{
                postData.put("Initiator", "Passenger");
                postData.put("SenderId", "blank");
                postData.put("PayloadType", "NearestDriver");
                postData.put("Payload", payload);
                postData.put("Message", "Android v10.9.35");
                postData.put("Version", "Android v10.9.35");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = HttpRequests.HttpPostRequests("/driver/nearest", postData);
        deliverResultToReceiver(response, latitude, longitude);
    }



    private void deliverResultToReceiver(String response, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putString("result", response);
        // Returning the coordinates lets the receiver pair this response with the position it was
        // computed for.
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        mReceiver.send(0, bundle);
    }

}
