/*
 * Turns a number of seconds into countdown strings. Each method splits the value into days, hours,
 * minutes and seconds using division and remainder. Each field is padded to two digits with
 * DecimalFormat("00"), and the parts and result are logged through Logger2. Days are never
 * printed. In formatCountdown and formatCountdownChinese, days only decide whether hours appear.
 */
package app.util;

import java.text.DecimalFormat;

public class TimeFormatUtils {

    /**
     * 3725 gives 01:02:05, and 125 drops the hours to give 02:05. 90000 (one day plus an hour)
     * gives 01:00:00. 86400 gives 00:00:00, because a whole day still forces the hours field.
     */
    public static String formatCountdown(long second) {
        StringBuilder str = new StringBuilder();
        long hours = 0;
        long minutes = 0;

        long days = second / 86400;            //转换天数
        // Each remainder removes the unit just counted, so hours stay below 24, and minutes and
        // seconds below 60.
        second = second % 86400;            //剩余秒数
        hours = second / 3600;            //转换小时
        second = second % 3600;            //剩余秒数
        minutes = second / 60;            //转换分钟
        second = second % 60;
        DecimalFormat df = new DecimalFormat("00");
        Logger2.log("Time","--days:"+days+"--hours:"+hours+"--minutes:"+minutes+"--seconds:"+second);
        if (days > 0 || hours > 0) {
            str.append(df.format(hours)).append(":");
        }
        str.append(df.format(minutes)).append(":");
        str.append(df.format(second));
        Logger2.log("Time","--data:"+str.toString());
        return str.toString();
    }

    /**
     * Always three fields. The else branch writes the same 00: that formatting zero hours would,
     * so 125 gives 00:02:05.
     */
    public static String formatCountdownWithPrefix(long second) {
        StringBuilder str = new StringBuilder();
        long hours = 0;
        long minutes = 0;

        long days = second / 86400;            //转换天数
        second = second % 86400;            //剩余秒数
        hours = second / 3600;            //转换小时
        second = second % 3600;            //剩余秒数
        minutes = second / 60;            //转换分钟
        second = second % 60;
        DecimalFormat df = new DecimalFormat("00");
        Logger2.log("Time","--days:"+days+"--hours:"+hours+"--minutes:"+minutes+"--seconds:"+second);
        if (days > 0 || hours > 0) {
            str.append(df.format(hours)).append(":");
        }else{
            str.append("00:");
        }
        str.append(df.format(minutes)).append(":");
        str.append(df.format(second));
        Logger2.log("Time","--data:"+str.toString());
        return str.toString();
    }

    /**
     * 3725 gives 01时02分05秒, and 125 gives 02分05秒. The hour part appears only when days or hours
     * are above zero, as in formatCountdown.
     */
    public static String formatCountdownChinese(long second) {
        StringBuilder str = new StringBuilder();
        long hours = 0;
        long minutes = 0;

        long days = second / 86400;            //转换天数
        second = second % 86400;            //剩余秒数
        hours = second / 3600;            //转换小时
        second = second % 3600;            //剩余秒数
        minutes = second / 60;            //转换分钟
        second = second % 60;
        DecimalFormat df = new DecimalFormat("00");
        Logger2.log("Time","--days:"+days+"--hours:"+hours+"--minutes:"+minutes+"--seconds:"+second);
        if (days > 0 || hours > 0) {
            str.append(df.format(hours)).append("时");
            str.append(df.format(minutes)).append("分");
            str.append(df.format(second)).append("秒");
        }else{
            str.append(df.format(minutes)).append("分");
            str.append(df.format(second)).append("秒");
        }
        Logger2.log("Time","--data:"+str.toString());
        return str.toString();
    }

}
