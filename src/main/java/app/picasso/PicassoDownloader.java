/*
 * Adapts an OkHttp client to Picasso's Downloader interface. load turns Picasso's network policy
 * flags into an OkHttp cache-control setting, runs the request synchronously and returns the body
 * stream with a flag saying whether the cache served it. The client's cache is captured at
 * construction so that shutdown can close it.
 */
package app.picasso;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class PicassoDownloader implements Downloader {
    private final Call.Factory client;
    private final Cache cache;

    public PicassoDownloader(OkHttpClient client) {
        this.client = client;
        // Null when the client was built without a cache, which is why shutdown checks it.
        this.cache = client.cache();
    }

    @Override public Response load(Uri uri, int networkPolicy)
            throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 sets no cache-control, so OkHttp applies its usual HTTP caching;
        // offline-only overrides the other flags by forcing a cache read.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        Request request = builder.build();

        okhttp3.Response response = client.newCall(request).execute();
        int responseCode = response.code();
        // Any code of 300 or more fails, and the body is closed first so the connection is
        // released before the exception leaves.
        if (responseCode >= 300) {
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        boolean fromCached = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // The open stream passes to the caller, who must close it; contentLength is -1 when the
        // length is unknown.
        return new Response(responseBody.byteStream(), fromCached, responseBody.contentLength());
    }

    @Override public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }

}
