// Stand-in for Umeng share's UMShareAPI: no platform app is opened, so no activity result carries a share outcome.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The stand-in platform reports through the listener itself, so results are ignored here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
