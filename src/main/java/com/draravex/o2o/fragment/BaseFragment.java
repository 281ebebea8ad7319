package com.draravex.o2o.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.a.r;
import android.support.v4.app.Fragment;

import com.a.a.a.u;
import com.a.a.m;

/**
 * Subclasses use context to inflate views, build intents and read prefs, and pass requestQueue to
 * their requests.
 */
public class BaseFragment extends  Fragment{

    public m requestQueue;
    Context context;

    @Override
    public void a(@r Bundle savedInstanceState) {
        super.a(savedInstanceState);
         context=q();
        // the request queue is created once per fragment and shared by its requests
        if (requestQueue==null){
            requestQueue = u.a(context.getApplicationContext());
        }

    }
}
