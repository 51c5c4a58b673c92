/*
 * Asks the user for one string in a modal window and blocks until that window closes. open builds
 * a label, a one- or multi-line text box and Ok and Cancel buttons, then wires them through
 * addListeners. Each edit is copied into the shared query field as it happens, so Ok returns the
 * last typed text, while Cancel clears it to empty first. open runs the display's event loop until
 * the shell is disposed, then returns query.
 */
package org.cyrimex.dogma.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a query-dialog.
 * 
 */
public class QueryDialog extends Dialog {
	Text text;
	/**
	 * Starts empty, so pressing Ok without typing returns an empty string rather than null.
	 */
	String query = "";
	Point location;
	Label label;
	Shell shell;
	Button buttonOk;
	Button buttonCancel;

	/**
	 * Creates a new dialog.
	 * 
	 * @param parent
	 *            The parent of the dialog.
	 */
	public QueryDialog(Shell parent) {
		super(parent);

	}

	public QueryDialog(Shell parent, Point location) {
		super(parent);

	}

	/**
	 * Opens a one-line dialog on a new shell and prints what open returns.
	 */
	public static void main(String[] args) {
		QueryDialog d = new QueryDialog(new Shell(), null);

		String txt = d
				.open("The text to ask here.", false);

		System.out.println(txt);
	}

	public String open(String queryText, boolean multiMode) {
		Shell parent = getParent();

		// Modal and without a close button in the title bar, so Ok and Cancel are the ways out;
		// Escape is blocked in addListeners.
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE
				| SWT.BORDER);
		shell.setLayout(new GridLayout());

		label = new Label(shell, SWT.NONE);
		label.setText(queryText);

		// Multi-line mode gives a scrolling 400x140 box that fills both ways, while the one-line
		// field is 250x20 and fills only horizontally.
		if (multiMode) {
			GridData gData = new GridData(SWT.FILL, SWT.FILL, true,
					true);
			gData.heightHint = 140;
			gData.widthHint = 400;
			text = new Text(shell, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL
					| SWT.BORDER);
			text.setLayoutData(gData);
		} else {
			GridData gData = new GridData(SWT.FILL, SWT.NONE, true, true);
			gData.heightHint = 20;
			gData.widthHint = 250;
			text = new Text(shell, SWT.BORDER);
			text.setLayoutData(gData);
		}

		Composite comp = new Composite(shell, SWT.FILL);
		comp.setLayout(new FillLayout());

		buttonOk = new Button(comp, SWT.PUSH);
		buttonOk.setText("Ok");

		buttonCancel = new Button(comp, SWT.PUSH);
		buttonCancel.setText("Cancel");

		// Must run after the text, buttons and shell exist, because the listeners are attached to
		// them.
		addListeners();

		text.setText("");

		shell.pack();
		shell.open();

		Display display = parent.getDisplay();
		// Blocks the caller until Ok or Cancel disposes the shell, by which time query holds the
		// answer.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return query;
	}

	public void addListeners() {

		/********************************************************************
		 * TEXT LISTENERS.
		 *******************************************************************/

		text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				try {
					// Each modification overwrites query, so the widget need not be read after the
					// shell is disposed.
					query = text.getText();
					buttonOk.setEnabled(true);
				} catch (Exception e) {
					buttonOk.setEnabled(false);
				}
			}
		});

		/********************************************************************
		 * BUTTON LISTENERS.
		 *******************************************************************/

		buttonOk.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.dispose();
			}
		});

		buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Clears the value so Cancel returns an empty string even after typing.
				query = "";
				shell.dispose();
			}
		});

		/********************************************************************
		 * SHELL LISTENERS.
		 *******************************************************************/

		shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				// Vetoing Escape keeps the dialog from closing without a choice of Ok or Cancel.
				if (event.detail == SWT.TRAVERSE_ESCAPE)
					event.doit = false;
			}
		});
	}
}
