/*
 * Adapts a list of row objects of one type to a Swing table. Each ColumnSpec supplies a header and
 * a Translator that turns a row object into that column's cell text. The column list is fixed at
 * construction, while setRows replaces every row at once and notifies listeners. getValueAt checks
 * both indices before looking anything up.
 */
package edu.sellarel.telometer.view.query.table;

import edu.sellarel.telometer.bean.ColumnSpec;
import edu.sellarel.telometer.interfce.Translator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.springframework.util.Assert;

public class GeneralTableModel<T> extends AbstractTableModel {

	private final List<T> rows = new ArrayList<>();

	private final List<ColumnSpec<T>> columnSpecs;

	public GeneralTableModel(List<ColumnSpec<T>> columnSpecs) {
		// Copied, so later changes to the caller's list cannot add or drop columns.
		this.columnSpecs = new ArrayList<>(columnSpecs);
	}

	private void checkColumnNumber(int column) {
		Assert.isTrue(column >= 0 && column < getColumnCount(),
				"bad column number: " + column);
	}

	private void checkRowNumber(int row) {
		Assert.isTrue(row >= 0 && row < getRowCount(),
				"bad row: " + row + " rowNumbers: " + getRowCount());
	}

	public String getColumnName(int column) {
		checkColumnNumber(column);
		return columnSpecs.get(column).getColumnName();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		Assert.notNull(columnSpecs, "columnSpecs is null");
		return columnSpecs.size();
	}

	public Object getValueAt(int row, int column) {
		checkRowNumber(row);
		checkColumnNumber(column);
		T t = rows.get(row);
		Translator<T> translator = columnSpecs.get(column).getTranslator();
		return translator.objectToString(t);
	}

	public void setRows(List<T> newRows) {
		rows.clear();
		rows.addAll(newRows);
		// Tells any attached JTable that everything changed, so it re-reads the row count and
		// every cell.
		fireTableDataChanged();
	}

	public List<T> getRows() {
		return new ArrayList<>(rows);
	}
}
