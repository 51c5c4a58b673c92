/*
 * Stand-in for KTable (de.kupzog.ktable), which no package registry serves here: a small
 * replacement written for Dogma from its own calls, not the original library.
 */
package de.kupzog.ktable;

import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A table drawn on a canvas from a KTableSortedModel: the model's header rows stay on top, the
 * body rows and the columns scroll by whole cells, and a column of width 0 is hidden.
 * <p>
 * Style bits: SWT.MULTI lets ctrl-click and shift-click add to the selection, SWT.FULL_SELECTION
 * shows whole rows selected. A click on a body cell selects it and tells cellSelected; a click on
 * a header cell tells fixedCellSelected; a double-click on a body cell tells cellDoubleClicked.
 * Header rows are never selected. Cells are given as (column, view row).
 */
public class KTable extends Canvas {

	private KTableSortedModel model;
	private boolean multi;
	private boolean fullSelection;
	/** Body rows scrolled off above, and the first column shown. */
	private int rowOffset;
	private int colOffset;
	private Vector<Point> selection = new Vector<Point>();
	private Point focus;
	private Vector<KTableCellSelectionListener> selectionListeners = new Vector<KTableCellSelectionListener>();
	private Vector<KTableCellDoubleClickAdapter> doubleClickListeners = new Vector<KTableCellDoubleClickAdapter>();

