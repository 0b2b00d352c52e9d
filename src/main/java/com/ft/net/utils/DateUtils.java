package com.ft.net.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换的工具类
 */
public class DateUtils {

    private static SimpleDateFormat formatAccurateDay = new SimpleDateFormat(
            "yyyy/MM/dd");// 准确年月日
    private static SimpleDateFormat formatToday = new SimpleDateFormat(
            "yyyyMMdd");// 准确年月日
    private static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000l;

    /**
     * 按给定格式格式化毫秒时间戳
     */
    public static String getDateToString(long millSec, String pattern) {
        Date date = new Date(millSec);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 时间戳转时间，、
     *
     * @param time
     * @return
     */
    public static String formatLongToDay(long time) {
        // The argument is in seconds, not milliseconds, so 86400 becomes 86,400,000 ms, one day
        // after the epoch.
        Date date = new Date(time * 1000l);
        return formatAccurateDay.format(date);

    }

    /**
     * 返回当前日期的年月日
     *
     * @return 表示日期的字符串
     */
    public static String getTodayString() {
        Date date = new Date();
        return formatToday.format(date);
    }

    /**
     * 判断是否是今天
     *
     * @param time
     * @return
     */
    public static boolean isToday(long time) {
        Date dateTime = new Date(time);
        Date today = new Date();
        // Here the time is in milliseconds. Both instants are reduced to yyyy/MM/dd in the default
        // time zone, so any two times on the same calendar day match.
        String instTime = formatAccurateDay.format(today);
        String todayTime = formatAccurateDay.format(dateTime);
        return instTime.equals(todayTime);

    }


    /**
     * @return 两个时间的差距 天为单位
     */

    public static int calculateDateInterval(String startDate, String endDate) {

        long interval = 0l;

        try {
            // Both strings must be yyyyMMdd. Parsed times are local midnights.
            Date startDates = formatToday.parse(startDate);
            Date endDates = formatToday.parse(endDate);
            long startTime = startDates.getTime();
            long endTime = endDates.getTime();
            // Rounded, so a day made 23 or 25 hours long by daylight saving still counts as one.
            // Two days apart gives 2, and an end before the start gives a negative count.
            interval = Math.round((endTime - startTime) / (double) ONE_DAY_MILLIS);
        } catch (ParseException e) {
            // Unparseable input returns 0, the same as equal dates.
            return 0;
        }

        return (int) interval;

    }


    /**
     * 获取开始时间和结束时间之间差距的天数
     * endDate 截至日期
     */
    public static long getTimeDistance(Date beginDate, Date endDate) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        // Both dates are cut to local midnight so only calendar days count: 23:00 and 01:00 the
        // next day give 1, not 0.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(endDate);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        long beginTime = calendar.getTime().getTime();
        long endTime = calendar1.getTime().getTime();

        // Rounded, as a daylight-saving day is 23 or 25 hours long. The result is narrowed to int
        // and then widened back to long.
        return (int) Math.round((endTime - beginTime) / (double) ONE_DAY_MILLIS);
    }
}
