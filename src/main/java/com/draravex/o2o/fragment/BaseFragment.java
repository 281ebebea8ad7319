/*
 * Base class for the other fragments. In onCreate it saves the host activity as context and builds
 * one Volley request queue on the application context. Subclasses use context to inflate views and
 * requestQueue to send requests.
 */
package com.draravex.o2o.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseFragment extends  Fragment{

    public RequestQueue requestQueue;
    /**
     * Null until onCreate runs; subclasses first read it in onCreateView, which the framework
     * calls after onCreate.
     */
    Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         context=getActivity();
        // the request queue is created once per fragment and shared by its requests
        if (requestQueue==null){
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

    }
}
