/*
 * Converts between date strings, Date objects and epoch milliseconds through SimpleDateFormat
 * patterns. It also turns dates into relative Chinese labels (just now, minutes or hours ago,
 * yesterday, tomorrow) and turns second or millisecond counts into short clock-style strings.
 * stringToDate is the shared parser: most string-taking helpers pass it one of the pattern
 * constants below and treat its null as a failed parse. Every formatter is created inside the
 * method that uses it, so no formatter state is shared between calls. Relative labels are measured
 * against the system clock at the moment of each call.
 */
package com.nornerel.music.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formatting helpers for dates, relative times and durations. Every SimpleDateFormat and Calendar
 * here uses the device's default time zone, except the UTC ones that format durations.
 */
public class DateUtils {

    /**
     * Log tag, used only by getPlayTime when its input is empty.
     */
    private static final String TAG = "DateUtils";


    // 精确日期
    public static final String DATE_FORMAT_NORMAL = "yyyy-MM-dd HH:mm";
    //短日期，不要输出年份和秒
    public static final String DATE_FORMAT_SHORT = "MM-dd HH:mm";
    // 精确到秒
    public static final String DATE_FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";
    // 日期, 仅日期部分
    public static final String DATE_FORMAT_NORMAL_1 = "yyyy-MM-dd";
    // 斜杠分隔的日期时间
    public static final String DATE_FORMAT_NORMAL_2 = "yyyy/MM/dd HH:mm";
    // 日期, 仅日期部分
    public static final String DATE_FORMAT_NORMAL_3 = "yyyy_MM_dd";
    // 下划线分隔的日期时间，精确到秒
    public static final String DATE_FORMAT_NORMAL_4 = "yyyy_MM_dd_HH_mm_ss";
    // 日期, 仅日期部分
    public static final String DATE_FORMAT_DAY = "MM月dd日";
    // 日期, 仅日期部分
    public static final String DATE_FORMAT_DAY_1 = "MM-dd";
    // 日期, 带年的仅日期部分
    public static final String DATE_FORMAT_YEAR_DAY = "yyyy年MM月dd日";
    // 时间，只显示时分
    public static final String DATE_FORMAT_TODAY = "HH:mm";

