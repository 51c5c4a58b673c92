package org.cyrimex.dogma.gui;

import java.util.Date;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.cyrimex.dogma.Attribute;
import org.cyrimex.dogma.DogmaActions;
import org.cyrimex.dogma.DogmaLib;
import org.cyrimex.dogma.DogmaResource;
import org.cyrimex.dogma.ResourceBase;

/**
 * A window showing the attributes and tags of one resource. The editable attributes and the
 * tags can be changed, and Save stores the resource at once in the shared ResourceBase. A form
 * opened without a resource creates a new one on Save.
 */
public class DogmaFormView {

	/**
	 * The form that is open now; null once its window is closed.
	 */
	private static DogmaFormView current;

	private Shell shell;
	private DogmaResource resource;
	private HashMap<String, Text> fields = new HashMap<String, Text>();
	private Text tagText;

	/**
	 * Opens an empty form for a new resource.
	 */
	public DogmaFormView() {

		this(null);
	}

	public DogmaFormView(DogmaResource r) {

		Display display = Display.getCurrent();

		shell = new Shell(display);
		shell.setText("Dogma resource");

		final Image icon = new Image(display, "icon.gif");
		shell.setImage(icon);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		shell.setLayout(layout);

		// One row per attribute; only the editable ones can be typed into.
		String[] names = Attribute.getNames();
		for (int i = 0; i < names.length; i++) {
			Label label = new Label(shell, SWT.NONE);
			label.setText(names[i]);
			int style = Attribute.isEditable(names[i]) ? SWT.BORDER : SWT.BORDER | SWT.READ_ONLY;
			Text text = new Text(shell, style);
			GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			textData.widthHint = 250;
			text.setLayoutData(textData);
			fields.put(names[i], text);
		}

		Label tagLabel = new Label(shell, SWT.NONE);
		tagLabel.setText("tags");
		tagText = new Text(shell, SWT.BORDER);
		tagText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Button saveButton = new Button(shell, SWT.PUSH);
		saveButton.setText("Save");
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
			}
		});

		Button closeButton = new Button(shell, SWT.PUSH);
		closeButton.setText("Close");
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (current == DogmaFormView.this) {
					current = null;
				}
				icon.dispose();
			}
		});

		setResource(r);
		current = this;

		shell.pack();
		shell.open();
	}

	/**
	 * @return The form that is open now, or null if none is.
	 */
	public static DogmaFormView getCurrent() {

		return current;
	}

	/**
	 * Shows the given resource in this form; null empties it for a new resource.
	 */
	public void setResource(DogmaResource r) {

		resource = r;
		String[] names = Attribute.getNames();
		for (int i = 0; i < names.length; i++) {
			fields.get(names[i]).setText(r == null ? "" : r.attributeToString(names[i]));
		}
		tagText.setText(r == null ? "" : String.join(DogmaResource.tagSeparator, r.getTags()));
	}

	/**
	 * Writes the editable fields and the tags to the resource and stores it with its tags.
	 */
	private void save() {

		DogmaResource r = resource;
		if (r == null) {
			r = new DogmaResource();
		}

		String[] names = Attribute.getNames();
		for (int i = 0; i < names.length; i++) {
			String value = fields.get(names[i]).getText();
			if (Attribute.isEditable(names[i]) && !value.equals(r.attributeToString(names[i]))
					&& r.setAttributeAsString(names[i], value)) {
				DogmaActions.onResourceAttributeUpdate(r, names[i]);
			}
		}
		r.setTags(DogmaResource.parseTags(tagText.getText()));

		// A new resource is named as the importer names it; an existing one keeps its canoname.
		if (resource == null) {
			r.setCanoname(DogmaLib.canonize("Person".equalsIgnoreCase(r.getType()), r.getName()));
			r.setRawName(r.getName());
			r.setAdded((Date) Attribute.getDefaultValue("added"));
			r.setCreated((Date) Attribute.getDefaultValue("created"));
			r.setImported((Date) Attribute.getDefaultValue("imported"));
		}

		ResourceBase base = DogmaDBCommComponent.resourceBase;
		base.addResource(r);
		base.addTag(r);

		setResource(r);
	}
}
