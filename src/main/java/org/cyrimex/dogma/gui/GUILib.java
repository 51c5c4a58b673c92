package org.cyrimex.dogma.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Contains simple static methods to show SWT dialogs.
 * 
 */
public class GUILib {

	/**
	 * Displays the about window.
	 */
	public static void showAbout() {

		// Display.getCurrent() only yields a display on the SWT UI thread, so this must be called
		// from that thread.
		Display display = Display.getCurrent();

		Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.BORDER);

		// The icon is read from "icon.gif" relative to the working directory, so the program must
		// be started from the folder that holds it.
		Image icon = new Image(display, "icon.gif");
		shell.setImage(icon);

		/************************************************
		 * LAYOUT.
		 ************************************************/

		RowLayout layout = new RowLayout(SWT.BORDER);
		layout.marginHeight = 25;
		layout.marginWidth = 25;

		shell.setLayout(layout);

		// Spacing is set after setLayout but still applies, because RowLayout reads its fields
		// when pack lays out the shell.
		layout.spacing = 30;

		shell.setText("About Dogma.");

		Label item;

		item = new Label(shell, SWT.CENTER);
		item.setVisible(true);
		item.setBounds(50, 50, 50, 50);
		item.setText("Dogma is a metadatabased resourcebrowser.\n\n"
				+ "It was made in a software-engineering course\n"
				+ "at the university of Helsinki during the fall 2006.");

		// Packing sizes the shell to the label text, so the window grows with the message.
		shell.pack(true);

		/************************************************
		 * OPEN SHELL.
		 ************************************************/

		shell.open();

		// Nested event loop: the caller blocks here until the user closes the window, while other
		// windows keep receiving events.
		while (!shell.isDisposed()) {

			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		icon.dispose();

	}

	/**
	 * Displays a window with the given text.
	 * 
	 * @param text
	 *            The text to display.
	 */
	public static void showDialog(String text) {

		Display display = Display.getCurrent();

		Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.BORDER);

		Image icon = new Image(display, "icon.gif");
		shell.setImage(icon);

		/************************************************
		 * LAYOUT.
		 ************************************************/

		RowLayout layout = new RowLayout(SWT.BORDER);
		layout.marginHeight = 25;
		layout.marginWidth = 25;

		shell.setLayout(layout);

		layout.spacing = 30;

		shell.setText("About.");

		Label item;

		item = new Label(shell, SWT.CENTER);
		item.setVisible(true);
		item.setBounds(50, 50, 50, 50);
		item.setText(text);

		shell.pack(true);

		/************************************************
		 * OPEN SHELL.
		 ************************************************/

		shell.open();

		while (!shell.isDisposed()) {

			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		icon.dispose();

	}

	/**
	 * Opens a filedialog to select a database.
	 * 
	 * @param currentDir
	 *            The directory the chooser should be displayed in.
	 */
	public static String showDBChooser(String currentDir) {
		// The first filter is the one selected when the dialog opens; "*.*" still lets the user
		// pick any file.
		String[] fltr = { "*.db", "*.*" };

		return showFileChooser("Select database to use", currentDir, fltr);
	}

	/**
	 * Opens a filedialog to select a textfile.
	 * 
	 * @param currentDir
	 *            The directory the chooser should be displayed in.
	 */
	public static String showTextFileChooser(String currentDir) {
		String[] fltr = { "*.txt", "*.*" };

		return showFileChooser("Select textfile to load", currentDir, fltr);
	}

	/**
	 * Opens a filedialog to select a file.
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param path
	 *            The directory the chooser should be displayed in.
	 * @param filterExts
	 *            Array of strings.
	 */
	public static String showFileChooser(String title, String path,
			String[] filterExts) {
		String[] tempExt = { "*.*" };
		// A null or empty filter list falls back to showing all files.
		if (filterExts == null || filterExts.length == 0)
			filterExts = tempExt;

		// A null start directory becomes an empty path.
		if (path == null)
			path = "";

		Display display = Display.getCurrent();

		Shell shell = new Shell(display);

		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setText(title);

		if (path != null)
			fd.setFilterPath(path);
		fd.setFilterExtensions(filterExts);

		// Returns the chosen file path, or null when the user cancels.
		String file = fd.open();
		shell.dispose();
		return file;
	}

	/**
	 * Shows a querywindow to enter a query in.
	 * 
	 * @return The query.
	 */
	public static String showSQLQueryWindow() {
		// Blocks until the dialog is closed; cancelling gives an empty string.
		QueryDialog d = new QueryDialog(new Shell(), null);

		String query = d.open("Paste or write SQL Query here.", true);
		d.getParent().dispose();

		return query;
	}

}
