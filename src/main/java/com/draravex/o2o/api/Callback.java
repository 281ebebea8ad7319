/*
 * Single-method hook through which an asynchronous request delivers its parsed result.
 */
package com.draravex.o2o.api;

/*
 * @描述：异步网络请求回调接口
 * result为解析到的json数据
 */
public interface Callback<T> {
	public void onResult(T result);
}
