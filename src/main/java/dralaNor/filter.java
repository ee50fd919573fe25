package dralaNor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//file dialog filter, accepts directories and files ending with one of the
//comma-separated extensions given by the extension parameter
public class filter extends FileFilter {
	private String description = "Chronogram File";
	private String extension = ".chr";

	public filter(String ext, String descrip){
		extension=ext;
		description=descrip;
	}

	public boolean accept(File file) {
		// Spaces are stripped so ".chr, .txt" matches like ".chr,.txt"; matching is
		// case-sensitive.
		String temp = removeChar(extension,' ');
		String[] exts = temp.split(",");
		boolean res = file.isDirectory();
		for(int i=0;i<exts.length;i++)
			res = res || file.getName().endsWith(exts[i]);
		return res;
	}

	public String getDescription() {
		return extension + " - " + description;
	}
	
	public String removeChar(String s, char c) {
		String res = "";
		for(int i=0;i<s.length();i++)
			if(s.charAt(i)!=c)
				res=res+s.charAt(i);
		return res;
	 }
}
