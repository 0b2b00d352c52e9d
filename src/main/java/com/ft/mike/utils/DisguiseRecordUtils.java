/*
 * Saves and loads the whole list of DisguiseRecordEntity records as one JSON string in the private
 * preferences file disguiseRecord, under the key record. saveRecord replaces the stored list on
 * every call, so callers read, change and write back the full list. getRecord returns a new
 * mutable list, which is empty when nothing has been saved.
 */
package com.ft.mike.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ft.mike.ui.disguise.entity.DisguiseRecordEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisguiseRecordUtils {


    /**
     * 保存数据
     *
     * @param context 上下文
     * @param recordEntityList 要保存的记录列表
     */
    public static void saveRecord(Context context, List<DisguiseRecordEntity> recordEntityList) {
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(recordEntityList);

        SharedPreferences.Editor editor = context.getSharedPreferences("disguiseRecord", Context.MODE_PRIVATE).edit();
        editor.putString("record", strJson);
        // apply writes in the background and reports no failure to the caller.
        editor.apply();
    }

    /**
     * 读取数据
     *
     * @param context 关于保存手机数据相关的，都需要用到上下文
     * @return 保存的记录列表，没有数据时为空列表
     */
    public static List<DisguiseRecordEntity> getRecord(Context context) {
        //创建一个空的存储列表
        List<DisguiseRecordEntity> recordEntities = new ArrayList<>();
        Gson gson = new Gson();
        //从sharedPreferences 中获取相应的数据
        SharedPreferences pref = context.getSharedPreferences("disguiseRecord", Context.MODE_PRIVATE);
        //从集合中取出相应的数据
        String recordStr = pref.getString("record", "empty");//取出数据，没有就设置为empty
        //判断取出的值是不是empty,如果 empty就直接返回空集合，如果有数据就添加到集合中
        if (recordStr.equals("empty")) {
            return recordEntities;
        } else {
            //解析成记录数组
            DisguiseRecordEntity[] recordEntitys = gson.fromJson(recordStr, DisguiseRecordEntity[].class);
            //将数据添加到存储列表中
            recordEntities.addAll(Arrays.asList(recordEntitys));
            //返回存储列表
            return recordEntities;
        }
    }

}
