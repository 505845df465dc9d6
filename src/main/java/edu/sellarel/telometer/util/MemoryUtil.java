package edu.sellarel.telometer.util;

import java.text.NumberFormat;

import lombok.Data;

public class MemoryUtil {

  private static final NumberFormat percentMemoryUsedNumberFormat = NumberFormat.getInstance();
  private static final NumberFormat memoryNumberFormat = NumberFormat.getInstance();
  /**
   * This is a float, so each division below is done in floating point.
   */
  private static final float MEGABYTE = 1024L * 1024L;

  /**
   * Statistical information about the Java Virtual Machine's current memory situation.
   */
  @Data
  public static class MemoryStat {

    public String usedMemoryString;
    public String totalMemoryString;
    public String maxMemoryString;
    public String percentMemoryUsedString;

  }

  /**
   * @return a MemoryStat object which consists of the Java Virtual Machine's current memory
   * statistics.
   */
  public static MemoryStat getMemoryStat() {

    Runtime runtime = Runtime.getRuntime();

    /* Calculate the percentage of used memory. */
    long freeMemory = runtime.freeMemory();
    long maxMemory = runtime.maxMemory();
    long totalMemory = runtime.totalMemory();

    long usedMemory = totalMemory - freeMemory;
    // Measured against maxMemory, not totalMemory, so the heap can still grow. For example, 512 MB
    // used of a 2048 MB max gives 25%.
    float percentMemoryUsed = 100.0f * (usedMemory) / maxMemory;

    float usedMemoryInMegs = usedMemory / MEGABYTE;
    float totalMemoryInMegs = totalMemory / MEGABYTE;
    float maxMemoryInMegs = maxMemory / MEGABYTE;

    MemoryStat memoryStat = new MemoryStat();

    memoryStat.usedMemoryString = memoryNumberFormat.format(usedMemoryInMegs) + "M";
    memoryStat.maxMemoryString = memoryNumberFormat.format(maxMemoryInMegs) + "M";
    memoryStat.totalMemoryString = memoryNumberFormat.format(totalMemoryInMegs) + "M";
    memoryStat.percentMemoryUsedString = percentMemoryUsedNumberFormat.format(percentMemoryUsed) + "%";

    return memoryStat;

  }

  /**
   * This returns a printable string with the Java Virtual Machine's memory statistics.
   *
   * @return
   */
  public static String getMemoryUsedString() {
    MemoryStat memoryStat = MemoryUtil.getMemoryStat();

    StringBuilder sb = new StringBuilder();

    sb.append("[memory used: ").append(memoryStat.usedMemoryString).append(" / ").append(memoryStat.maxMemoryString)
        .append(" (").append(memoryStat.totalMemoryString).append(") = ").append(memoryStat.percentMemoryUsedString)
        .append("]");

    return sb.toString();

  }

}
