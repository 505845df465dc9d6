package edu.sellarel.telometer.util;

public class DoubleUtil {

  /**
   * Multiply double by 1000 and round to nearest long USED FOR DERIVED VALUES MAINLY THAT wont be
   * displayed on the front end
   *
   * @param dbl
   * @return long
   */
  public static long doubleToLong1000(double dbl) {
    // Keeps three decimal places: 1.23456 becomes 1235. Values beyond about 9.2e15 saturate at
    // Long.MAX_VALUE.
    dbl = 1000.0 * dbl;
    return Math.round(dbl);
  }

  /**
   * Convert long that is from a double and return it to that double. Used for derived values mainly
   * that wont be displayed on the front end
   *
   * @param long1000
   * @return double
   */
  public static double long1000ToDouble(long long1000) {
    // This is the reverse of doubleToLong1000, but precision beyond 0.001 is already lost: 1235
    // gives back 1.235.
    return long1000 / 1000.00;
  }
}
