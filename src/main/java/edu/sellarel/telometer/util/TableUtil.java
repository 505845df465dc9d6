/*
 * Sizes each column of a JTable to its widest content, header included, by asking the renderers
 * for preferred widths and setting the result as the column's preferred width.
 */
package edu.sellarel.telometer.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableUtil {

  /**
   * Pixels added after the widest width is found; a widest cell of 80 gives a preferred width of
   * 90.
   */
  private static final int MARGIN = 10;

  /**
   * Widens each column to fit its header and every cell in it.
   *
   * @param table
   */
  public static void expandColumns(JTable table) {
    for (int column = 0; column < table.getColumnCount(); column++) {
      TableColumn tableColumn = table.getColumnModel().getColumn(column);
      TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
      Component header = headerRenderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
      int width = header.getPreferredSize().width;
      for (int row = 0; row < table.getRowCount(); row++) {
        // prepareRenderer fills the renderer with this cell's own value, so the measured width is
        // that of its real content.
        Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        width = Math.max(width, cell.getPreferredSize().width);
      }
      tableColumn.setPreferredWidth(width + MARGIN);
    }
  }
}
