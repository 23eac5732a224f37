/*
 * Sends requests to the service through one shared OkHttpClient. The WithHeaders methods add the
 * stored access token, while post takes its headers from the caller. enqueue turns each reply into
 * an OkHttpResponseItem with its status and body text; callbacks run on OkHttp's threads.
 */
package com.zentalia.tuneIn.utils.okhttp;

import android.content.Context;

import com.zentalia.tuneIn.utils.TuneInToolUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the TuneIn service. The ...WithHeaders calls carry the stored access token.
 * Callbacks run on OkHttp's threads, so a model may wait there for a token refresh.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    /**
     * Connecting may take up to 15 seconds, and waiting for reply data up to 20 seconds.
     */
    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Created on first use; every request after that shares this one client and its connection
     * pool.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void post(String url, HttpRequestUtils.ResultCallback callback, List<HttpRequestUtils.Param> headers, String body) {
        // A null body is sent as an empty JSON body.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body == null ? "" : body));
        if (headers != null) {
            for (HttpRequestUtils.Param param : headers) {
                // header replaces any earlier value of the same name, so for duplicate names the
                // last Param wins.
                builder.header(param.name, param.value);
            }
        }
        enqueue(builder.build(), callback);
    }

    public void getWithHeaders(Context context, String url, HttpRequestUtils.ResultCallback callback) {
        enqueue(withToken(context, url).get().build(), callback);
    }

    public void postWithHeaders(Context context, String url, String body, HttpRequestUtils.ResultCallback callback) {
        enqueue(withToken(context, url).post(RequestBody.create(JSON, body == null ? "" : body)).build(), callback);
    }

    public void deleteWithHeaders(Context context, String url, HttpRequestUtils.ResultCallback callback) {
        enqueue(withToken(context, url).delete().build(), callback);
    }

    private Request.Builder withToken(Context context, String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // The token is read when the request is built, so a request repeated after a token refresh
        // carries the new token.
        String token = TuneInToolUtils.getAccessToken(context);
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private void enqueue(Request request, final HttpRequestUtils.ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every reply, including 401 or 500, goes to onSuccess; the caller decides what to
                // do from item.code.
                OkHttpResponseItem item = new OkHttpResponseItem();
                item.code = response.code();
                try {
                    // The body is read in full before the response is closed; the finally block
                    // closes it even when reading throws.
                    item.body = response.body() != null ? response.body().string() : null;
                } finally {
                    response.close();
                }
                callback.onSuccess(item);
            }
        });
    }
}
