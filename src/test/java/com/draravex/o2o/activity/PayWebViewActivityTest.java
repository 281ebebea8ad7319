/*
 * Drives the payment web screen on Robolectric: launched with a payUrl extra, its WebView must
 * load that URL, load an ordinary http link in the same view, and turn a tonative purchase success
 * link into result code 1 and a finishing activity.
 */
package com.draravex.o2o.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

public class PayWebViewActivityTest extends BackendTest {

    @Test
    public void thePayPageReturnsOneWhenThePurchaseSucceeds() {
        String url = server.url() + "pay/user_id/1001/apply_id/601/amount/10.0/random_key/k1";
        PayWebViewActivity a = launch(PayWebViewActivity.class, new Intent().putExtra("payUrl", url));
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The client is called directly to stand for a link the page follows; getLastLoadedUrl
        // shows whether the screen loaded it itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "pay/confirm");
        assertEquals(server.url() + "pay/confirm", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tonative://purchase?status=success");
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
