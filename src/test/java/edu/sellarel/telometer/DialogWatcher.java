/*
 * Polls all open windows every 200 ms on a daemon thread and hands each showing JDialog to the
 * Swing event thread to be answered. A new file chooser takes the next file from chooserAnswers.
 * Other dialogs have their texts added to dialogTexts the first time they are seen and are then
 * disposed. Tests queue files before the click that opens a chooser, read dialogTexts after, and
 * call close() to end the polling at its next pass.
 */
package edu.sellarel.telometer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the modal dialogs that a test's clicks open, as a user would: a file chooser gets the
 * next file queued (none cancels it); any other dialog has its texts recorded and is closed.
 */
public class DialogWatcher implements AutoCloseable {

    /**
     * Files for the coming choosers, in order; a chooser that finds the queue empty is cancelled.
     * The queue is concurrent because the test thread adds while the watcher thread polls.
     */
    public final Queue<File> chooserAnswers = new ConcurrentLinkedQueue<>();
    /**
     * One entry per non-chooser dialog: its title, then a newline and the text of each label, text
     * component or option pane message found inside it.
     */
    public final List<String> dialogTexts = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the watcher thread sees the write made by close() on its next loop.
     */
    private volatile boolean watching = true;

    public DialogWatcher() {
        Thread watcher = new Thread(() -> {
            // Each dialog gets its answer once; it is given again while the dialog still shows, in
            // case it came before the dialog was ready for it.
            Map<Window, Optional<File>> answers = new IdentityHashMap<>();
            while (watching) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JDialog dialog = (JDialog) window;
                        boolean isNew = !answers.containsKey(dialog);
                        // The queue is polled only when a dialog holding a chooser is first seen,
                        // so a chooser found open on several passes still takes one file, not one
                        // per pass.
                        Optional<File> file = answers.computeIfAbsent(dialog,
                                d -> Optional.ofNullable(find(d, JFileChooser.class) == null ? null : chooserAnswers.poll()));
                        // Components are touched only on the event thread; isNew is captured here
                        // so texts are recorded once, although answer runs again on later passes.
                        SwingUtilities.invokeLater(() -> answer(dialog, file.orElse(null), isNew));
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon, the thread doesn't keep the JVM alive if close is never called.
        watcher.setDaemon(true);
        watcher.start();
    }

    @Override
    public void close() {
        watching = false;
    }

    private void answer(JDialog dialog, File file, boolean isNew) {
        JFileChooser chooser = find(dialog, JFileChooser.class);
        if (chooser == null) {
            if (isNew) {
                StringBuilder texts = new StringBuilder(dialog.getTitle());
                appendTexts(dialog, texts);
                dialogTexts.add(texts.toString());
            }
            // Disposing a modal dialog ends its blocking show, so the code that opened it carries
            // on.
            dialog.dispose();
        } else if (file == null) {
            chooser.cancelSelection();
        } else {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        }
    }

    private static void appendTexts(Container container, StringBuilder texts) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                texts.append('\n').append(((JLabel) component).getText());
            } else if (component instanceof JTextComponent) {
                texts.append('\n').append(((JTextComponent) component).getText());
            } else if (component instanceof JOptionPane) {
                texts.append('\n').append(((JOptionPane) component).getMessage());
            }
            if (component instanceof Container) {
                appendTexts((Container) component, texts);
            }
        }
    }

    /**
     * Depth-first search of the component tree; returns the first component of the given type, or
     * null when there is none.
     */
    public static <T> T find(Container container, Class<T> clazz) {
        for (Component component : container.getComponents()) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
