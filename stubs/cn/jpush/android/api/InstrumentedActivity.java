// Stand-in for the JPush client's InstrumentedActivity: a plain Activity, since the stand-in tracks nothing.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
