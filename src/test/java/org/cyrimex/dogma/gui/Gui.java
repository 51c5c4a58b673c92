package org.cyrimex.dogma.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the browser's widgets from tests by sending them the events a user's mouse and keys
 * would.
 */
class Gui {

	static final String TITLE = "Dogma. That's all you need to know!";

	static Display display() {
		return DogmaMain.display;
	}

	/**
	 * Opens a browser window and runs the steps in its event loop; the steps close the window.
	 * Returns once the window is closed and the database saved and shut down.
	 */
	static void browse(Runnable steps) {
		display().asyncExec(steps);
		new DogmaMain();
	}

	/**
	 * Runs r from the event loop shortly, such as that of a dialog about to open.
	 */
	static void later(Runnable r) {
		display().timerExec(300, r);
	}

	/**
	 * The newest open window with that title.
	 */
	static Shell shell(String title) {
		Shell found = null;
		for (Shell shell : display().getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
				found = shell;
			}
		}
		return found;
	}

	static <T> Vector<T> all(Composite root, Class<T> type) {
		Vector<T> found = new Vector<T>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	static Button button(Composite root, String text) {
		for (Button b : all(root, Button.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	static MenuItem menuItem(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
			if (item.getMenu() != null && menuItem(item.getMenu(), text) != null) {
				return menuItem(item.getMenu(), text);
			}
		}
		return null;
	}

	/**
	 * The search, resource and URI tables of a browser window.
	 */
	static DogmaTable table(Shell shell, int index) {
		return all(shell, DogmaTable.class).get(index);
	}

	static void mouse(Control control, int type, int button, int x, int y, int stateMask) {
		Event e = new Event();
		e.button = button;
		e.x = x;
		e.y = y;
		e.stateMask = stateMask;
		control.notifyListeners(type, e);
	}

	static void key(Control control, int keyCode, int stateMask) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.character = (char) keyCode;
		e.stateMask = stateMask;
		control.notifyListeners(SWT.KeyDown, e);
	}

	/**
	 * Sends a mouse event of the given type to the middle of a cell as the table shows it.
	 */
	static void cell(DogmaTable table, int type, int button, int col, int row, int stateMask) {
		int x = 0;
		for (int i = 0; i < col; i++) {
			x += table.getModel().getColumnWidth(i);
		}
		int y = 0;
		for (int i = 0; i < row; i++) {
			y += table.getModel().getRowHeight(i);
		}
		mouse(table, type, button, x + 5, y + table.getModel().getRowHeight(row) / 2, stateMask);
	}

	static void click(DogmaTable table, int col, int row) {
		cell(table, SWT.MouseDown, 1, col, row, 0);
	}

	/**
	 * Clicks a cell of the search table and types the text into its editor.
	 */
	static void type(DogmaTable table, int col, int row, String text) {
		click(table, col, row);
		Text editor = all(table, Text.class).lastElement();
		editor.setText(text);
		key(editor, SWT.CR, 0);
	}

	/**
	 * Answers the next query dialog with the text and Ok.
	 */
	static void answer(final String text) {
		later(new Runnable() {
			public void run() {
				for (Shell shell : display().getShells()) {
					if (!shell.isDisposed() && button(shell, "Ok") != null) {
						all(shell, Text.class).get(0).setText(text);
						select(button(shell, "Ok"));
						return;
					}
				}
			}
		});
	}

	/**
	 * Runs the trigger and gives the popup menu it shows.
	 */
	static Menu popup(Runnable trigger) {
		final Menu[] shown = new Menu[1];
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if (e.widget instanceof Menu && (((Menu) e.widget).getStyle() & SWT.POP_UP) != 0) {
					shown[0] = (Menu) e.widget;
				}
			}
		};
		display().addFilter(SWT.Show, listener);
		trigger.run();
		// A popup menu shows from the event loop, once the trigger has returned.
		for (int i = 0; i < 200 && shown[0] == null; i++) {
			if (!display().readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		display().removeFilter(SWT.Show, listener);
		if (shown[0] != null) {
			shown[0].setVisible(false);
		}
		return shown[0];
	}

	/**
	 * Whether dogmalog.txt holds the text.
	 */
	static boolean logged(String text) {
		try {
			return new String(Files.readAllBytes(Paths.get("dogmalog.txt"))).contains(text);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The text of a message window (GUILib.showDialog), which is then closed.
	 */
	static String message(String title) {
		Shell shell = shell(title);
		String text = all(shell, Label.class).get(0).getText();
		shell.close();
		return text;
	}
}
