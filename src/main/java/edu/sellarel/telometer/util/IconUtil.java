/*
 * Reads the PNG of the given name from the classpath icons folder and returns it as an ImageIcon.
 */
package edu.sellarel.telometer.util;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import org.springframework.util.Assert;

public class IconUtil {

  public static ImageIcon getIcon(String nameWithoutPathOrExtension) {
    String fullName = String.format("icons/%s.png", nameWithoutPathOrExtension);
    try (InputStream inputStream = new IconUtil().getClass().getClassLoader().getResourceAsStream(fullName)) {
      // getResourceAsStream gives null for a missing resource; this turns that into an
      // IllegalArgumentException naming the path, such as "icons/info.png".
      Assert.notNull(inputStream, String.format("inputStream is null for path: '%s'", fullName));
      byte[] data = inputStream.readAllBytes();
      return new ImageIcon(data);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
