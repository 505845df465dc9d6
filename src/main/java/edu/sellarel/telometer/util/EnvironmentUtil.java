package edu.sellarel.telometer.util;

import lombok.Data;

public class EnvironmentUtil {

  /**
   * The operating system and Java the program runs on.
   */
  @Data
  public static class EnvironmentStat {

    /**
     * The fields are public as well as given Lombok accessors, so both direct reads and getters
     * see the same values.
     */
    public String osName;
    public String osVersion;
    public String osArch;
    public String javaVendor;
    public String javaVersion;

  }

  /**
   * @return an EnvironmentStat read from the system properties.
   */
  public static EnvironmentStat getEnvironmentStat() {
    EnvironmentStat environmentStat = new EnvironmentStat();
    // A property the runtime does not set leaves its field null.
    environmentStat.osName = System.getProperty("os.name");
    environmentStat.osVersion = System.getProperty("os.version");
    environmentStat.osArch = System.getProperty("os.arch");
    environmentStat.javaVendor = System.getProperty("java.vendor");
    environmentStat.javaVersion = System.getProperty("java.version");
    return environmentStat;
  }

}
