package edu.sellarel.telometer.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a text field; text holding anything else is not inserted.
 */
public class IntDocumentFilter extends DocumentFilter {

  @Override
  public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
    // A rejected insert is dropped silently, leaving the document unchanged.
    if (isDigits(string)) {
      super.insertString(fb, offset, string, attr);
    }
  }

  @Override
  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
    // A null text is a plain removal.
    if (text == null || isDigits(text)) {
      super.replace(fb, offset, length, text, attrs);
    }
  }

  private static boolean isDigits(String text) {
    // matches needs the whole text to be digits. The empty string passes, and \d takes only ASCII
    // 0-9 by default.
    return text.matches("\\d*");
  }
}
