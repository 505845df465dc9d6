package edu.sellarel.telometer.util;

public class StringUtil {

  /**
   * @return at most maxLength leading characters of string
   */
  public static String trim(String string, int maxLength) {
    // A negative maxLength makes substring throw, and a null string throws on length().
    return string.length() <= maxLength ? string : string.substring(0, maxLength);
  }
}
