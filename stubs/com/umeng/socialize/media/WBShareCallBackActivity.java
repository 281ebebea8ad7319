// Stand-in for Umeng share's WBShareCallBackActivity: the Weibo return screen; the stand-in platform never opens it.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
