/*
 * Asks the server for the driver of an order, optionally sending the passenger's pickup position,
 * and returns the response together with the order id. Unlike the services that take a receiver
 * from the Intent, it reads the ResultReceiver from the static
 * OrderActivity.trackDriverToPickupResultReceiver. OrderActivity must therefore set that field
 * before it starts the service. The post runs through HttpRequests on the IntentService worker
 * thread.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDriverToPickupService extends IntentService {
    private static final String TAG = "TrackDriverToPickupIS";
    protected ResultReceiver mReceiver;

    /**
     * The name argument is not used, and the worker thread is named from TAG.
     */
    public TrackDriverToPickupService(String name) {
        super(TAG);
    }

    public TrackDriverToPickupService() {
        super("TrackDriverToPickupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver is shared through OrderActivity rather than passed in the Intent
        mReceiver = OrderActivity.trackDriverToPickupResultReceiver;
        // If OrderActivity has not set the shared receiver, nothing is posted.
        if(mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String pickupLocationLat = intent.getStringExtra("pickupLocationLat");
        String pickupLocationLon = intent.getStringExtra("pickupLocationLon");

        String orderId = intent.getStringExtra("orderId");

        // Construct Payload JSONObject
        JSONObject Payload = new JSONObject();
        try {
            Payload.put("OperatorUserId", "sampleoperator");
            // The location is sent only when both coordinates are present, as one "lat,lon"
            // string. For example, lat "1.5" and lon "2.25" give "1.5,2.25".
            if(pickupLocationLat != null && pickupLocationLon != null) {
                Payload.put("PassengerLocation", pickupLocationLat + "," + pickupLocationLon);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Construct JSONObject to build HTTP Post Request
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Initiator", "Passenger");
            jsonObject.put("OrderId", orderId);
            // SenderId is the client id from Utils here, not the text "null".
            jsonObject.put("SenderId", Utils.getClientId());
            jsonObject.put("PayloadType", "NearestDriver");
            jsonObject.put("Message", "Android v10.9.35");
            jsonObject.put("Version", "Android v10.9.35");
            jsonObject.put("Payload", Payload);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String url = "/driver/myDriver";

        String result = HttpRequests.HttpPostRequests(url, jsonObject);
        // The orderId is returned so the receiver can match the response to its order.
        deliverResultToReceiver(result, orderId);
    }

    private void deliverResultToReceiver(String result, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("orderId", orderId);
        mReceiver.send(0, bundle);
    }

}