	public KTable(Composite parent, int style) {
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		multi = (style & SWT.MULTI) != 0;
		fullSelection = (style & SWT.FULL_SELECTION) != 0;

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				updateScrollbarVisibility();
			}
		});
		// Enter and Esc reach the key listeners instead of traversing the shell.
		addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
		getVerticalBar().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				rowOffset = getVerticalBar().getSelection();
				redraw();
			}
		});
		getHorizontalBar().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				colOffset = getHorizontalBar().getSelection();
				redraw();
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					click(e);
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
				Point cell = new Point(columnAt(e.x, colOffset), rowAt(e.y));
				if (e.button != 1 || cell.x < 0 || cell.y < 0 || model.isHeaderCell(cell.x, cell.y)) {
					return;
				}
				KTableCellDoubleClickAdapter[] listeners = doubleClickListeners.toArray(new KTableCellDoubleClickAdapter[0]);
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].cellDoubleClicked(cell.x, cell.y, e.stateMask);
				}
			}
		});
	}

	public void setModel(KTableSortedModel model) {
		this.model = model;
		selection.clear();
		focus = null;
		rowOffset = 0;
		colOffset = 0;
		updateScrollbarVisibility();
		redraw();
	}

	public KTableSortedModel getModel() {
		return model;
	}

	public void addCellSelectionListener(KTableCellSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeCellSelectionListener(KTableCellSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	public void addCellDoubleClickListener(KTableCellDoubleClickAdapter listener) {
		doubleClickListeners.add(listener);
	}

	public void removeDoubleClickListener(KTableCellDoubleClickAdapter listener) {
		doubleClickListeners.remove(listener);
	}

	/**
	 * Gives the cell under a point of this widget, as shown: the columns and rows scrolled off
	 * are counted in. -1 where there is no cell.
	 */
	public Point getCellForCoordinates(int x, int y) {
		if (model == null) {
			return new Point(-1, -1);
		}
		return new Point(columnAt(x, colOffset), rowAt(y));
	}

	/**
	 * The selected rows, each once, in order.
	 */
	public int[] getRowSelection() {
		TreeSet<Integer> rows = new TreeSet<Integer>();
		for (Point p : selection) {
			rows.add(p.y);
		}
		int[] result = new int[rows.size()];
		int i = 0;
		for (Integer row : rows) {
			result[i++] = row;
		}
		return result;
	}

	/**
	 * Selects the given cells and nothing else; header cells are left out. With scroll, the last
	 * one is brought into view.
	 */
	public void setSelection(Point[] cells, boolean scroll) {
		selection.clear();
		for (int i = 0; i < cells.length; i++) {
			if (isBodyCell(cells[i])) {
				selection.add(new Point(cells[i].x, cells[i].y));
				focus = selection.lastElement();
			}
		}
		if (scroll && focus != null) {
			int header = model.getFixedHeaderRowCount();
			if (focus.y < header + rowOffset || focus.y >= header + rowOffset + fitting(header + rowOffset, false)) {
				rowOffset = focus.y - header;
				updateScrollbarVisibility();
			}
		}
		redraw();
	}

	public void setSelection(int col, int row, boolean scroll) {
		setSelection(new Point[] { new Point(col, row) }, scroll);
	}

	public void clearSelection() {
		selection.clear();
		redraw();
	}

	/**
	 * Opens the model's editor, if it has one, on the cell last clicked or selected.
	 */
	public void openEditorInFocus() {
		if (focus == null) {
			return;
		}
		KTableCellEditor editor = model.getCellEditor(focus.x, focus.y);
		if (editor != null) {
			editor.open(this, focus.x, focus.y, getCellRect(focus.x, focus.y));
		}
	}

	/**
	 * Fits the scroll bars to the model's size and the widget's, and shows them only when not
	 * everything fits.
	 */
	public void updateScrollbarVisibility() {
		if (model == null) {
			return;
		}
		int header = model.getFixedHeaderRowCount();
		int lastRow = lastStart(header, model.getRowCount(), false) - header;
		int lastCol = lastStart(0, model.doGetColumnCount(), true);
		rowOffset = Math.max(0, Math.min(rowOffset, lastRow));
		colOffset = Math.max(0, Math.min(colOffset, lastCol));
		getVerticalBar().setValues(rowOffset, 0, lastRow + 1, 1, 1, 1);
		getVerticalBar().setVisible(lastRow > 0);
		getHorizontalBar().setValues(colOffset, 0, lastCol + 1, 1, 1, 1);
		getHorizontalBar().setVisible(lastCol > 0);
	}

	private void click(MouseEvent e) {
		Point cell = new Point(columnAt(e.x, colOffset), rowAt(e.y));
		if (cell.x < 0 || cell.y < 0) {
			return;
		}
		KTableCellSelectionListener[] listeners = selectionListeners.toArray(new KTableCellSelectionListener[0]);
		if (model.isHeaderCell(cell.x, cell.y)) {
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].fixedCellSelected(cell.x, cell.y, e.stateMask);
			}
			return;
		}
		if (multi && (e.stateMask & SWT.MOD1) != 0) {
			if (!selection.remove(cell)) {
				selection.add(cell);
			}
		} else if (multi && (e.stateMask & SWT.SHIFT) != 0 && focus != null) {
			selection.clear();
			for (int row = Math.min(focus.y, cell.y); row <= Math.max(focus.y, cell.y); row++) {
				selection.add(new Point(cell.x, row));
			}
		} else {
			selection.clear();
			selection.add(cell);
		}
		focus = cell;
		forceFocus();
		redraw();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].cellSelected(cell.x, cell.y, e.stateMask);
		}
	}

	private boolean isBodyCell(Point cell) {
		return cell.x >= 0 && cell.x < model.doGetColumnCount() && cell.y >= model.getFixedHeaderRowCount()
				&& cell.y < model.getRowCount();
	}

	private boolean isSelected(int col, int row) {
		for (Point p : selection) {
			if (p.y == row && (fullSelection || p.x == col)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the row is a body row scrolled off above the ones shown.
	 */
	private boolean scrolledOff(int row) {
		int header = model.getFixedHeaderRowCount();
		return row >= header && row < header + rowOffset;
	}

	/**
	 * The row shown at height y, or -1.
	 */
	private int rowAt(int y) {
		int bottom = 0;
		for (int row = 0; row < model.getRowCount(); row++) {
			if (scrolledOff(row)) {
				continue;
			}
			bottom += model.getRowHeight(row);
			if (y < bottom) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * The column at x when the columns are laid out from column first, or -1.
	 */
	private int columnAt(int x, int first) {
		int right = 0;
		for (int col = first; col < model.doGetColumnCount(); col++) {
			right += model.getColumnWidth(col);
			if (x < right) {
				return col;
			}
		}
		return -1;
	}

	private int size(int index, boolean columns) {
		return columns ? model.getColumnWidth(index) : model.getRowHeight(index);
	}

	/**
	 * How many columns (or rows) from first on fit wholly in the widget below the header.
	 */
	private int fitting(int first, boolean columns) {
		Rectangle area = getClientArea();
		int space = columns ? area.width : area.height - headerHeight();
		int count = columns ? model.doGetColumnCount() : model.getRowCount();
		int n = 0;
		for (int i = first; i < count && (space -= size(i, columns)) >= 0; i++) {
			n++;
		}
		return n;
	}

	/**
	 * The lowest column (or row) from which the last one still fits in the widget.
	 */
	private int lastStart(int begin, int end, boolean columns) {
		Rectangle area = getClientArea();
		int space = columns ? area.width : area.height - headerHeight();
		int start = end;
		while (start > begin && space - size(start - 1, columns) >= 0) {
			space -= size(--start, columns);
		}
		return start;
	}

	private int headerHeight() {
		int height = 0;
		for (int row = 0; row < model.getFixedHeaderRowCount(); row++) {
			height += model.getRowHeight(row);
		}
		return height;
	}

	/**
	 * The bounds in this widget of a cell as shown.
	 */
	public Rectangle getCellRect(int col, int row) {
		int x = 0;
		for (int i = colOffset; i < col; i++) {
			x += model.getColumnWidth(i);
		}
		int y = 0;
		for (int i = 0; i < row; i++) {
			if (!scrolledOff(i)) {
				y += model.getRowHeight(i);
			}
		}
		return new Rectangle(x, y, model.getColumnWidth(col), model.getRowHeight(row));
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(area);
		if (model == null) {
			return;
		}
		int y = 0;
		for (int row = 0; row < model.getRowCount() && y < area.height; row++) {
			if (scrolledOff(row)) {
				continue;
			}
			int height = model.getRowHeight(row);
			int x = 0;
			for (int col = colOffset; col < model.doGetColumnCount() && x < area.width; col++) {
				int width = model.getColumnWidth(col);
				if (width > 0) {
					model.getCellRenderer(col, row).drawCell(gc, new Rectangle(x, y, width, height),
							model.getContentAt(col, row), isSelected(col, row));
					x += width;
				}
			}
			y += height;
		}
	}
}
