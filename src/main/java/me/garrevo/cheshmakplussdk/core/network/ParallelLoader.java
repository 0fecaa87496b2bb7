/*
 * Sends HTTP requests: load fires one GET per URL of a JSON array, each on its own thread with
 * failures only logged, and request performs a single blocking call that returns the answer's body
 * as text.
 */
package me.garrevo.cheshmakplussdk.core.network;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import me.garrevo.cheshmakplussdk.core.log.Logger;

/**
 * Requests each URL of a creative's array, each on a background thread of its own.
 */
public class ParallelLoader {
    private final JSONArray urls;

    public ParallelLoader(JSONArray urls) {
        this.urls = urls;
    }

    public void load() {
        for (int i = 0; i < urls.length(); i++) {
            // An entry that is JSON null reads as an empty string, whose request fails and is only
            // logged.
            final String url = urls.optString(i);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        request(url, null);
                    } catch (IOException e) {
                        Logger.error("ParallelLoader", "request failed: " + url, e);
                    }
                }
            }).start();
        }
    }

    /** A GET, or a POST of body as JSON; returns the answer's body. */
    public static String request(String url, @Nullable String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and reading; a slow server raises a timeout, which is an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is sent before the answer is read, since reading the input stream ends
                // the request.
                out.write(body.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // A status of 400 or more makes getInputStream throw, so an error answer's body is never
        // returned.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                answer.write(buffer, 0, n);
            }
        } finally {
            // Disconnects whether or not reading succeeded.
            connection.disconnect();
        }
        return answer.toString("UTF-8");
    }
}
