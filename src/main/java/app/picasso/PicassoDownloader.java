package app.picasso;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import f.a0;
import f.b0;
import f.c_2;
import f.d_2;
import f.e_2;
import f.v;
import f.y;

/**
 * Adapts the HTTP client to Picasso's Downloader. The cache field is read from the same client at
 * construction, so both refer to what that client holds.
 */
public final class PicassoDownloader implements Downloader {
    private final e_2.a_2 client;
    private final c_2 cache;

    public PicassoDownloader(v client) {
        this.client = client;
        this.cache = client.d();
    }

    @Override public Response load(Uri uri, int networkPolicy)
            throws ResponseException {
        d_2 cacheControl = null;
        // A policy of 0 attaches no cache-control to the request, so the client's defaults apply.
        if (networkPolicy != 0) {
            if (NetworkPolicy.f(networkPolicy)) {
                cacheControl = d_2.n;
            } else {
                d_2.a_2 builder = new d_2.a_2();
                if (!NetworkPolicy.g(networkPolicy)) {
                    builder.c();
                }
                if (!NetworkPolicy.i(networkPolicy)) {
                    builder.d();
                }
                cacheControl = builder.a();
            }
        }

        y.a_2 builder = new y.a_2();
        builder.g(uri.toString());
        if (cacheControl != null) {
            builder.b(cacheControl);
        }
        y request = builder.a();

        a0 response = client.b(request).j();
        int responseCode = response.f();
        // Any status of 300 or above fails the load. The exception carries the status, its message
        // and the policy.
        if (responseCode >= 300) {
            response.a().close();
            throw new ResponseException(responseCode + " " + response.m(), networkPolicy, responseCode);
        }

        boolean fromCached = response.c() != null;
        b0 responseBody = response.a();
        return new Response(responseBody.a(), fromCached, responseBody.b());
    }

}
