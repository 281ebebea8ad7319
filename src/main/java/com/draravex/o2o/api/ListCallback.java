/*
 * Single-method hook through which an asynchronous request delivers a parsed list.
 */
package com.draravex.o2o.api;

import java.util.List;

/*
 * @描述：异步网络请求回调接口
 * list为解析到的json数据
 */
public interface ListCallback<T> {
	public void onListResult(List<T> list);
}
