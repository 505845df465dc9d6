/*
 * Wraps a GeneralTableModel in a JTable inside a scroll pane on a BorderLayout panel, and maps the
 * table's selected row indices back to row objects. Callers place getMainPanel in their layout and
 * feed data through setRows, which updates the model and then resizes the columns.
 */
package edu.sellarel.telometer.view.query.table;

import edu.sellarel.telometer.bean.ColumnSpec;
import edu.sellarel.telometer.util.TableUtil;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class GeneralTablePanel<T> {

	private final GeneralTableModel<T> tableModel;

	private final JTable table;

	private final JScrollPane scrollPane;

	private final JPanel mainPanel = new JPanel(new BorderLayout());

	public GeneralTablePanel(List<ColumnSpec<T>> columnSpecs) {
		tableModel = new GeneralTableModel<>(columnSpecs);
		table = new JTable(tableModel);
		scrollPane = new JScrollPane(table);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		// With auto-resize off, columns keep their own widths, and the scroll pane scrolls
		// sideways when they are wider than the view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	public void setRows(List<T> rows) {
		tableModel.setRows(rows);
		// Runs after the model has fired its change, so TableUtil works on the new rows.
		TableUtil.expandColumns(table);
	}

	public Set<T> getSelectedObjects() {
		int[] indices = table.getSelectedRows();
		Set<T> selectedObjects = new HashSet<>();
		List<T> rows = tableModel.getRows();
		for (int index : indices) {
			T selectedObject = rows.get(index);
			selectedObjects.add(selectedObject);
		}
		return selectedObjects;
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public GeneralTableModel<T> getTableModel() {
		return tableModel;
	}

}
