/*
 * Uses one shared Gson instance to parse JSON into a single object or into an ArrayList whose
 * elements are built as the given class.
 */
package com.android.bookgarden.utli;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonUitl {

    private static Gson gson = new Gson();

    public static <T> ArrayList<T> stringToList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static <T> T stringToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
