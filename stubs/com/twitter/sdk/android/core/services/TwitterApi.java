// Part of the stand-in for the Twitter SDK (Twitter Kit), which is not available here: sends one
// call to the Twitter stand-in with HttpURLConnection on a background thread, parses the answer
// with org.json and hands the result to the callback on the main thread.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Each call runs on its own new thread: query drops null parameters, fetch sends the request and
 * turns any status of 400 or more into an IOException, the body is parsed as one tweet or a list,
 * and deliver posts success or failure to the main looper. Requests go out with no OAuth
 * authorization, unlike the Twitter SDK, which signs every API call.
 */
final class TwitterApi {

    private static final String BASE_URL = "http://api.twitter.example/1.1/";

    private TwitterApi() {
    }

    /** Builds "?name=value&..." from name/value pairs, leaving out the null values. */
    static String query(Object... pairs) throws IOException {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                query.append(query.length() == 0 ? '?' : '&').append(pairs[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        }
        return query.toString();
    }

    static void tweet(String method, String path, Object[] params, Callback<Tweet> callback) {
        call(method, path, params, false, callback);
    }

    static void tweets(String path, Object[] params, Callback<List<Tweet>> callback) {
        call("GET", path, params, true, callback);
    }

    private static <T> void call(final String method, final String path, final Object[] params,
                                 final boolean list, final Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                TwitterException error = null;
                try {
                    String body = fetch(method, BASE_URL + path + query(params));
                    data = list ? parseTweets(new JSONArray(body)) : new Tweet(new JSONObject(body));
                } catch (IOException | JSONException e) {
                    error = new TwitterException(method + " " + path + " failed: " + e.getMessage(), e);
                }
                deliver(callback, data, error);
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final Callback<T> callback, final Object data, final TwitterException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.failure(error);
                } else {
                    callback.success(new Result<>((T) data));
                }
            }
        });
    }

    private static List<Tweet> parseTweets(JSONArray array) throws JSONException {
        List<Tweet> tweets = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            tweets.add(new Tweet(array.getJSONObject(i)));
        }
        return tweets;
    }

    private static String fetch(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                // The parameters travel in the query; the body is empty.
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
