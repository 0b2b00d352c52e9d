/*
 * Wraps Gson to turn objects into compact or indented JSON text and back, and to move between
 * text, objects and JsonObject trees. One compact and one pretty-printing instance are shared
 * across calls.
 */
package com.ft.net.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    public static final Gson gson = new Gson();
    private static final JsonParser parser = new JsonParser();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static String toJsonString(Object object){
        return gson.toJson(object);
    }

    public static String toPrettyJsonString(Object object){
        return prettyGson.toJson(object);
    }


    public static <T> T fromJsonString(String json , Class<T> clazz){
        return gson.fromJson(json,clazz);
    }
    public static <T> T fromJsonString(String json , Type type){
        return gson.fromJson(json,type);
    }
    /**
     * Serializes the tree back to text and parses that into the class, so it makes a round trip
     * through a string rather than reading the tree directly.
     */
    public static <T> T fromJsonObject(JsonObject jsonObject,Class<T> c){
        return gson.fromJson(gson.toJson(jsonObject),c);
    }
    public static <T> T fromJsonObject(String string , Type type){
        return gson.fromJson(string,type);
    }
    public static JsonObject toJsonObject(String string){
        // Throws if the text parses to something other than a JSON object, such as an array or a
        // bare value.
        return parser.parse(string).getAsJsonObject();
    }
    public static JsonObject toJsonObject(Object object){
        JsonElement element = parser.parse(toJsonString(object));
        return element.getAsJsonObject();
    }

    public static String toJsonString(List<String> imageIdList) {
        return gson.toJson(imageIdList);
    }
}
