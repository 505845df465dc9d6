package edu.sellarel.telometer.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lombok.extern.slf4j.Slf4j;

/**
 * This is one way displayConfirmDialog can be used
 *
 * <blockquote>
 * <pre>
 * if (displayConfirmDialog(MainForm.getInstance(), "Are you sure you want to run a step?")) {
 * }
 * </pre>
 * </blockquote>
 *
 */
@Slf4j
public class DialogUtil {

  /**
   * @param parentComponent
   * @param message
   */
  public static void displayErrorDialog(Component parentComponent, String message) {
    JOptionPane.showMessageDialog(parentComponent, message, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Display an Info Dialog. The message is shown in a non-editable text area in a scroll pane, with a
   * Close button below it.
   *
   * @param parentComponent
   * @param message
   */
  public static void displayInfoDialog(Component parentComponent, String message) {
    // Only the first 100 characters go to the log, so very long messages don't flood it.
    log.info("Displaying dialog: {}", StringUtil.trim(message, 100));
    // Messages of 1000 characters or more drop the icon and get a dialog twice as tall.
    boolean isLongMessage = message.length() > 999;
    JTextArea textField = new JTextArea(message);
    textField.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(textField);
    JButton closeButton = new JButton("Close");
    JPanel panel = new JPanel(new BorderLayout());
    if (!isLongMessage) {
      panel.add(new JLabel(IconUtil.getIcon("info")), BorderLayout.WEST);
    }
    panel.add(scrollPane, BorderLayout.CENTER);
    panel.add(closeButton, BorderLayout.SOUTH);

    textField.setBackground(Color.LIGHT_GRAY);
    panel.setBackground(Color.LIGHT_GRAY);

    Frame frame = JOptionPane.getFrameForComponent(parentComponent);
    JDialog dialog = new JDialog(frame, "Message", true);
    // The dialog is modal, so setVisible below blocks until Close disposes it.
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        dialog.dispose();
      }
    });
    dialog.getContentPane().add(panel);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int widthOfScreen = (int) screenSize.getWidth();
    int heightOfScreen = (int) screenSize.getHeight();

    int width = widthOfScreen / 3;
    // The dialog is a third of the screen wide, and a quarter or half of its height. On a
    // 1920x1080 screen that is 640x270, or 640x540 for long messages.
    int height = isLongMessage ? heightOfScreen / 2 : heightOfScreen / 4;
    dialog.setPreferredSize(new Dimension(width, height));

    dialog.pack();
    FrameUtil.setRelativeLocation(dialog, parentComponent);
    dialog.setVisible(true);
  }

  /**
   * Set up a modal confirmation dialog which opens relative to the given parentComponent. The window
   * has a warning image and dialog title. It shows the given message in a non-editable text area.
   *
   * @param parentComponent this is the swing component that the dialog gets modelled from; its frame
   *                        is the dialog's owner and its location positions the dialog
   * @param message         the message to display inside the dialog
   * @return true if the yes button was clicked
   */
  public static boolean displayConfirmDialog(Component parentComponent, String message) {
    JLabel icon = new JLabel(IconUtil.getIcon("warning"));
    // An AtomicBoolean is used because a lambda can only capture an effectively final variable. It
    // stays false if the window is closed without a button.
    AtomicBoolean wasYesClicked = new AtomicBoolean(false);

    JTextArea textField = new JTextArea(message);
    textField.setBackground(Color.LIGHT_GRAY);
    textField.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(textField);
    JPanel bottomPanel = new JPanel();
    JButton yesButton = new JButton("Yes");
    JButton cancelButton = new JButton("Cancel");
    bottomPanel.add(yesButton);
    bottomPanel.add(cancelButton);
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);
    mainPanel.add(scrollPane, BorderLayout.CENTER);
    mainPanel.add(icon, BorderLayout.WEST);
    Frame frame = JOptionPane.getFrameForComponent(parentComponent);
    JDialog dialog = new JDialog(frame, "Message", true);
    cancelButton.addActionListener(a -> {
      dialog.dispose();
    });
    yesButton.addActionListener(a -> {
      wasYesClicked.set(true);
      dialog.dispose();
    });

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int widthOfScreen = (int) screenSize.getWidth();
    int heightOfScreen = (int) screenSize.getHeight();
    int width = widthOfScreen / 3;
    // A sixth of the screen height, so 180 pixels on a 1080-pixel screen.
    int height = heightOfScreen / 6;
    dialog.setPreferredSize(new Dimension(width, height));
    dialog.getContentPane().add(mainPanel);

    dialog.pack();
    FrameUtil.setRelativeLocation(dialog, parentComponent);
    dialog.setVisible(true);
    // Only read after the modal setVisible call returns, that is, after a button click or the
    // window closing.
    return wasYesClicked.get();

  }
}
