package com.galsalin.passengerapp.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's client for the operator's server. Each service posts one JSON request through it.
 */
public class HttpRequests {

    private static final String TAG = "HttpRequests";

    // The server's base address; the caller points the app elsewhere by setting it.
    public static String serverUrl = "http://localhost:8080";

    /**
     * POSTs jsonObject to serverUrl + url and returns the reply body, the error body for an HTTP
     * error status, or null when the server can't be reached.
     */
    public static String HttpPostRequests(String url, JSONObject jsonObject) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl + url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getErrorStream is null when an error status comes with no body.
            InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : readText(in);
        } catch (IOException e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
