/*
 * Fetches a URL built from the request params and parses the whole body. start opens an
 * HttpURLConnection with timeouts and a User-Agent taken from app resources, reads the stream
 * fully into memory, decodes it, disconnects, and only then calls parseJson with the text.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.foxykeep.datadroid.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Worker that GETs getUrl(params) and hands the body to parseJson.
 */
public abstract class BaseWorker implements Worker {

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    public abstract String getUrl(Bundle params);

    public abstract Bundle parseJson(String json, Bundle params);

    /**
     * A network error is thrown as a RuntimeException, so the service reports a failure.
     */
    @Override
    public Bundle start(Bundle params) {
        final String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl(params)).openConnection();
            final Resources res = mContext.getResources();
            connection.setConnectTimeout(res.getInteger(R.integer.datadroid_connect_timeout));
            connection.setReadTimeout(res.getInteger(R.integer.datadroid_read_timeout));
            connection.setRequestProperty("User-Agent", res.getString(R.string.user_agent_app_name));
            // HttpURLConnection throws an IOException here for error statuses, so those responses
            // also become failures.
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            body = out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Parsing runs outside the try, so an exception from parseJson is not wrapped, and the
        // connection is already closed by then.
        return parseJson(body, params);
    }
}
