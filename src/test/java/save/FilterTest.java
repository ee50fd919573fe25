/*
 * Checks the choosers' file filter: a file passes when its name ends with one of the
 * comma-separated endings, and a directory passes whatever its name.
 */
package save;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The file choosers' filters: listed endings and directories pass, nothing else.
public class FilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void acceptsListedEndingsAndDirectoriesOnly() throws Exception {
		File dir = folder.newFolder("pictures.d");
		Filter images = new Filter(".jpg, .png, .gif", "");
		assertTrue(images.accept(new File("a.jpg")));
		assertTrue(images.accept(new File("b.png")));
		assertTrue(images.accept(new File("c.gif")));
		assertTrue(images.accept(dir));
		assertFalse(images.accept(new File("d.bmp")));
		// Only the final ending counts; a listed ending earlier in the name does not pass.
		assertFalse(images.accept(new File("e.jpg.chr")));

		Filter chrono = new Filter(".chr", "Chronogram File");
		assertTrue(chrono.accept(new File("f.chr")));
		assertTrue(chrono.accept(dir));
		assertFalse(chrono.accept(new File("g.png")));
		assertFalse(chrono.accept(new File("h.chr.bak")));
	}
}
