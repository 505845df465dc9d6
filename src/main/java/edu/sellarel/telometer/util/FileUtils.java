/*
 * Writes data to disk, either as tab-separated lines of strings or as raw bytes. Each method wraps
 * an IOException in a RuntimeException.
 */
package edu.sellarel.telometer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class FileUtils {

  private static final String TAB = "\t";

  /**
   * Writes each List<String> to a file as one tab-separated line.
   *
   * @param listOfLines
   * @param file
   */
  public static void writeListToFile(List<List<String>> listOfLines, File file) {
    log.info("writing to file: {}", file.getAbsolutePath());
    PrintWriter printWriter = null;
    try {
      // PrintWriter(File) creates the file or truncates an existing one; a FileNotFoundException,
      // which is an IOException, is caught below.
      printWriter = new PrintWriter(file);
      for (List<String> line : listOfLines) {
        // Values are joined as they are, so a tab or newline inside one shifts the columns. An
        // empty inner list writes a blank line.
        String stringToWrite = String.join(TAB, line);
        printWriter.println(stringToWrite);
      }
      printWriter.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (printWriter != null) {
        printWriter.close();
      }
    }

  }

  public static void writeBytesToFile(final byte[] bytes, final File file) {
    log.info("writing bytes to file.  length: {}. file:{}", bytes.length, file.getAbsolutePath());
    // try-with-resources closes the stream even when the write fails.
    try (FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(bytes);
    } catch (IOException e) {
      throw new RuntimeException("Could not write file: " + file + " because of exception: " + e, e);
    }
  }

}
