/*
 * Shows the activity_test layout and does nothing else.
 */
package com.draravex.o2o.activity;

import android.os.Bundle;

import com.draravex.o2o.R;

public class TestActivity extends PostBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        
    }
}
