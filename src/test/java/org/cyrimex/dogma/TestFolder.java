package org.cyrimex.dogma;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Lays out the tests' working folder afresh: the shipped config, empty schema, icon and graph
 * walker, a sample dump, and no stored data, logs or graph files from earlier runs.
 */
public class TestFolder {

	public static final String DUMP = "updating channel: newsfeed\n" + "resourceTable\n"
			+ "Person: John Smith\n" + "Organization: ACME\n" + "Article: Tasting Whiskey\n"
			+ "connectionTable\n" + "SMITH J -> works at -> ACME\n"
			+ "ACME -> publishes -> TASTING WHISKEY\n" + "ACME -> owns -> ACME LABS\n" + "uriTable\n"
			+ "SMITH J: http://www.example.org/smith.html\n" + "ACME: info@acme.example\n";

	public static void prepare() throws IOException {
		for (File file : new File(".").listFiles()) {
			if (file.getName().matches("dogma\\..*|dogmalog.txt|opened.txt|.*gdf")) {
				file.delete();
			}
		}
		for (String name : new String[] { "config", "dogma.script", "icon.gif", "org/cyrimex/dogma/dogmaGraphWalker.py" }) {
			Path path = Paths.get(name);
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}
			// From the sources: the copies in target/classes hold the program's own database.
			Files.copy(Paths.get(System.getProperty("basedir"), "src", "main", "resources", name), path,
					StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(Paths.get("dump.txt"), DUMP.getBytes());
	}

	private static boolean opened = false;

	/**
	 * Prepares the folder and gives the base on its empty database. A base shut down by an
	 * earlier browser window is opened again.
	 */
	public static ResourceBase emptyBase() throws IOException {
		prepare();
		ResourceBase base = ResourceBase.getInstance();
		if (opened) {
			base.open();
		}
		opened = true;
		return base;
	}

	/**
	 * The base with the sample dump imported, as Import textfile imports it.
	 */
	public static ResourceBase importDump() throws IOException {
		ResourceBase base = emptyBase();
		DataSaver.readFileToResourceBase(base, "dump.txt");
		return base;
	}
}