    /**
     * 字符串转化为Date
     *
     * @param strDate 传入的字符串
     * @param pattern 转化格式
     * @return Date 返回的转化完成Date，解析失败返回null
     */
    public static Date stringToDate(String strDate, String pattern) {
        Date date = null;
        try {
            // The formatter uses the default locale and is lenient, so out-of-range fields roll
            // over instead of failing (month 13 becomes January of the next year). Text left over
            // after the pattern has been matched is ignored.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            // Only ParseException becomes a null result; other exceptions, such as an invalid
            // pattern's IllegalArgumentException, reach the caller.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期格式转化
     *
     * @param dateStr
     * @param srcPattern
     * @param destPattern
     * @return
     */
    public static String dateFormat(String dateStr, String srcPattern, String destPattern) {
        // The destination formatter is built before parsing, so an invalid destPattern throws even
        // when dateStr would not parse; a failed parse yields "".
        SimpleDateFormat dstDateFormat = new SimpleDateFormat(destPattern);
        String dstDateStr = "";
        Date date = stringToDate(dateStr, srcPattern);
        if (date != null) {
            dstDateStr = dstDateFormat.format(date);
        }
        return dstDateStr;
    }

    /**
     * 按指定格式格式化日期
     *
     * @param date 传入的时间
     * @return String 返回的String
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }

        String resDate = "";
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, and the broad catch turns that into "".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            resDate = sdf.format(date);
        } catch (Exception e) {
            resDate = "";
        }
        return resDate;
    }

    /**
     * 格式化时间
     *
     * @param inputTime    输入的时间串
     * @param inputFormat  输入 时间串格式
     * @param outputFormat 时间格式
     * @param err          错误时替代的字符串
     * @return
     */
    public static String formatTimeString(String inputTime, String inputFormat, String outputFormat,
                                          String err) {
        // If any of the three strings is empty, err is returned without parsing; err itself is not
        // checked and may be null.
        if (TextUtils.isEmpty(inputTime) || TextUtils.isEmpty(inputFormat)
                || TextUtils.isEmpty(outputFormat)) {
            return err;
        }

        // Parsing follows the same lenient default-zone rules as stringToDate, but only
        // ParseException falls back to err; a bad pattern's IllegalArgumentException propagates.
        try {
            Date date = new SimpleDateFormat(inputFormat).parse(inputTime);
            return new SimpleDateFormat(outputFormat).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return err;
    }

    /**
     * 将date转换成北京的时间，加上8 * 3600秒
     *
     * @param date
     */
    public static void toBeijinDate(Date date) {
        // Mutates the caller's Date in place and returns nothing. A time at or before the epoch is
        // first replaced with the current time, so the result is then now plus eight hours.
        if (date.getTime() <= 0) {
            date.setTime(System.currentTimeMillis());
        }
        // 8 * 3600 * 1000 = 28,800,000 ms, small enough for int arithmetic before it is added to
        // the long.
        date.setTime(date.getTime() + 8 * 3600 * 1000); // +8小时
    }


    /**
     * 判断时间是否是今天
     *
     * @param dateString
     * @return
     */

    public static boolean isToday(String dateString, String pattern) {
        // 将传入的时间转换成Date类型便于比较
        Date date = stringToDate(dateString, pattern);
        // An unparsable string is never today.
        if (date == null) {
            return false;
        }
        // 获取当前时间
        Date nowDate = new Date();
        // 当天开始时间
        Date beginDate = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate(), 0, 0, 0);
        // 当天结束时间
        Date endDate = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate(), 23, 59, 59);
        // Both bounds are built from today's year, month and day, the range is inclusive at both
        // ends, and the comparison is on epoch milliseconds.
        if (date.getTime() >= beginDate.getTime() && date.getTime() <= endDate.getTime()) {
            return true;
        }

        return false;
    }

    /**
     * Returns a Chinese label for how many calendar days or months ago a yyyy-MM-dd date lies:
     * today, yesterday through twenty-nine days ago, one to eleven months ago, or a year ago.
     * Empty or unparsable input gives "", and only the date part matters because parsing stops
     * after the pattern.
     */
    public static String timeDiff(String given_time) {
        if (TextUtils.isEmpty(given_time)) {
            return "";
        }

        // Calendar.getInstance(Locale) still uses the default time zone; the locale only affects
        // week-related settings.
        Calendar c_of_today = Calendar.getInstance(Locale.CHINA);
        Calendar c_given = Calendar.getInstance(Locale.CHINA);
        // The given date lands on local midnight of its day, while today's calendar keeps the
        // current time.
        Date date_given = DateUtils.stringToDate(given_time, DATE_FORMAT_NORMAL_1);
        if (date_given == null) {
            return "";
        }
        c_given.setTime(date_given);

        int y1 = c_of_today.get(Calendar.YEAR);
        int y2 = c_given.get(Calendar.YEAR);

        int m1 = c_of_today.get(Calendar.MONTH);
        int m2 = c_given.get(Calendar.MONTH);

        int d1 = c_of_today.get(Calendar.DATE);
        int d2 = c_given.get(Calendar.DATE);

        String[] day = {"今天", "昨天", "两天前", "三天前", "四天前", "五天前", "六天前",
                "七天前", "八天前", "九天前", "十天前", "十一天前", "十二天前",
                "十三天前", "十四天前", "十五天前", "十六天前", "十七天前", "十八天前",
                "十九天前", "二十天前", "二十一天前", "二十二天前", "二十三天前", "二十四天前",
                "二十五天前", "二十六天前", "二十七天前", "二十八天前", "二十九天前"
        };

        String[] month = {"一个月前", "二个月前", "三个月前", "四个月前", "五个月前", "六个月前",
                "七个月前", "八个月前", "九个月前", "十个月前", "十一个月前"
        };

        // A date later than now, such as a future day, is reported as today.
        if (c_of_today.getTime().getTime() < c_given.getTime().getTime()) {
            return day[0];
        }

        if (y1 == y2 && m1 == m2 && d1 == d2) {
            return day[0];
        }

        {  // 精确时间，以天为单位
            // pos is the count of whole 24-hour periods since the given midnight; for example,
            // three days back with the clock at 10:00 is 3 days 10 hours, so pos = 3.
            int pos = (int) ((c_of_today.getTime().getTime() - c_given.getTime().getTime()) / (24 * 60 * 60 * 1000));
            if (pos < 30) {
                // The 24-hour quotient can differ from the calendar-day count, as across
                // daylight-saving shifts, so offsets pos-2 to pos+2 are tried. Each try adds i
                // days, compares the result with today's year, month and day, then undoes the add
                // so c_given is unchanged for the next try. In the example, i = 3 matches and
                // returns day[3].
                for (int i = pos - 2; i <= pos + 2; ++i) {
                    c_given.add(Calendar.DATE, i);

                    if (y1 == c_given.get(Calendar.YEAR) &&
                            m1 == c_given.get(Calendar.MONTH) &&
                            d1 == c_given.get(Calendar.DATE)) {
                        c_given.add(Calendar.DATE, -i);

                        // i is the number of calendar days back and indexes day directly, with
                        // day[1] for yesterday.
                        return day[i];
                    }

                    c_given.add(Calendar.DATE, -i);
                }
            }
        }

        {  // 精确时间，以月为单位
            // The l suffix makes the 30-day divisor a long: 30 * 24 * 60 * 60 * 1000 =
            // 2,592,000,000, which exceeds the int maximum of 2,147,483,647. pos counts 30-day
            // blocks, so 45 days back gives 1.
            int pos = (int) ((c_of_today.getTime().getTime() - c_given.getTime().getTime()) / (30 * 24 * 60 * 60 * 1000l));
            if (pos < 12) {
                // Same search by months over pos-1 to pos+1, matching only year and month; with 45
                // days back, adding i = 1 month normally lands on the current month.
                for (int i = pos - 1; i <= pos + 1; ++i) {
                    c_given.add(Calendar.MONTH, i);

                    if (y1 == c_given.get(Calendar.YEAR) && m1 == c_given.get(Calendar.MONTH)) {
                        c_given.add(Calendar.MONTH, -i);

                        // month[0] is one month ago, so index i-1 maps i months back to its label;
                        // an i of 12, one past the 11 labels, gives the year label instead.
                        return i > month.length ? "一年前" : month[Math.max(i - 1, 0)];
                    }

                    c_given.add(Calendar.MONTH, -i);
                }

                // No month offset in the window matched.
                return "";
            } else {
                // Twelve or more 30-day blocks, that is at least 360 days back.
                return "一年前";
            }
        }
    }

    public static String getMyCommonShowDate(String sourceDate) {

        // Expects the full yyyy-MM-dd HH:mm:ss form; anything else gives "".
        Date date = stringToDate(sourceDate, DATE_FORMAT_ALL);
        return date != null ? getMyCommonShowDate(date) : "";
    }

    public static String getMyCommonShowDate(Date date) {

        if (date == null) {
            return "";
        }

        Date nowdate = new Date();
        // diff is whole seconds elapsed, negative for future dates.
        final long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        final int day = nowdate.getDate();// 日
        final int targetDay = date.getDate();// 日
        final int month = nowdate.getMonth();// 月
        final int targetMonth = date.getMonth();// 月
        final int year = nowdate.getYear();
        final int targetYear = date.getYear();

        // Future dates and dates under a minute old both count as just now.
        if (diff < 0 || (diff > 0 && diff < 60)) {
            return "刚刚";
        } else if (diff >= 60 && diff < 60 * 60) {
            // 60 to 3,599 seconds shows whole minutes; for example, 150 s gives 2分钟前.
            return diff / 60 + "分钟前";
        } else if (diff >= 60 * 60 && diff < 60 * 60 * 5) {
            // From one hour to just under five, whole hours are shown: 17,999 s gives 4小时前.
            return diff / 60 / 60 + "小时前";
        } else {

            // Five hours or more falls back to calendar fields: time only for today, prefixed
            // labels for the previous two days, MM-dd HH:mm within the same year, and the full
            // date otherwise.
            if (year == targetYear) {

                if (month == targetMonth) {
                    // 如果是同一天
                    if (day == targetDay) {

                        return dateToString(date, DATE_FORMAT_TODAY);
                    }
                    // 如果是昨天
                    else if (day == targetDay + 1) {
                        // The day test compares day-of-month inside the same month only, so the
                        // last day of the previous month is shown as MM-dd HH:mm rather than
                        // yesterday.
                        return "昨天 " + dateToString(date, DATE_FORMAT_TODAY);
                    }
                    // 如果是前天
                    else if (day == targetDay + 2) {
                        return "前天 " + dateToString(date, DATE_FORMAT_TODAY);
                    } else {
                        return dateToString(date, DATE_FORMAT_SHORT);
                    }
                } else {
                    return dateToString(date, DATE_FORMAT_SHORT);
                }
            } else {
                return dateToString(date, DATE_FORMAT_NORMAL);
            }

        }
    }

    /**
     * 返回正常格式的时间
     *
     * @param time
     * @return
     */
    public static String getNormlDate(long time) {

        Date date = new Date(time);

        // Date.toLocaleString is deprecated; its text follows the default locale and time zone.
        return date.toLocaleString();
    }

    /**
     * 将string 的字符串 ，长整型格式转化成 yyyy-MM-dd HH:mm 格式
     *
     * @param format
     * @return
     */
    public static String getStringFromMilli(String time, String format) {
        String str = "";
        try {
            // A null or empty format falls back to DATE_FORMAT_NORMAL.
            if (format == null || "".equals(format)) {
                format = DATE_FORMAT_NORMAL;
            }
            if (time == null || "".equals(time)) {
                return str;
            }
            // time must be decimal epoch milliseconds; a NumberFormatException or a bad pattern is
            // caught below and "" is returned.
            long milli = Long.parseLong(time);
            Date date = new Date(milli);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            str = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 转换为HH:mm:ss的格式
     *
     * @param time
     * @return
     */
    public static String getFormatTime(double time) {
        // The cast truncates any fraction of a second.
        int seconds = (int) time;
        String min = "";
        String sed = "";

        // Three passes peel off seconds, minutes and hours, each taken mod 60, zero-padded and
        // prepended. For example, 3725.9 becomes 3725 → "05", then 62 → "01:05", then 1 →
        // "01:01:05". The hour field is also reduced mod 60.
        for (int i = 0; i < 3; i++) {
            if (sed.length() == 0) {
                sed = new DecimalFormat("00").format(seconds % 60);
            } else {
                min = new DecimalFormat("00").format(seconds % 60);
                sed = min + ":" + sed;
            }
            seconds = seconds / 60;

        }
        return sed;
    }

    public static String getPlayTime(String time) {
        String str = "";
        if (time == null || time.length() <= 0) {
            Logger.e(TAG, "playtime is null");
            return str;
        }

        try {
            // Whole seconds only; a non-numeric string is caught below and returns "".
            int duration = Integer.parseInt(time);
            int second2 = duration % 60;
            str = new DecimalFormat("00").format(second2) + "''";
            // Minutes are prepended only from 60 seconds up and are taken mod 60, so hours are
            // dropped. For example, "125" gives 02'05'', while "45" gives 45''.
            if (duration / 60 > 0) {
                int minute = duration / 60;
                int minute2 = minute % 60;

                str = new DecimalFormat("00").format(minute2) + "'" + str;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return str;
        }


        return str;
    }

    /**
     * 判断当前传入的  字符串是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNum(String str) {
        if (str == null)
            return false;
        // With default flags, \d matches only ASCII digits 0–9, and + rejects the empty string; a
        // fresh Pattern is compiled on each call.
        Pattern p = Pattern.compile("^\\d+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 返回当前时间设置成     刚刚    今天     昨天   前天  10天   10天 以后   都返回精确时间   年月日
     *
     * @param str
     * @return
     */
    public static String friendlyTime(final String str) {
        // Empty input returns null here, while an unparsable string returns "".
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Date date = stringToDate(str, DATE_FORMAT_ALL);

        if (date != null) {
            return friendlyTime(date);
        } else {
            return "";
        }
    }

    public static String friendlyTime(Date date) {
        if (date == null) {
            return "";
        }
        String str = "";
        long second = 1000L;
        long minute = second * 60;
        long hour = minute * 60;
        long day = hour * 24;
        if (date == null) {
            return "Unknown";
        }
        long da = date.getTime();
        Calendar ca = Calendar.getInstance();
        long da_now = ca.getTimeInMillis();
        // Shifting epoch milliseconds by the local zone offset before dividing counts days from
        // local midnight.
        long ca_days = (da_now + ca.getTimeZone().getOffset(da_now)) / day;
        // days counts local calendar days, not 24-hour spans: at 00:30, a time of 23:50 the
        // previous evening gives days = 1 and the yesterday label, though only forty minutes
        // apart.
        long d_days = (da + ca.getTimeZone().getOffset(da)) / day;
        int days = (int) (ca_days - d_days);
        if (days == 0) {
            long timeDiff = ca.getTimeInMillis() - date.getTime();
            // The cast applies to timeDiff before dividing; within one day the value stays under
            // 86,400,000 and fits an int. A later time on the same day gives a negative count and
            // so the just-now label.
            int secondsApart = (int) timeDiff / 1000;
            if (secondsApart < 60) {
                str = "刚刚";
            } else if (secondsApart < 60 * 60) {
                int minuteApart = secondsApart / 60;
                str = String.format("%d分钟前", minuteApart);
            } else if (secondsApart < 60 * 60 * 10) {
                int houreApart = secondsApart / 60 / 60;
                str = String.format("%d小时前", houreApart);
            } else {
                str = "今天";
            }

        } else if (days == 1) {
            str = "昨天";
        } else if (days == 2) {
            str = "前天";
        } else if (days > 2 && days <= 10) {
            str = days + "天前";
        } else if (days > 10) {
            str = dateToString(date, DATE_FORMAT_NORMAL_1);
        }

        return str;
    }

    /**
     * 处理一下未来时间的模糊时间
     *
     * @param date
     * @return
     */
    public static String futureTime(final String date) {
        if (TextUtils.isEmpty(date)) {
            // Empty input returns null; an unparsable string returns "".
            return null;
        }
        Date d = stringToDate(date, DATE_FORMAT_ALL);
        if (d == null) {
            return "";
        }
        String str = "";
        long second = 1000L;
        long minute = second * 60;
        long hour = minute * 60;
        long day = hour * 24;
        long da = d.getTime();
        Calendar ca = Calendar.getInstance();
        long da_now = ca.getTimeInMillis();
        // Same local day count as friendlyTime, reversed: 0 is today, 1 tomorrow, 2 the day
        // after. Past dates, and dates three or more days ahead, fall back to MM-dd HH:mm.
        long ca_days = (da_now + ca.getTimeZone().getOffset(da_now)) / day;
        long d_days = (da + ca.getTimeZone().getOffset(da)) / day;
        int days = (int) (d_days - ca_days);
        switch (days) {
            case 0:
                // In SimpleDateFormat patterns, characters outside A–Z and a–z are copied
                // literally, so the Chinese day word and the space print before HH:mm.
                str = new SimpleDateFormat("今天 " + DATE_FORMAT_TODAY).format(d);
                break;
            case 1:
                str = new SimpleDateFormat("明天 " + DATE_FORMAT_TODAY).format(d);
                break;
            case 2:
                str = new SimpleDateFormat("后天 " + DATE_FORMAT_TODAY).format(d);
                break;
            default:
                str = new SimpleDateFormat(DATE_FORMAT_SHORT).format(d);
                break;
        }
        return str;
    }

    public static String convertShortMS(long ms) {
        // A UTC calendar keeps the default zone's offset from shifting the fields. Only the minute
        // and second fields are read, so whole hours are dropped: 3,725,000 ms gives 2'5", and
        // 45,000 ms gives 45" with no minute part. Seconds are not zero-padded.
        Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        ca.setTimeInMillis(ms);
        int mm = ca.get(Calendar.MINUTE);
        int ss = ca.get(Calendar.SECOND);
        return (mm > 0 ? mm + "'" : "") + ss + "\"";
    }

    public static String convertShortS(long s) {
        Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Same as convertShortMS, with the input first scaled from seconds to milliseconds; 125
        // gives 2'5".
        ca.setTimeInMillis(s * 1000);
        int mm = ca.get(Calendar.MINUTE);
        int ss = ca.get(Calendar.SECOND);
        return (mm > 0 ? mm + "'" : "") + ss + "\"";
    }

    /**
     * 00:22:34的格式
     *
     * @param longTime
     * @return
     */
    public static String convertShortTime(int longTime) {
        int sec = longTime % 60;
        longTime = longTime / 60;
        int mm = longTime % 60;
        int hh = longTime / 60;
        // The hour prefix appears only when nonzero and is not padded: 3725 gives 1:02:05, and 754
        // gives 12:34.
        return String.format("%s%02d:%02d", hh > 0 ? hh + ":" : "", mm, sec);
    }

    /**
     * 00:11的格式
     *
     * @param longTime
     * @return
     */
    public static String convertVideoTime(int longTime) {
        int ss = longTime % 60;
        int mm = longTime / 60;

        // Minutes are never folded into hours: 3725 gives 62:05, and 6000 gives 100:00.
        String strMm = (mm > 99) ? String.valueOf(mm) : String.format("%02d", mm);
        return String.format("%s:%02d", strMm, ss);
    }

    /**
     * 计算二个时间之差，返回以天、小时或分钟表示的描述
     *
     * @param str1
     * @param str2
     * @return
     */
    public static String calcTimeDiff(String str1, String str2) {
        // Both strings must parse as yyyy-MM-dd HH:mm:ss; a failed parse leaves a null Date, and
        // the getTime calls below throw NullPointerException.
        Date date1 = stringToDate(str1, DATE_FORMAT_ALL);
        Date date2 = stringToDate(str2, DATE_FORMAT_ALL);
        long diff;
        // The difference is taken as an absolute value, so argument order does not change the
        // result.
        if (date1.getTime() - date2.getTime() < 0)
            diff = date2.getTime() - date1.getTime();
        else
            diff = date1.getTime() - date2.getTime();

        // 1000 * 60 * 60 * 24 = 86,400,000 fits an int. Hours and minutes below are the remainders
        // after whole days and whole hours.
        long days = diff / (1000 * 60 * 60 * 24);
        long seconds = diff / (1000);

        if (seconds < 24 * 60 * 60) {
            days = 0;
        }

        long hours = (seconds - days * 24 * 3600) / 3600;
        long minutes = (seconds - days * 24 * 3600 - hours * 3600) / 60;
        // For example, 90 minutes gives 1小时后, 26 hours gives 1天后, and anything under 3 minutes
        // gives 马上.
        if (days == 0) {
            if (hours == 0) {
                if (minutes < 3) {
                    return "马上";
                }
                return minutes + "分钟后";
            }
            return hours + "小时后";
        }

        return days + "天后";
    }

    /**
     * 计算倒计时
     *
     * @param endDate
     * @return
     */
    public static String calcTimeDiff(String endDate) {

        Date d = new Date();
        //当前时间
        long milliseconds1 = d.getTime();
        //指定时间
        Date date2 = stringToDate(endDate, DATE_FORMAT_ALL);
        // endDate must parse as yyyy-MM-dd HH:mm:ss; otherwise date2 is null and getTime throws
        // NullPointerException.
        long milliseconds2 = date2.getTime();
        long diff = milliseconds2 - milliseconds1;
        // Only future end times get a countdown; now or past gives "".
        if (diff <= 0) {
            return "";
        }
        long days = diff / (1000 * 60 * 60 * 24);
        long seconds = diff / (1000);
        if (seconds < 24 * 60 * 60) {
            days = 0;
        }

        long hours = (seconds - days * 24 * 3600) / 3600;
        long minutes = (seconds - days * 24 * 3600 - hours * 3600) / 60;
        if (days == 0) {
            if (hours == 0) {
                // The near threshold here is 5 minutes rather than the 3 used by the two-argument
                // version: 4 min 59 s gives 即将, and exactly 5 minutes gives 5分钟后.
                if (minutes < 5) {
                    return "即将";
                }
                return minutes + "分钟后";
            }
            return hours + "小时后";
        }

        return days + "天后";
    }
}
