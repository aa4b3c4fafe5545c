/*
 * Json is parsed into any type through one shared Gson; generic types such as PageBean<T> need a
 * full Type.
 */
package com.mileno.myzf.business.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to beans.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
