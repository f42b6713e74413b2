/*
 * Submits a passenger's rating of a driver for an order, on the IntentService worker thread. It
 * reads the order id and rating from the starting Intent and wraps the rating in a payload inside
 * a DriverRating envelope. It reads no ResultReceiver from the Intent, and the post's response is
 * discarded.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDriverService extends IntentService {

    private static final String TAG = "RateDriverIS";

    public RateDriverService() {
        super("RateDriverService");
    }

    public RateDriverService(String name) {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String orderId = intent.getStringExtra("orderId");
        // A missing rating falls back to 3.0, so an Intent without one still sends Rating 3.0.
        float rating = intent.getFloatExtra("rating", 3.0f);

        JSONObject payload = new JSONObject();
        try {
            payload.put("Message", "Android Passenger App Rating");
            payload.put("OperatorUserId", "myliftcabs");
            // The float widens to a double here; a NaN or infinite rating makes put throw, leaving
            // Rating off the payload while the request is still sent.
            payload.put("Rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject message = new JSONObject();
        try {
            message.put("ConnectionId", "Not Needed");
            // A null orderId removes the OrderId key, so the rating is posted without an order
            // reference.
            message.put("OrderId", orderId);
            message.put("SenderId", Utils.getClientId());
            message.put("PayloadType", "DriverRating");
            message.put("Initiator", "Passenger");
            message.put("Message", "Android v10.9.35");
            message.put("Version", "Android v10.9.35");
            message.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fire-and-forget: the response is not delivered anywhere
        HttpRequests.HttpPostRequests("/passenger/rateDriver", message);
    }
}
