package com.draravex.o2o.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 
 * GSON解析工具类
 *
 */
public class GsonUtils {
	/** 
	 * @param <T>
	 * @desc Gson实现对JSON的解析
	 * @param json json格式字符串
	 * @return T 泛型的obj
	 */
	
	public static <T> T fromJson(String json,Class<T> clazz){     
		Gson gson = new Gson(); 
		T obj = null;  
        // A token built from a plain Class carries no generic arguments, so List.class yields a
        // raw list.
        TypeToken<T> typeToken = TypeToken.get(clazz);
        obj = gson.fromJson(json, typeToken.getType());  
		return obj;
    } 
}
