/*
 * Accepts files for a Swing file chooser by name suffix, taking a comma-separated list of suffixes
 * and always accepting directories.
 */
package save;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class Filter extends FileFilter {

	private String extension = ".chr";
	private String description = "Chronogram File";

	public Filter(String ext, String descrip) {
		this.extension = ext;
		this.description = descrip;
	}

	@Override
	public boolean accept(File file) {
		// Spaces are dropped before splitting, so ".chr, .txt" yields the suffixes ".chr" and
		// ".txt".
		String temp = removeChar(extension, ' ');
		String exts[] = temp.split(",");
		boolean res = file.isDirectory();
		for (int i = 0; i < exts.length; i++) {
			res = res || file.getName().endsWith(exts[i]);
		}
		return res;
	}

	@Override
	public String getDescription() {
		return extension + " - " + description;
	}

	/**
	 * Builds a copy of s without any occurrence of c, one character at a time.
	 */
	public String removeChar(String s, char c) {
		String res = "";
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != c) {
				res += s.charAt(i);
			}
		}
		return res;
	}
}
