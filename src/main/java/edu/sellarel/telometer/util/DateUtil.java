/*
 * Formats a Date as year-month-day text with 24-hour time, using the default time zone.
 */
package edu.sellarel.telometer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public static String formatDateTime(Date d) {
    return dateFormat.format(d);
  }
}
