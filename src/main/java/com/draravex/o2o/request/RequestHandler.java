/*
 * One generic operation: run a request from parameter and header maps, returning T.
 */
package com.draravex.o2o.request;

import java.util.HashMap;

public interface RequestHandler<T> {
    public T execute(HashMap<String, String> params, HashMap<String, String> httpHeadParams);
}
