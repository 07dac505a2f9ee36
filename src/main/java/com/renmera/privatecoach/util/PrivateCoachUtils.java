/*
 * Static helpers for an Android app: null and blank checks, two-decimal string arithmetic on
 * BigDecimal, reshaping of compact digit timestamps such as yyyyMMddHHmmss, regex validators,
 * price display strings, unit conversions, window and view tweaks, and a CODE_128 barcode bitmap.
 * Most date reshapers follow one rule: null, blank or wrongly sized text comes back unchanged, so
 * already-formatted values pass through. The price display methods go through
 * formatDoubleReservedTwo and map its empty result to a placeholder. The only mutable shared state
 * is the tap-time array used by setClickFive, which calls setClickCopy once five taps land within
 * two seconds.
 */
package com.renmera.privatecoach.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.common.business.util.DateUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public final class PrivateCoachUtils {

    /**
     * 判断对象为空
     *
     * @param o
     * @return
     */
    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * 判断对相不为空
     *
     * @param o
     * @return
     */
    public static boolean isNotNull(Object o) {
        return !isNull(o);
    }


    /**
     * 字符串为空或者长度为0,返回TRUE.
     *
     * @param str
     * @return
     */
    public static boolean isNullOrZeroLenght(String str) {
        // Only the test trims, so text made only of whitespace counts as empty; the caller's
        // string itself is not changed.
        return str == null || "".equals(str.trim());
    }

    /**
     * 字符串不为空且长度不为0,返回TRUE.
     *
     * @param str
     * @return
     */
    public static boolean isNotNullOrZeroLenght(String str) {
        return !isNullOrZeroLenght(str);
    }

    /**
     * Collection为空或者长度为0,返回TRUE.
     *
     * @param obj
     * @return
     */
    public static boolean isNullOrZeroSize(Collection<? extends Object> obj) {
        // Null is tested first so that isEmpty is reached only with a non-null collection.
        return isNull(obj) || obj.isEmpty();
    }

    /**
     * Collection不为空且长度不为0,返回TRUE.
     *
     * @param obj
     * @return
     */
    public static boolean isNotNullOrZeroSize(Collection<? extends Object> obj) {
        return !isNullOrZeroSize(obj);
    }

    /**
     * 判断Number对hi是否为空或者为0,如果对象值为0也返回TRUE
     *
     * @param i
     * @return
     */
    public static boolean isNullOrZero(Number i) {
        // The value is compared after intValue(), so fractions are truncated first: 0.5 becomes 0
        // and counts as zero, 1.5 becomes 1 and does not, and a null also counts as zero.
        if (isNotNull(i)) {
            boolean l = false;
            if (i.intValue() == 0) {
                l = true;
            }
            return l;
        } else {
            return true;
        }
    }


    /**
     * 判断Number对hi是否为空或者为0,如果对象值为0也返回FALSE
     *
     * @param i
     * @return
     */
    public static boolean isNotNullOrZero(Number i) {
        return !isNullOrZero(i);
    }


    /**
     * 判断数字是否等于零
     *
     * @param str
     * @return true 不等于零或为空 false 等于零或格式错误
     */
    public static boolean isNotNullOrZeroByStr(String str) {
        // Null or blank input is reported as "not zero" (true), while unparseable text below
        // returns false.
        if (str == null || "".equals(str.trim())) {
            return true;
        }


        boolean isZero;
        try {
            double num = Double.parseDouble(str);
            // The number is rendered with two decimals in Locale.US so the separator is always
            // '.', and only the exact text "0.00" counts as zero: "0.004" renders as "0.00" and is
            // zero, "0.01" is not.
            if (TextUtils.equals("0.00", String.format(Locale.US, "%.2f", num))) {
                isZero = true;
            } else {
                isZero = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Unparseable text returns false, the same answer as a real zero, so callers cannot
            // tell the two apart.
            return false;
        }


        return !isZero;
    }


    /**
     * 获取当前时间 格式yyyyMMddHHmmss
     *
     * @return
     */
    public static String getRightNowDateString() {
        // The locale given to the Calendar does not change the instant returned by getTime; the
        // text is produced in the device's default time zone.
        Calendar cal2 = Calendar.getInstance(Locale.CHINA);
        Date date2 = cal2.getTime();
        SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
        String da = datef2.format(date2);
        return da;
    }

    /**
     * 获取当前时间 格式yyyyMMddHHmmss
     *
     * @return
     */
    public static Date getRightNowDateTime() {
        Calendar cal2 = Calendar.getInstance(Locale.CHINA);
        Date date2 = cal2.getTime();
        SimpleDateFormat datef2 = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // Formatting and re-parsing drops the milliseconds, so the result is the current time
            // cut to whole seconds, matching the precision of the yyyyMMddHHmmss strings
            // compare_date checks against it.
            Date dateTime = datef2.parse(datef2.format(date2));
            return dateTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否在规定时间内
     *
     * @param DATE1 开始时间 yyyyMMddHHmmss
     * @param DATE2 结束时间 yyyyMMddHHmmss
     * @return 1 在时间内 -1 不在时间内
     */
    public static int compare_date(String DATE1, String DATE2) {

        // A null or empty start bound yields -1 without touching the end bound.
        if (DATE1 == null) {
            return -1;
        }
        if (!DATE1.equals("")) {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Date dt1 = null;
            Date dt2 = null;
            try {
                // SimpleDateFormat is lenient by default and parse reads only a leading match, so
                // out-of-range fields roll over and trailing characters are ignored instead of
                // causing a failure.
                dt1 = df.parse(DATE1);
                dt2 = df.parse(DATE2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A parse failure leaves that bound null, and the window then counts as closed.
            if (dt1 == null || dt2 == null) {
                return -1;
            }

            // Both bounds are inclusive, and the current time is read twice, once per comparison,
            // each cut to whole seconds, so a call that straddles a second boundary compares the
            // bounds against different seconds.
            if (dt1.getTime() <= PrivateCoachUtils.getRightNowDateTime().getTime() && dt2.getTime() >= PrivateCoachUtils.getRightNowDateTime().getTime()) {
                return 1;
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }


    /**
     * 保留2位有效数字
     * BigDecimal.ROUND_HALF_UP
     *
     * @param str
     * @return
     */
    public static String retained2SignificantFigures(String str) {
        // HALF_UP sends ties away from zero and setScale also pads: "1.005" gives "1.01", "-1.005"
        // gives "-1.01", "2" gives "2.00". Text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal big = new BigDecimal(str);
        big = big.setScale(2, RoundingMode.HALF_UP);
        return big.toString();
    }


    /**
     * 做减法
     *
     * @param str
     * @param str2
     * @return
     */
    public static String subtract(String str, String str2) {
        BigDecimal big = new BigDecimal(str);
        BigDecimal big2 = new BigDecimal(str2);
        // The subtraction is exact and rounding happens once afterwards: "5" minus "1.234" is
        // 3.766, returned as "3.77".
        big = big.subtract(big2);

        big = big.setScale(2, RoundingMode.HALF_UP);

        return big.toString();
    }

    /**
     * 做加法
     *
     * @param str
     * @param str2
     * @return
     */
    public static String add(String str, String str2) {
        BigDecimal big = new BigDecimal(str);
        BigDecimal big2 = new BigDecimal(str2);
        // Decimal addition avoids binary floating-point error: "0.1" plus "0.2" is exactly 0.3,
        // returned as "0.30".
        big = big.add(big2);

        big = big.setScale(2, RoundingMode.HALF_UP);

        return big.toString();
    }

    /**
     * 做加法
     *
     * @param str
     * @param str2
     * @return
     */
    public static String addInt(String str, String str2) {
        BigDecimal big = new BigDecimal(str);
        BigDecimal big2 = new BigDecimal(str2);
        // No setScale here, so the result keeps the larger input scale: "1.5" plus "2" gives
        // "3.5", "1" plus "2" gives "3".
        big = big.add(big2);
        return big.toString();
    }

    /**
     * 做乘法
     *
     * @param str
     * @param str2
     * @return
     */
    public static String multiply(String str, String str2) {
        BigDecimal big = new BigDecimal(str);
        BigDecimal big2 = new BigDecimal(str2);
        // The exact product carries the sum of both scales before rounding: "1.25" times "1.5" is
        // 1.875, returned as "1.88".
        big = big.multiply(big2);

        big = big.setScale(2, RoundingMode.HALF_UP);

        return big.toString();
    }

    /**
     * 做除法
     *
     * @param str
     * @param str2
     * @return
     */
    public static String divide(String str, String str2) {
        BigDecimal big = new BigDecimal(str);
        BigDecimal big2 = new BigDecimal(str2);
        // Passing scale and rounding mode to divide keeps a non-terminating quotient from
        // throwing: "10" over "3" gives "3.33". A zero divisor throws ArithmeticException.
        big = big.divide(big2, 2, RoundingMode.HALF_UP);

        return big.toString();
    }

    /**
     * 做除法 留一位小数点
     *
     * @param str
     * @param str2
     * @return
     */
    public static String dividePoint1(String str, String str2) {
        BigDecimal big = new BigDecimal(str);
        BigDecimal big2 = new BigDecimal(str2);
        // One decimal place: "1500" over "1000" gives "1.5", "1234" over "1000" is 1.234 and gives
        // "1.2".
        big = big.divide(big2, 1, RoundingMode.HALF_UP);


        return big.toString();
    }

    /**
     * 将yyyyMMddHHmmss 转 yyyy-MM-dd
     *
     * @param originalDate
     * @return
     */
    public static String splitTodate(String originalDate) {

        // Null, blank and any text not exactly 14 characters long comes back unchanged.
        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        if (originalDate.length() != 14) {
            return originalDate;
        }

        // Only positions 0-3, 4-5 and 6-7 are kept; the time of day is dropped.
        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8));

        return sb.toString();

    }


    /**
     * 将yyyyMMddHHmmss 转 yyyy-MM-dd HH:mm
     *
     * @param originalDate
     * @return
     */
    public static String splitToMinute(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Exactly 14 characters are required; seconds at positions 12-13 are dropped, hours and
        // minutes come from 8-9 and 10-11.
        if (originalDate.length() != 14) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8))
                .append(" ")
                .append(originalDate.substring(8, 10))
                .append(":")
                .append(originalDate.substring(10, 12));

        return sb.toString();

    }

    /**
     * 将yyyyMMddHHmmss 转 yyyy-MM-dd HH:mm:ss
     *
     * @param originalDate
     * @return
     */
    public static String splitToSecond(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Exactly 14 characters are required; all six fields are kept, separated by '-', ' ' and
        // ':'.
        if (originalDate.length() != 14) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8))
                .append(" ")
                .append(originalDate.substring(8, 10))
                .append(":")
                .append(originalDate.substring(10, 12))
                .append(":")
                .append(originalDate.substring(12, 14));

        return sb.toString();

    }

    /**
     * 将yyyyMMddHHmmss 转 yyyy.MM.dd HH:mm:ss
     *
     * @param originalDate
     * @return
     */
    public static String splitToSecondAnother(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Same split as splitToSecond, with '.' between the date fields instead of '-'.
        if (originalDate.length() != 14) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append(".")
                .append(originalDate.substring(4, 6))
                .append(".")
                .append(originalDate.substring(6, 8))
                .append(" ")
                .append(originalDate.substring(8, 10))
                .append(":")
                .append(originalDate.substring(10, 12))
                .append(":")
                .append(originalDate.substring(12, 14));


        return sb.toString();

    }

    /**
     * 将yyyyMMddHHmmss 转 yyyy.MM.dd
     *
     * @param originalDate
     * @return
     */
    public static String splitToSecondCoupon(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Exactly 14 characters are required, yet only the date part is kept, joined with '.'.
        if (originalDate.length() != 14) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append(".")
                .append(originalDate.substring(4, 6))
                .append(".")
                .append(originalDate.substring(6, 8));


        return sb.toString();

    }

    /**
     * 将yyyyMMddHHmmss 转 HH:mm
     *
     * @param originalDate
     * @return
     */
    public static String hourMinute(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Unlike its siblings this needs only at least 12 characters, so a full 14-character
        // timestamp is accepted; only positions 8-11 are read.
        if (originalDate.length() < 12) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(8, 10))
                .append(":")
                .append(originalDate.substring(10, 12));

        return sb.toString();

    }

    /**
     * 将yyyyMMddHHmm 转 yyyy-MM-dd
     *
     * @param originalDate
     * @return
     */
    public static String splitToDapengdate(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Exactly 12 characters are required, so a 14-character timestamp is returned unchanged
        // rather than cut.
        if (originalDate.length() != 12) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8));


        return sb.toString();

    }


    /**
     * 将yyyyMMdd 转 yy/MM/dd
     *
     * @param originalDate
     * @return
     */
    public static String splitToCard(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Exactly 8 characters; the first two year digits are dropped, leaving a two-digit year.
        if (originalDate.length() != 8) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(2, 4))
                .append("/")
                .append(originalDate.substring(4, 6))
                .append("/")
                .append(originalDate.substring(6, 8));

        return sb.toString();

    }


    /**
     * 标题 控制字数 超出用‘...’显示
     *
     * @param originalDate
     * @return
     */
    public static String placeForTitle(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }
        // Text longer than 16 characters is cut to 15 plus "...", so a 17-character title becomes
        // 18 characters long; exactly 16 characters are kept whole. Lengths count UTF-16 units, so
        // a character outside the Basic Multilingual Plane counts as two.
        if (originalDate.length() > 16) {
            StringBuffer sb = new StringBuffer();
            sb.append(originalDate.substring(0, 15))
                    .append("...");
            return sb.toString();
        } else {
            return originalDate;
        }


    }

    /**
     * 点评 评论 控制字数 超出用‘...’显示
     *
     * @param originalDate
     * @return
     */
    public static String placeForMessage(String originalDate) {
        // Same scheme with a limit of 22 and a cut at 21; null and blank text are returned as they
        // came in.
        if (isNotNullOrZeroLenght(originalDate) && originalDate.length() > 22) {
            StringBuffer sb = new StringBuffer();
            sb.append(originalDate.substring(0, 21))
                    .append("...");
            return sb.toString();
        } else {
            return originalDate;
        }


    }


    /**
     * Forces the text to exactly nine characters: shorter input is padded on the right with '0'
     * ("123" becomes "123000000"), longer input loses everything after the ninth character, and
     * nine-character input is unchanged.
     */
    public static String standard(String param) {
        StringBuffer str = new StringBuffer(param);
        int len = str.length();
        if (len < 9) {
            for (int i = len; i < 9; i++) {
                str.append("0");
            }
        }
        if (len > 9) {
            str.delete(9, len);
        }
        return str.toString();
    }


    /**
     * 距离单位换算
     *
     * @param param
     * @return
     */
    public static String convertToKm(String param) {
        // The test is on string length, not on the value: "999" stays as it is, "1500" goes
        // through dividePoint1 and becomes "1.5", and "12.5", also four characters, becomes 0.0125
        // and then "0.0".
        if (param.length() < 4) {
            return param;
        } else {
            return dividePoint1(param, "1000");
        }
    }


    /**
     * 将yyyyMMdd 转 dd
     *
     * @param originalDate
     * @return
     */
    public static String splitToDay(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        if (originalDate.length() != 8) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(6, 8));
        // Only the day digits at positions 6-7 are kept. The comparison is positive for text
        // sorting before "10", that is "00" to "09", whose leading zero is then dropped: "05"
        // gives "5", while "10" and above are returned as they are.
        if ("10".compareToIgnoreCase(sb.toString()) > 0) {
            return sb.substring(1, 2);
        } else {
            return sb.toString();
        }

    }

    /**
     * 日期计算 yyyy-MM
     *
     * @param str
     * @param year
     * @param month
     * @param day
     * @return
     * @throws Exception
     */
    public static String getLastMonth(String str, int year, int month, int day) throws Exception {
        String mouth = "";
        try {
            // The pattern has no day field, so the parsed date is the first of its month at
            // midnight, and any day offset counts from that first day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            //现在日期
            Date d = sdf.parse(str);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Offsets are applied in the order years, months, days; Calendar clamps the day of
            // month when a month change overflows it, so changing this order can change the
            // result.
            calendar.add(Calendar.YEAR, year);
            calendar.add(Calendar.MONTH, month);
            calendar.add(Calendar.DAY_OF_MONTH, day);
            Date lastDay = calendar.getTime();
            SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM");
            mouth = sdt.format(lastDay);
            // The re-parse only checks the formatted text; its result is discarded and the
            // formatted string is returned.
            sdt.parse(mouth);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a parse error included, is rethrown as a plain Exception carrying only
            // the original message, so callers must catch Exception.
            throw new Exception(e.getMessage());
        }

        return mouth;
    }

    /**
     * 日期计算 yyyy-MM-dd
     *
     * @param str
     * @param year
     * @param month
     * @param day
     * @return
     * @throws Exception
     */
    public static String getLastDay(String str, int year, int month, int day) throws Exception {
        String mouth = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            //现在日期
            Date d = sdf.parse(str);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.YEAR, year);
            // Adding a month to the 31st of a month whose next month has 30 days clamps to the
            // 30th, and the day offset is then added to that clamped date.
            calendar.add(Calendar.MONTH, month);
            calendar.add(Calendar.DAY_OF_MONTH, day);
            Date lastDay = calendar.getTime();
            SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd");
            mouth = sdt.format(lastDay);
            sdt.parse(mouth);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }

        return mouth;
    }

    /**
     * 两个时间的日期差
     *
     * @param smdate
     * @param bdate
     * @return
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Both dates parse to local midnight and the millisecond gap is divided by 86,400,000 with
        // integer division, which truncates toward zero; across a daylight-saving shift in the
        // default time zone two calendar days measure 47 hours and yield 1. An earlier bdate gives
        // a negative count.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // Going through a String makes parseInt throw NumberFormatException when the count is
        // outside int range instead of wrapping it silently.
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * 根据最大值、最小值、控件高度，计算单位刻度的长度
     *
     * @param max
     * @param min
     * @param height
     * @return
     */
    public static double chartYHeight(int size, double min, double max, double height) {
        // A zero size returns 0; dividing by zero with doubles would otherwise give Infinity or
        // NaN rather than throw.
        if (size == 0) {
            return 0;
        }
        // Example: size 4, min 10, max 50, height 2 gives 2 × 40 / 4 = 20.
        return height * (max - min) / size;
    }


    /**
     * 时间戳转 yyyyMMddHHmmss
     *
     * @param str
     * @return
     */
    public static String splitToDoubuangDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The text must be epoch milliseconds; anything else makes parseLong throw
        // NumberFormatException. The result is in the default time zone.
        Date date = new Date(Long.parseLong(str));
        return simpleDateFormat.format(date);
    }

    /**
     * @return 获取版本名
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // Flags 0 asks for no extra package details; a missing package yields an empty string
            // rather than an exception.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    /**
     * 判断是否是电子邮箱地址
     *
     * @param email 邮箱地址
     * @return true :是, flase 不是
     */
    public static boolean isEmail(String email) {
        // The local part allows letters, digits, '_', '-' and '.'; the domain is dot-separated
        // labels or a bracketed prefix of three numeric groups; the last part must be 2 to 4
        // letters or 1 to 3 digits, with an optional ']'. matches() requires the whole string to
        // fit.
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * 判断是否是手机号码
     *
     * @param tel 手机号码
     * @return true : 是, false : 不是
     */
    public static boolean isTel(String tel) {
        // Any eleven ASCII digits pass; unlike isValidPhoneNum, no leading 1 is required.
        Pattern p = Pattern.compile("^[0-9]{11}$");
        return p.matcher(tel).matches();
    }

    /**
     * 验证邮编
     *
     * @param post 邮政编码
     * @return true : 是, false : 不是
     */
    public static boolean isPost(String post) {
        // Six digits with a non-zero first digit.
        Pattern pComp = Pattern.compile("^[1-9][0-9]{5}$");
        return pComp.matcher(post).matches();
    }

    /**
     * 验证密码
     */
    public static boolean IsPassword(String password) {
        // 6 to 20 characters, each a letter, digit or underscore.
        Pattern pComp = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
        return pComp.matcher(password).matches();
    }

    /**
     * 验证密码
     */
    public static boolean IsPasswordDigit(String password) {
        // 6 to 20 characters of any kind except the plain space; tabs and other whitespace are
        // accepted.
        Pattern pComp = Pattern.compile("^[^ ]{6,20}$");
        return pComp.matcher(password).matches();
    }

    /**
     * 验证身份证
     */
    public static boolean isCertificate(String certificate) {
        // matches() anchors the pattern to the whole text: 17 digits then a digit or 'x'/'X'. No
        // checksum or date check is made.
        Pattern pattern = Pattern.compile("[0-9]{17}([0-9]|[xX])");
        return pattern.matcher(certificate).matches();
    }

    /**
     * 获取设备id
     */

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission, and for ordinary apps from Android 10 on, the
        // platform refuses the id with a SecurityException; the id is then "".
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }

    }

    /**
     * 获取二维码code
     */
    public static String twoDimensionCode(String imgUrl) {
        // With no '/', lastIndexOf gives -1 and the whole string is used.
        String str = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());//取最后一段字符串
        // Only text before the first dot is kept: "code.v2.png" gives "code"; a segment that
        // starts with a dot, or has no dot at all, gives "".
        return str.contains(".") ? str.trim().split("\\.")[0] : "";//判断是否有"."，有取"."前面的字符串
    }

    /**
     * 将yyyyMMdd 转 yyyy-MM-dd
     *
     * @param originalDate
     * @return
     */
    public static String splitdateToCard(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // At least 8 characters; only the first eight are read, so a 14-character timestamp also
        // works.
        if (originalDate.length() < 8) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8));

        return sb.toString();

    }

    /**
     * 将HHmm 转 HH:mm
     *
     * @param originalDate
     * @return
     */
    public static String splitdateToSeller(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // At least 4 characters; only the first four are read.
        if (originalDate.length() < 4) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 2))
                .append(":")
                .append(originalDate.substring(2, 4));

        return sb.toString();

    }

    /**
     * 生成条形吗
     *
     * @param barcode     要生成条形码的字符串
     * @param desiredWidth
     * @param desiredHeight
     * @param color       颜色类型 "0"、"1"、"2"，其他为黑色
     * @return Bitmap
     * @throws com.google.zxing.WriterException
     */
    public static Bitmap CreateOneDCode(String barcode, int desiredWidth, int desiredHeight, String color) throws WriterException {
        Bitmap ruseltBitmap = null;
        MultiFormatWriter mwrite = new MultiFormatWriter();
        // The requested width and height are hints to the writer; the matrix it returns can be a
        // different size, so the pixel buffer is sized from the matrix.
        BitMatrix matrix = mwrite.encode(barcode, BarcodeFormat.CODE_128,
                desiredWidth, desiredHeight);
        int targetWidth = matrix.getWidth();
        int targetHeight = matrix.getHeight();
        // A new int array is all zeros, which in ARGB is fully transparent, so only bar pixels get
        // a colour and the gaps stay transparent.
        int[] pixels = new int[targetWidth * targetHeight];
        for (int y = 0; y < targetHeight; y++) {
            for (int x = 0; x < targetWidth; x++) {
                if (matrix.get(x, y)) {
                    // The colour argument picks the bar colour per pixel; any other value, null
                    // included, gives opaque black because the string literal is the receiver of
                    // equals.
                    if ("0".equals(color)) {
                        pixels[y * targetWidth + x] = 0xff0f4f91;
                    } else if ("1".equals(color)) {
                        pixels[y * targetWidth + x] = 0xff6a3706;
                    } else if ("2".equals(color)) {
                        pixels[y * targetWidth + x] = 0xff48106d;
                    } else {
                        pixels[y * targetWidth + x] = 0xff000000;
                    }
                }
            }
        }
        // ARGB_4444 keeps 4 bits per channel, so bar colours are stored at reduced precision.
        ruseltBitmap = Bitmap
                .createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);
        // A stride of targetWidth matches the row layout used to fill the array, index y × width +
        // x.
        ruseltBitmap.setPixels(pixels, 0, targetWidth, 0, 0, targetWidth,
                targetHeight);


        return ruseltBitmap;
    }


    /**
     * 获取屏幕的信息
     *
     * @return
     */
    public static DisplayMetrics getScreenDisplay(Context context) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();

        return display;
    }


    /**
     * 将yyyyMMdd 转 yyyy-MM-dd
     *
     * @param originalDate
     * @return
     */
    public static String personCenterSplitdate(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Same rule as splitdateToCard: at least 8 characters, of which the first eight are read.
        if (originalDate.length() < 8) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8));

        return sb.toString();

    }

    /**
     * ListView总高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildrenExtend(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the list's height is left as it is.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        // Items are measured against the list's current width with AT_MOST; before the list has
        // been laid out that width is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // 计算子项View 的宽高
            listItem.measure(widthSpec, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, so count - 1 of them are added, and Math.max keeps that
        // term at 0 for an empty adapter. Example: three items of 100 px with 2 px dividers give
        // 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Layout is requested so the new height takes effect on the next pass.
        listView.requestLayout();
    }


    /**
     * 全角转半角
     *
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, mapped to the ASCII space 32.
            if (c[i] == 12288) {
                //是全角空格的话，转成半角
                c[i] = (char) 32;
                continue;
            }
            // The strict bounds select 65281 to 65374, the full-width forms, and subtracting 65248
            // maps them onto 33 to 126: 65281 becomes 33 and 65374 becomes 126. Values 65280 and
            // 65375 are left untouched.
            if (c[i] > 65280 && c[i] < 65375) {
                //小于 ～号时，做半角化
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }


    /**
     * 将yyyyMMddHHmm 转 yyyy.MM.dd HH:mm
     *
     * @param originalDate
     * @return
     */
    public static String splitdateToGroup(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // At least 12 characters; only the first twelve are read.
        if (originalDate.length() < 12) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append(".")
                .append(originalDate.substring(4, 6))
                .append(".")
                .append(originalDate.substring(6, 8))
                .append(" ")
                .append(originalDate.substring(8, 10))
                .append(":")
                .append(originalDate.substring(10, 12));

        return sb.toString();

    }


    /**
     * 响应时间
     *
     * @param originalDate
     * @return
     */
    public static String splitMinuteToComment(String originalDate) {

        if (isNullOrZeroLenght(originalDate)) {
            return originalDate;
        }

        // Same output as splitToSecond, but any text of at least 14 characters is accepted and
        // characters past the fourteenth are ignored.
        if (originalDate.length() < 14) {
            return originalDate;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(originalDate.substring(0, 4))
                .append("-")
                .append(originalDate.substring(4, 6))
                .append("-")
                .append(originalDate.substring(6, 8))
                .append(" ")
                .append(originalDate.substring(8, 10))
                .append(":")
                .append(originalDate.substring(10, 12))
                .append(":")
                .append(originalDate.substring(12, 14))
        ;

        return sb.toString();
    }


    /**
     * 验证手机号 新的方法
     */
    public static boolean isValidPhoneNum(String phone) {

        String strPattern = "^1\\d{10}$";
        Pattern ptrn = Pattern.compile(strPattern);
        // The isEmpty check returns false for null or empty input before the matcher is used; the
        // pattern needs '1' followed by ten digits, 11 characters in all.
        return !TextUtils.isEmpty(phone) && ptrn.matcher(phone).matches();
    }


    /**
     * Divides the parsed value by num before formatting: "150" with 100 gives "1.50". A num of 0
     * produces Infinity or NaN, which format prints as "Infinity" or "NaN" rather than "".
     */
    public static String formatDoubleReservedTwo(String number, int num) {
        double num1;
        try {
            if (isNotNullOrZeroLenght(number)) {
                num1 = Double.valueOf(number).doubleValue();
            } else {
                return "";
            }

            return String.format("%.2f", num1 / (double) num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } finally {

        }
    }

    //格式化小数点保留两位小数
    public static String formatDoubleReservedTwo(String str) {

        double number;
        try {
            // Blank text and text Double.valueOf rejects both yield ""; exponent forms are
            // accepted, so "1e2" gives "100.00".
            if (isNotNullOrZeroLenght(str)) {
                number = Double.valueOf(str).doubleValue();
            } else {
                return "";
            }

            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            return String.format("%.2f", number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } finally {

        }
    }

    /**
     * 输出价格
     *
     * @param price
     * @return
     */
    public static String showPrice(String price) {
        // An empty result from the formatter, meaning blank or unparseable input, becomes the
        // placeholder "- -"; otherwise "12.5" becomes "¥12.50".
        String num = formatDoubleReservedTwo(price);
        if (TextUtils.equals(num, "")) {
            num = "- -";
        } else {
            num = "¥" + num;
        }
        return num;
    }

    /**
     * 输出价格
     *
     * @param price
     * @return
     */
    public static String showPriceNew(String price) {
        // No number formatting here: "12.5" becomes "¥12.5", and only the exact empty string
        // becomes "- -", so " " becomes "¥ ".
        String num = price;
        if (TextUtils.equals(num, "")) {
            num = "- -";
        } else {
            num = "¥" + num;
        }
        return num;
    }



    /**
     * 对象返回
     *
     * @param number
     * @return
     */
    public static String showByStr(String number) {
        String num = "";
        // Blank text, whitespace only included, becomes "".
        if (isNotNullOrZeroLenght(number)) {
            num = number;
        }
        return num;
    }


    /**
     * 输出价格
     *
     * @param price
     * @return
     */
    public static String showPriceFormat2(String price) {
        String num = formatDoubleReservedTwo(price);
        if (TextUtils.equals(num, "")) {
            // Blank or unparseable input shows as "0.00" instead of a placeholder.
            num = "0.00";
        }
        return num;
    }

    /**
     * 输出价格，没有就不显示了
     *
     * @param price
     * @return
     */
    public static String showNormalPrice(String price) {
        String num = formatDoubleReservedTwo(price);
        // Blank or unparseable input shows nothing at all, with no currency sign.
        if (TextUtils.equals(num, "")) {
            num = "";
        } else {
            num = "¥" + num;
        }
        return num;
    }


    /**
     * 保留2位小数
     *
     * @param number
     * @return
     */
    public static String formatDoubleReservedTwo(double number) {
        try {
            // Non-finite input prints as "Infinity" or "NaN".
            return String.format("%.2f", number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        } finally {

        }
    }

    /**
     * 根据指定格式转时间戳
     *
     * @param timestamp
     * @param format
     * @return
     */
    public static String date2TimeStamp(String timestamp, String format) {
        String str = "";
        try {
            // The pattern is applied in Locale.CHINA, which matters for month or weekday names;
            // the result is epoch milliseconds as decimal text, and any exception, such as a
            // malformed pattern or non-matching text, leaves it "".
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            str = String.valueOf(sdf.parse(timestamp).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获得本地IP地址
     *
     * @return
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback address of either family is returned, so the text may be an IPv6
            // address.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        // Reached when no non-loopback address exists or the interface list cannot be read.
        return "";
    }


    /**
     * 设置能否编辑
     *
     * @param view
     * @param editFlag
     */
    public static void setEditAble(View view, boolean editFlag) {
        // Clickable and enabled always change together, so a disabled view also stops taking
        // clicks.
        if (editFlag) {
            view.setClickable(true);
            view.setEnabled(true);
        } else {
            view.setClickable(false);
            view.setEnabled(false);
        }
    }


    /**
     * @param taxno 验证税号
     * @return true 验证通过
     */
    public static boolean checkTaxNo(String taxno) {
        boolean formatOk = true;
        for (int i = 0; i < taxno.length(); i++) {
            // Each character must be an ASCII letter or digit; the loop keeps going after a
            // failure, but the flag stays false.
            if (!"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(String.valueOf(taxno.charAt(i)))) {
                formatOk = false;
            }
        }
        // Only lengths 15, 18 and 22 pass, so an empty string fails here.
        if (formatOk && (taxno.length() != 15 && taxno.length() != 18 && taxno.length() != 22)) {
            formatOk = false;
        }
        return formatOk;
    }

    /**
     * 验证是否是零
     *
     * @param str
     * @return
     */
    public static boolean isZero(String str) {

        // Null, empty or unparseable text counts as not zero.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        float f = 0;
        try {
            f = Float.parseFloat(str);
        } catch (Exception e) {
            return false;
        }
        // Anything below 0.00001 in magnitude counts as zero: "0.000001" is zero, "0.0001" is not.
        return Math.abs(f) < 0.00001;
    }

    /**
     * 验证是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Optional minus sign, digits, and an optional fraction with at least one digit: "-3.14"
        // passes, while "+1", "1.", ".5" and "1e3" fail; null and empty return false first.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 字符串不为空且不超过八位
     *
     * @param value
     * @return
     */
    public static String show8LengthCharacter(String value) {

        if (isNullOrZeroLenght(value)) {
            return "";
        }

        // Text longer than 8 characters becomes its first 8 plus "...", 11 characters in all;
        // blank text becomes "".
        if (value.length() > 8) {
            return value.substring(0, 8) + "...";
        } else {
            return value;
        }

    }

    /**
     * 字符串不为空且不超过N位
     *
     * @param value
     * @return
     */
    public static String showNLengthCharacter(String value, int length) {

        if (isNullOrZeroLenght(value)) {
            return "";
        }

        // length must not be negative, or substring throws StringIndexOutOfBoundsException; a
        // length of 0 turns any non-blank text into "...".
        if (value.length() > length) {
            return value.substring(0, length) + "...";
        } else {
            return value;
        }

    }


    /**
     * 全面屏
     *
     * @param activity
     */
    public static void fullScreen(FragmentActivity activity) {
        // Below KITKAT (API 19) the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // From API 21 the layout extends behind the status bar and both bars become
            // transparent; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window colour the
            // system bars.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//布局延伸到状态栏下
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//保持布局稳定
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // API 19 and 20 have no bar colour setter, so the translucent status flag is set
                // on the window attributes instead.
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }


    /**
     * 集合不为空输出具体的值
     *
     * @param list
     * @return
     */
    public static String collectonToString(Collection<? extends Object> list) {

        // Null or empty yields "" rather than the collection's own text for an empty set.
        if (isNullOrZeroSize(list)) {
            return "";
        } else {
            return list.toString();
        }
    }

    /**
     * JSONObject不为空输出具体的值
     *
     * @param json
     * @return
     */
    public static String responseToString(JSONObject json) {

        String data = "";

        // A null object yields "" instead of throwing.
        if (json == null) {
            return "";
        } else {
            data = json.toString();
        }

        return data;
    }


    public static boolean isNumber(String str) {
        // The '*' quantifier lets the empty string match, so "" counts as a number; only ASCII
        // digits pass, with no sign or decimal point.
        String reg = "[0-9]*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isAccount(String str) {
        // Letters, digits, '@' and '.' only, in any order; the empty string also matches.
        String reg = "[0-9a-zA-Z@.]*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 是否含有数字
     *
     * @param str
     * @return true 含有 false 不含有
     */
    public static boolean isContainNumber(String str) {
        if (isNullOrZeroLenght(str)) {
            return false;
        }
        String reg = "[0-9]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        // find() searches anywhere in the text, so one digit is enough: "ab3" returns true.
        return matcher.find();
    }

    /**
     * list转string格式为 "1,2,3"
     *
     * @param list
     * @return
     */
    public static String list2String(List<String> list) {
        String str = "";
        if (isNotNullOrZeroSize(list)) {
            for (int i = 0; i < list.size(); i++) {
                // Null elements are skipped, and each kept element is followed by a comma that is
                // cut at the end: ["a", null, "b"] gives "a,b".
                if (list.get(i) != null) {
                    str += list.get(i);
                    str += ",";
                }
            }
        }

        // When nothing was added the string stays empty and no character is removed.
        if (isNotNullOrZeroLenght(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 手机号加*
     *
     * @param num
     * @return
     */
    public static String maskPhone(String num) {
        // Only numbers that pass isValidPhoneNum are masked; anything else, null included, is
        // returned unchanged.
        if (!PrivateCoachUtils.isValidPhoneNum(num)) {
            return num;
        }
        // The first three and last four characters stay and indices 3 to 6 become "****", so
        // eleven characters go in and eleven come out.
        return num.substring(0, 3) + "****" + num.substring(7, num.length());
    }

    /**
     * 获取Int
     *
     * @param value
     * @return
     */
    public static int getParseIntString(String value) {
        int s = 0;
        // parseInt does not trim and accepts only an optional sign and digits, so " 5", "5.0" and
        // values beyond int range all give 0.
        if (PrivateCoachUtils.isNotNullOrZeroLenght(value)) {
            try {
                s = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }


    /**
     * get int by String
     *
     * @param intString
     * @return
     */
    public static int parseIntByString(String intString) {
        int intNum = 0;

        if (TextUtils.isEmpty(intString)) {
            return intNum;
        }
        try {
            // Delegates to getParseIntString; empty text and any failure give 0.
            intNum = getParseIntString(intString);
            return intNum;
        } catch (NumberFormatException e) {
            return intNum;
        }
    }

    /**
     * 点击事件
     */
    private static int COUNTS = 5;//点击次数
    private static long DURATION = 2 * 1000;//规定有效时间
    /**
     * Five-slot record of tap times shared by every caller of setClickFive in the process, oldest
     * at index 0, so taps from different call sites count together.
     */
    private static long[] mHits = new long[COUNTS];

    //点击5次
    public static void setClickFive(Context context, String str) {
        // Shifting left drops the oldest tap and the new time goes in the last slot; the copy
        // fires when the oldest of the five is at most 2000 ms old. Taps 400 ms apart make it 1600
        // ms old and fire; taps 600 ms apart make it 2400 ms old and do not.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            setClickCopy(context, str);
            // The record is cleared to zeros, so five fresh taps are needed again; zero slots
            // count as taps made at boot.
            mHits = new long[COUNTS];
        }
    }

    //复制到粘贴板
    public static void setClickCopy(Context context, String str) {
        // A null context or a missing clipboard service ends the call without copying anything.
        if (context == null)
            return;
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null)
            return;
        // Null or empty text clears the clipboard to "" rather than leaving its old content.
        if (TextUtils.isEmpty(str)) {
            cmb.setText("");
            return;
        }
        cmb.setText(str);

    }


    /**
     * 展示的价格 和 划线价的比较
     * true 展示
     * false 不显示
     *
     * @param price
     * @param linePrice
     * @return
     */
    public static boolean isShowPriceSmallLinePrice(String price, String linePrice) {
        try {
            BigDecimal p = new BigDecimal(price);
            BigDecimal linePr = new BigDecimal(linePrice);
            // True only when the price is strictly higher than the line price; compareTo ignores
            // scale, so "10" and "10.00" are equal and give false.
            return p.compareTo(linePr) > 0;
        } catch (Exception w) {
            // Any parse failure, null input included, defaults to true.
            return true;
        }
    }


    /**
     * 判断String转float
     *
     * @param str
     * @return
     */
    public static float getFloatByString(String str) {
        float number = 0;
        // Blank or unparseable text gives 0.
        if (isNotNullOrZeroLenght(str)) {
            try {
                number = Float.parseFloat(str);
            } catch (Exception e) {
                return 0;
            }
        }
        return number;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: density 2.75
        // with 10 dp gives 27.5 + 0.5 = 28. Negative values truncate toward zero, so -10 dp gives
        // -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is 10.18, plus 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so sp values follow it while dp
        // values do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        // Unit codes follow TypedValue's COMPLEX_UNIT constants; point and millimetre are derived
        // from the horizontal dpi, 1/72 inch and 1/25.4 inch: xdpi 320 with 5 mm gives 320 × 5 /
        // 25.4 ≈ 63.
        switch (unit) {
            case 0: // COMPLEX_UNIT_PX
                return value;
            case 1: // COMPLEX_UNIT_DIP
                return value * metrics.density;
            case 2: // COMPLEX_UNIT_SP
                return value * metrics.scaledDensity;
            case 3: // COMPLEX_UNIT_PT
                return value * metrics.xdpi * (1.0f / 72);
            case 4: // COMPLEX_UNIT_IN
                return value * metrics.xdpi;
            case 5: // COMPLEX_UNIT_MM
                return value * metrics.xdpi * (1.0f / 25.4f);
        }
        // Any unit code outside 0 to 5 yields 0.
        return 0;
    }


    /**
     * 获取状态栏高度
     *
     * @return nStatusBar
     */
    public static int getStateBar(Activity activity) {


        // A null activity yields 0 instead of throwing.
        if (activity == null) return 0;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The full display height minus the height of the window's visible frame; anything else
        // outside that frame is counted as well.
        return dm.heightPixels - rect.height();
    }


    /**
     * 处理正常
     *
     * @param srcText
     * @return
     */
    public static String dealNull(String srcText) {
        String ret;
        // Null becomes "", any other text, blank included, is returned as is.
        if (srcText == null) {
            ret = "";
        } else {
            ret = srcText;
        }

        return ret;
    }

    /**
     * 判断是否是今天日期
     *
     * @param day
     * @return
     */
    public static boolean IsToday(String day) {
        try {
            Calendar pre = Calendar.getInstance();
            Date predate = new Date(System.currentTimeMillis());
            pre.setTime(predate);

            Calendar cal = Calendar.getInstance();
            // Parsing is left to DateUtils.getDate; any exception there or afterwards makes the
            // method return false.
            Date date = DateUtils.getDate(day);
            cal.setTime(date);

            // Year and day of year are compared in the default calendar, so the time of day is
            // ignored.
            if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - pre.get(Calendar.DAY_OF_YEAR);

                if (diffDay == 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 得到屏幕的宽和高
     * 1.运用windowManager获得宽和高（windowManager -> defaultDisplay -> width/height）
     * <p>
     * /** 创建一个int数组 ，里面存放的是屏幕的宽和高
     *
     * @return result
     */
    public static int[] getScreenW_H(Context mContext) {

        int[] result = new int[2];
        //获得一个WindowManager这个管理一窟用这个，然后创建一个defaultDisplay的对象，屏幕的相关参数全在这个对象中
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width and height are the default display's size in pixels; result[0] holds the width and
        // result[1] the height.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        result[0] = width;
        result[1] = height;
        return result;
    }


    /**
     * 将yyyy-MM-dd HH:mm:ss 转 yyyy-MM-dd，解析失败返回原值
     *
     * @param originalDate
     * @return
     */
    public static String timeToyyyyMMdd(String originalDate) {

        String str = originalDate;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A failed parse leaves the original text, null included; a successful one drops the
            // time part, and lenient parsing means out-of-range fields roll over.
            Date dt1 = df.parse(originalDate);
            str = df1.format(dt1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return str;

    }

    /**
     * Unlike the static dp2px, this returns the unrounded float pixel value from
     * TypedValue.applyDimension.
     */
    private float dp2px(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().
                getDisplayMetrics());
    }


    /**
     * 把毫秒时间戳按指定格式转成字符串
     */
    public static String getStrTime(String cc_time, String formatter) {
        String re_StrTime = "";
        // The formatter is built before the empty check, so a malformed pattern throws
        // IllegalArgumentException even when the time is empty.
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);

        if (TextUtils.isEmpty(cc_time)) {
            return "";
        }

        // The time must be epoch milliseconds; non-numeric text throws NumberFormatException,
        // which is not caught here.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1));
        return re_StrTime;

    }


    /**
     * 转成分钟
     *
     * @param time
     * @return
     */
    public static String getMinTime(String time) {
        String minTime = "";
        try {
            int intTime = Integer.valueOf(time);
            // Seconds become whole minutes by integer division: "125" gives "2min", "59" gives
            // "0min", "-90" gives "-1min".
            int min = intTime / 60;
            minTime = String.valueOf(min);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unparseable time leaves the text empty, and no "min" suffix is added to it.
        if (isNotNullOrZeroLenght(minTime)) {
            minTime = minTime + "min";
        }
        return minTime;
    }





}
