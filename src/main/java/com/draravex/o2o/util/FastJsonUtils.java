package com.draravex.o2o.util;

import java.util.List;

/**
 * 阿里巴巴FastjsonUtil
 */
public class FastJsonUtils {
	/**
	 * 单个对象
	 * 
	 * @param json
	 * @param clazz
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		// Any parse error is printed and swallowed, so callers get null and must check for it.
		T t = null;
		try {
			t = com.alibaba.fastjson.JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 对象集合
	 * 
	 * @param json
	 * @param clazz
	 */
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		// Returns null on a parse error, not an empty list.
		List<T> tList = null;
		try {
			tList = com.alibaba.fastjson.JSON.parseArray(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tList;
	}

	/**
	 * 对象转换成Json
	 * 不格式化
	 * 
	 * @param object
	 */
	public static String toJson(Object object) {
		return com.alibaba.fastjson.JSON.toJSONString(object);
	}

	/**
	 * 对象转换成Json
	 * 
	 * @param object
	 * @param isFormat 是否格式化
	 */
	public static String toJsonPretty(Object object, boolean isFormat) {
		// isFormat true produces indented, multi-line JSON.
		return com.alibaba.fastjson.JSON.toJSONString(object, isFormat);
	}

}
