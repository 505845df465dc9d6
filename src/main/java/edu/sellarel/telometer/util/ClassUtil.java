package edu.sellarel.telometer.util;

public class ClassUtil {

  /**
   * Creates an instance through the class's no-args constructor.
   *
   * @param clazz
   * @return the new instance
   */
  public static Object newInstance(Class clazz) {
    try {
      return clazz.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      // Any reflective failure, such as a missing or throwing no-args constructor, comes out
      // unchecked with the cause kept.
      throw new RuntimeException("Could not create an instance of " + clazz, e);
    }
  }
}
