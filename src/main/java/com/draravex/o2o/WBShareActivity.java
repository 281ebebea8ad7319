/*
 * Share callback screen that drops its title bar before the inherited setup runs.
 */
package com.draravex.o2o;

import android.os.Bundle;
import android.view.Window;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
     // Window features must be requested before content is added, hence before super.onCreate.
     requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

}
