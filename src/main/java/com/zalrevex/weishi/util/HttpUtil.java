/*
 * Wraps Volley in a blocking call. executeVolley builds a StringRequest whose success and error
 * listeners are one RequestFuture, queues it on a shared queue, and waits on the future. Each
 * instance keeps its waiting futures in inFlight, so cancleHttpRequest can both cancel its queued
 * requests by tag and wake every waiting caller. The queue is process-wide, started lazily,
 * uncached and runs four network threads.
 */
package com.zalrevex.weishi.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.entity.FormImage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request to the server and waits for its answer on the calling (worker) thread. The server address
 * is the setting "SERVER_URL", by default the string resource server_url.
 */
public class HttpUtil {

    /**
     * Returned to callers to mark cancellation; compare it with equals.
     */
    public static final String CANCEL = "com.android.volley.CancelRequestError";
    /**
     * Each request gets 15 s and no retries. The wait in executeVolley is 1 s longer, so Volley's
     * own TimeoutError usually arrives first.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Must not occur in any image's bytes, or the server would split the part early.
     */
    private static final String BOUNDARY = "----weishi-form-boundary";
    /**
     * Shared by every instance and created only inside the synchronized queue().
     */
    private static RequestQueue queue;

    /** The images that a "file" request sends. */
    public ArrayList<FormImage> mListItem;

    /**
     * Holds the application context, so an instance keeps no Activity alive.
     */
    private final Context mContext;
    /**
     * Futures of calls now waiting. Callers and cancel run on different threads, so every access
     * is synchronized on this list.
     */
    private final List<RequestFuture<String>> inFlight = new ArrayList<>();
    /**
     * Written by the cancelling thread and read by waiting threads. It is never reset, so after a
     * cancel every later failed call on this instance also returns CANCEL.
     */
    private volatile boolean cancelled;

    public HttpUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls create and start only one queue.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            // Answers are handed over on the network thread: the caller waits for them off the main thread.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                    new ExecutorDelivery(Runnable::run));
            // A RequestQueue dispatches nothing until start() is called.
            queue.start();
        }
        return queue;
    }

    /**
     * method is "get", "post" (the JSON body) or "file" (mListItem as multipart/form-data); url is relative to the server address. Returns the answer's
     * text, null when nothing came back, the error's class name on a time-out, and CANCEL when cancelled.
     */
    public String executeVolley(final String method, String url, final JSONObject json) {
        // Plain string concatenation, so the slash between the base address and url must be
        // present exactly once across the two.
        String address = SPUtils.getString(mContext, "SERVER_URL", mContext.getString(R.string.server_url)) + url;
        RequestFuture<String> future = RequestFuture.newFuture();
        // Only "get" maps to GET. "post", "file" and any other string are sent as POST.
        Request<String> request = new StringRequest("get".equals(method) ? Request.Method.GET : Request.Method.POST,
                address, future, future) {
            @Override
            public String getBodyContentType() {
                return "file".equals(method) ? "multipart/form-data; boundary=" + BOUNDARY : "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A "file" call sends mListItem as multipart, so it must be set before the call; a
                // null json sends no body.
                if ("file".equals(method)) {
                    return multipart(mListItem);
                }
                return json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(false);
        // Zero retries with backoff 1: each request is tried once with a 15 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Tagging with this instance lets cancelAll(this) hit only its own requests.
        request.setTag(this);
        // Links the future to the request, so cancelling the future also cancels the request.
        future.setRequest(request);
        // Added before queueing, so a cancel that arrives at once still finds this caller to wake.
        synchronized (inFlight) {
            inFlight.add(future);
        }
        queue().add(request);
        try {
            // Waits 16 s at most.
            return future.get(TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // Errors, including the one cancleHttpRequest injects, arrive as ExecutionException,
            // and the flag is checked first so a cancel always reads as CANCEL.
            if (cancelled) {
                return CANCEL;
            }
            // A Volley time-out gives the class name of TimeoutError. Any other error, such as an
            // HTTP error status or no connection, gives null.
            return e.getCause() instanceof TimeoutError ? e.getCause().getClass().getName() : null;
        } catch (Exception e) {
            // Covers the 16 s wait running out and interruption, which both count as a time-out
            // unless the call was cancelled.
            return cancelled ? CANCEL : TimeoutError.class.getName();
        } finally {
            synchronized (inFlight) {
                // Runs on every exit, so inFlight holds only calls still waiting.
                inFlight.remove(future);
            }
        }
    }

    /**
     * Each part is a boundary line, two header lines, a blank line, the bytes and a CRLF, and a
     * closing "--boundary--" line ends the body. For example, one image gives
     * "--B\r\nContent-Disposition…\r\nContent-Type: image/jpeg\r\n\r\n<bytes>\r\n--B--\r\n". An
     * empty list gives only the closing line.
     */
    private static byte[] multipart(List<FormImage> images) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (FormImage image : images) {
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + image.name + "\"; filename=\""
                    + image.fileName + "\"\r\nContent-Type: " + image.mime + "\r\n\r\n";
            body.write(head.getBytes(StandardCharsets.UTF_8), 0, head.getBytes(StandardCharsets.UTF_8).length);
            body.write(image.data, 0, image.data.length);
            body.write('\r');
            body.write('\n');
        }
        byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(end, 0, end.length);
        return body.toByteArray();
    }

    /** Cancels this HttpUtil's requests in flight; their callers get CANCEL. */
    public void cancleHttpRequest() {
        // Set first, so callers woken below already see it and return CANCEL.
        cancelled = true;
        // Drops this instance's requests that have not delivered yet; cancelled Volley requests
        // deliver nothing.
        queue().cancelAll(this);
        synchronized (inFlight) {
            for (RequestFuture<String> future : inFlight) {
                // Since cancelled requests never answer, each waiting future is failed here, which
                // wakes its caller with an ExecutionException that maps to CANCEL.
                future.onErrorResponse(new VolleyError("cancelled"));
            }
        }
    }
}
