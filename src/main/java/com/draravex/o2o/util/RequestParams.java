/*
 * Chainable holder of string request parameters in a HashMap.
 */
package com.draravex.o2o.util;

import java.util.HashMap;

public class RequestParams {
    private HashMap<String,String> params;
    public RequestParams(){
        params = new HashMap<String,String>();
    }

    /**
     * 静态工厂方法
     */
    public static RequestParams create() {
        return new RequestParams();
    }
    public RequestParams addParam(String key, String value) {
        // A repeated key keeps the last value; returning this allows chained calls.
        params.put(key, value);
        return this;
    }
    public HashMap<String,String> getParams(){
        // The live map is returned, so changes made through it change these params.
        return params;
    }
}
