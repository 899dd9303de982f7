package com.elnenix.sdy.utils;

import android.util.Base64;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 11 digits: a 1, then 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Half-width and full-width punctuation is removed. Letters, digits, spaces, hyphens and
     * underscores are not in the set, so they stay.
     */
    private static final String SPECIAL_CHARS = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"·！￥…（）—【】‘’；：“”。，、？《》]";
    /**
     * Equatorial radius in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The MAC address of wlan0 as "xx:xx:xx:xx:xx:xx", or "02:00:00:00:00:00" when it cannot be
     * read.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 is read, and every other interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // If wlan0 has no hardware address, the fallback below is returned.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // A negative byte prints unsigned: (byte) -1 gives "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Standard Base64 of the UTF-8 bytes, on one line.
     */
    public static String base64(String text) {
        // NO_WRAP leaves no line breaks in the output. text must not be null.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Groups the text in fours separated by spaces: "1234 5678 90".
     */
    public static String split4Space(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A space goes before every fourth character except the first: "1234567890" gives
            // "1234 5678 90".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Distance in metres between two points, by the equirectangular approximation, which is close
     * enough over the short distances it is used for.
     */
    public static double distanceSimplify(double lat1, double lng1, double lat2, double lng2) {
        // A longitude difference shrinks with the cosine of the mean latitude. One degree of
        // latitude is about 6378137 x 0.017453 = 111,319 m.
        double dx = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double dy = Math.toRadians(lat2 - lat1);
        return EARTH_RADIUS * Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Compares two times of the same format: 1 when the first is later, -1 when it is earlier,
     * 0 when they are equal.
     */
    public static int DateCompare(String first, String second, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // signum reduces compareTo to -1, 0 or 1. Only fields in format are compared, and text not
        // matching it throws ParseException.
        return Integer.signum(sdf.parse(first).compareTo(sdf.parse(second)));
    }

    public static String StringFilterSpecialChar(String text) {
        // Matches are removed first, then trim() strips whitespace at both ends.
        return text.replaceAll(SPECIAL_CHARS, "").trim();
    }

    /**
     * Relative time ("刚刚", "5分钟前", "3小时前", "昨天 08:30") of a time given in milliseconds
     * or as "yyyy-MM-dd HH:mm:ss"; older times as "yyyy-MM-dd HH:mm".
     */
    public static String getWeiBoTime1(String time) {
        return weiBoTime(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Same as getWeiBoTime1, with older times as "yyyy-MM-dd".
     */
    public static String getWeiBoTime2(String time) {
        return weiBoTime(time, "yyyy-MM-dd");
    }

    /**
     * Masks the middle four digits of an 11-digit number: 138****5678.
     */
    public static String changePhoneNum(String phone) {
        // null and any length other than 11 are returned unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Milliseconds of a "yyyy-MM-dd" date (single-digit month and day accepted), 0 when it cannot
     * be read.
     */
    public static long dateToMillsTwo(String date) {
        try {
            // Parsing is lenient, so "2020-2-30" rolls over to 1 March. The result is local
            // midnight.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether the two times are at most two weeks apart.
     */
    public static boolean isTwoWeek(long first, long second) {
        // Order does not matter. Exactly 14 days apart still counts.
        return Math.abs(second - first) <= 14 * DAY;
    }

    private static String weiBoTime(String time, String olderPattern) {
        Date date = parseTime(time);
        if (date == null) {
            // Text that cannot be read as a time is shown as it was given.
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future time (diff below 0) skips every relative form and gets the full date.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // Within 24 hours but before today's midnight falls to the next check. At 01:00, a time of
        // 22:00 the day before shows "昨天 22:00", not "3小时前".
        if (diff >= 0 && diff < DAY && isSameDay(date, 0)) {
            return diff / HOUR + "小时前";
        }
        if (diff >= 0 && isSameDay(date, -1)) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat(olderPattern).format(date);
    }

    private static boolean isSameDay(Date date, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, dayOffset);
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        // All digits means milliseconds since the epoch. More than 19 digits overflow long and
        // throw NumberFormatException.
        if (time.matches("\\d+")) {
            return new Date(Long.parseLong(time));
        }
        // The longest pattern is tried first. parse accepts a leading match, so "yyyy-MM-dd" first
        // would read "2020-01-02 10:00" and drop the time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
