// Stand-in for the share platforms behind Umeng share: takes the content, logs it and reports success to the listener.
package com.umeng.socialize;

import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

final class StandInPlatform {

    private StandInPlatform() {
    }

    /** Reports on the main thread after the call, as a platform answering later would. */
    static void share(final SHARE_MEDIA platform, String title, String text, String targetUrl,
            UMImage media, final UMShareListener listener) {
        Log.d("StandInPlatform", platform + ": title=" + title + ", text=" + text
                + ", targetUrl=" + targetUrl + ", media=" + media);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(platform);
                }
            });
        }
    }
}
