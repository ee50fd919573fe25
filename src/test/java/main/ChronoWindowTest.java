/*
 * Drives the Chronogram Editor end to end through the entry points a user reaches: menu clicks,
 * modal dialogs answered by a Swing timer, and mouse and key events fed straight into the active
 * panel's handlers. Each test clears the shared chrono list and the signal id bank, starts a fresh
 * Main whose window becomes w, and disposes every window afterwards. The program opens its modal
 * dialogs from the test thread, so a reply must be queued with answer, reply, dialog or chooseFile
 * before the menu click or key press that blocks on that dialog. Other helpers find components
 * recursively, paint a panel into an off-screen image and compute the pixel middle of rows and
 * columns.
 */
package main;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import DFT.TraceDFT;
import signals.AdaptSignals;
import signals.AsyncBus;
import signals.AsyncSignal;
import signals.Clock;
import signals.Signals;
import signals.SyncBus;
import signals.SyncSignal;

// The Chronogram Editor's jobs, through its window, menus, dialogs and mouse handlers as a user
// reaches them. Needs a display: run under xvfb-run.
public class ChronoWindowTest {

	/**
	 * Each test gets its own scratch directory, removed afterwards, for the files it saves, opens
	 * or exports.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ChronoWindow w;
	/**
	 * Text of the last option pane read by reply or a nested answer; tests check it once the
	 * blocking call has returned.
	 */
	private String message;

	@Before
	public void start() {
		// ChronoWindow.chrono is static, so tabs from an earlier test would remain without this
		// clear; the id bank is reset so ids do not carry over between tests.
		ChronoWindow.chrono.clear();
		Signals.resetIdBank();
		// Building Main opens the editor and leaves its window in Main.window.
		new Main();
		w = Main.window;
	}

	@After
	public void stop() throws Exception {
		// Runs on the event thread and waits, so the editor and any dialog left open are gone
		// before the next test starts.
		SwingUtilities.invokeAndWait(() -> {
			for (Window win : Window.getWindows())
				win.dispose();
		});
	}

	// ------------------------------------------------------------ helpers

	public static <T> List<T> find(Container c, Class<T> type) {
		// Walks the tree depth first, collecting every component of the type. A JMenu keeps its
		// items in its popup menu, not among its children, so that popup is searched too. Results
		// come in tree order, which is why get(0) means the first match.
		List<T> res = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				res.add(type.cast(k));
			if (k instanceof Container)
				res.addAll(find((Container) k, type));
			if (k instanceof JMenu)
				res.addAll(find(((JMenu) k).getPopupMenu(), type));
		}
		return res;
	}

	/**
	 * Menu items are buttons too, so this also finds entries of popups and dialogs; the first
	 * exact text match in tree order wins, and none fails the test.
	 */
	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	// clicks a menu item of the window, e.g. menu("Tools", "Time Lapse", "Add")
	void menu(String... path) {
		// Starts at the menu bar; each name picks the matching item at the current level and, when
		// that item is a menu, descends into its items. Only the last item found is clicked; if
		// the last name matches nothing, found stays null and the click throws.
		Component[] items = w.getJMenuBar().getComponents();
		JMenuItem found = null;
		for (String name : path) {
			found = null;
			for (Component c : items)
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(name))
					found = (JMenuItem) c;
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		found.doClick();
	}

	/**
	 * Dialogs already handed to an action. It is static and never emptied, so any dialog object is
	 * acted on at most once across all tests.
	 */
	private static Set<Window> answered = new HashSet<Window>();

	// the next modal dialog that shows is handed to act, on the event thread (the program shows
	// its dialogs from the test thread: one still closing or not yet filled is passed over)
	static void answer(Consumer<JDialog> act) {
		// Polls every 50 ms on the event thread for a dialog that is showing, has content and has
		// not been answered. The timer starts before the caller's blocking call, which is why it
		// must be queued first; an action may queue another answer for the dialog its own step
		// will open.
		Timer t = new Timer(50, null);
		t.addActionListener(e -> {
			for (Window win : Window.getWindows())
				if (win instanceof JDialog && win.isShowing() && ((JDialog) win).getContentPane().getComponentCount() > 0
						&& answered.add(win)) {
					// Stopped before act runs, so this action serves exactly one dialog.
					t.stop();
					act.accept((JDialog) win);
					return;
				}
		});
		t.start();
	}

	// keeps the message of the next option pane and answers it
	void reply(int option) {
		answer(d -> {
			// The message is kept for the test; setting the pane's value closes it and makes the
			// blocking show call return that option.
			JOptionPane pane = find(d, JOptionPane.class).get(0);
			message = String.valueOf(pane.getMessage());
			pane.setValue(option);
		});
	}

	// fills the first text field of the next dialog, then presses its button
	static void dialog(String text, String pressed) {
		answer(d -> {
			// A null text leaves the field as the dialog filled it, for dialogs whose defaults are
			// wanted.
			if (text != null)
				find(d, JTextField.class).get(0).setText(text);
			button(d, pressed).doClick();
		});
	}

	/**
	 * Selects f and approves, as the chooser's own approve button would; the chooser given must be
	 * the one the menu action shows.
	 */
	static void chooseFile(javax.swing.JFileChooser chooser, File f) {
		answer(d -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	/**
	 * The chronogram of the tab the window marks as active.
	 */
	ChronoPanel panel() {
		return ChronoWindow.chrono.get(ChronoWindow.active);
	}

	/**
	 * Sizes the panel to 800 by 400 before painting so the drawing covers the whole image.
	 */
	static BufferedImage paint(ChronoPanel p) {
		BufferedImage img = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
		p.setSize(800, 400);
		p.paint(img.getGraphics());
		return img;
	}

	/**
	 * Time and modifiers 0, click count 1, no popup trigger; button is a MouseEvent BUTTON
	 * constant, or 0 for a move.
	 */
	static MouseEvent ev(ChronoPanel p, int id, int x, int y, int button) {
		return new MouseEvent(p, id, 0, 0, x, y, 1, false, button);
	}

	/**
	 * The handler is called directly rather than the event posted, so its effect is done when the
	 * call returns.
	 */
	static void move(ChronoPanel p, int x, int y) {
		p.mouseMoved(ev(p, MouseEvent.MOUSE_MOVED, x, y, 0));
	}

	static void press(ChronoPanel p, int x, int y, int button) {
		p.mousePressed(ev(p, MouseEvent.MOUSE_PRESSED, x, y, button));
	}

	// y in the middle of a row, x in the middle of a column of s
	static int row(int r) {
		// Rows are heightUnit plus Yspace apart from a start near y 30; if those were 20 and 10,
		// row 2 would sit at 30 + 2 * 30 = 90.
		return 30 + r * (Signals.heightUnit + Signals.Yspace);
	}

	static int col(Signals s, int c) {
		// Columns start after the label area and are widthUnit wide; half a width lands in the
		// middle. With leftSpace 80 and width 20, column 2 is at 80 + 40 + 10 = 130.
		return Signals.leftSpace + c * s.widthUnit + s.widthUnit / 2;
	}

	// a new chronogram holding the given rows, painted once (metrics and leftSpace are set by a paint)
	ChronoPanel chronogram(Signals... rows) {
		// The first paint runs on the empty panel so its values exist when rows are added; the
		// second lays the rows out before any click.
		menu("File", "New");
		ChronoPanel p = panel();
		paint(p);
		for (Signals s : rows)
			p.add(s);
		paint(p);
		return p;
	}

	static JPopupMenu popup() {
		// The popup opened by the last right click is the root of the menu selection path; with no
		// popup showing this fails.
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	static boolean has(BufferedImage img, Color c, int x0, int y0, int x1, int y1) {
		// Looks for one exact RGB match in x0..x1-1 by y0..y1-1; antialiasing blends edge colours,
		// which is why several tests turn it off before searching.
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (img.getRGB(x, y) == c.getRGB())
					return true;
		return false;
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void startOpensTheEditorAndFileNewAddsAnEmptyTab() {
		// The title carries the version; the About test checks the same text built from
		// Main.version.
		assertEquals("Chronogram Editor - Sam 2019 : v2.3", w.getTitle());
		menu("File", "New");
		menu("File", "New");
		assertEquals(2, ChronoWindow.tabs.getTabCount());
		assertEquals("New", ChronoWindow.tabs.getTitleAt(1));
		// Index 1 is the second New, and it becomes the active tab.
		assertEquals(1, ChronoWindow.active);
		assertTrue(panel().signals_2.isEmpty());
	}

	@Test(timeout = 20000)
	public void addClockNamesItAndCancelAddsNothing() {
		menu("File", "New");
		// Queued before the click it answers: Valid names the first clock, and the Cancel reply
		// for the second Add leaves the list at one row.
		dialog("clk", "Valid");
		menu("Add", "Clock");
		dialog("other", "Cancel");
		menu("Add", "Clock");
		assertEquals(1, panel().signals_2.size());
		Signals clk = panel().signals_2.get(0);
		assertTrue(clk instanceof Clock);
		assertEquals("clk", clk.name);
		// A clock added from the menu gets a period of 20 and starts with a 0 followed by a 1.
		assertEquals(20, clk.widthUnit);
		assertEquals(1, clk.wave[1] - clk.wave[0]);
	}

	@Test(timeout = 20000)
	public void synchronousRowsTakeTheirClockDomainPeriod() {
		Clock slow = new Clock("slow", 40), fast = new Clock("fast", 10);
		ChronoPanel p = chronogram(slow, fast);
		// The combo box lists clocks in the order added, so index 1 is fast; the bus keeps the
		// default choice, which is slow.
		answer(d -> {
			find(d, JTextField.class).get(0).setText("s");
			find(d, JComboBox.class).get(0).setSelectedIndex(1);
			button(d, "Valid").doClick();
		});
		menu("Add", "Synchronous Signal");
		dialog("b", "Valid");
		menu("Add", "Synchronous Bus");
		Signals s = p.signals_2.get(2), b = p.signals_2.get(3);
		assertTrue(s instanceof SyncSignal && b instanceof SyncBus && b.bus);
		assertEquals(fast.id, s.clockDomainId);
		assertEquals(10, s.widthUnit);
		assertEquals(slow.id, b.clockDomainId);
		assertEquals(40, b.widthUnit);
	}

	@Test(timeout = 20000)
	public void asynchronousRowsTakeThePeriodChosen() {
		ChronoPanel p = chronogram();
		// The slider gives the asynchronous signal a period of 60; the bus, left at the dialog's
		// default, gets 20.
		answer(d -> {
			find(d, JTextField.class).get(0).setText("a");
			find(d, JSlider.class).get(0).setValue(60);
			button(d, "Valid").doClick();
		});
		menu("Add", "Asynchronous Signal");
		dialog("d", "Valid");
		menu("Add", "Asynchronous Bus");
		assertTrue(p.signals_2.get(0) instanceof AsyncSignal);
		assertEquals(60, p.signals_2.get(0).widthUnit);
		assertTrue(p.signals_2.get(1) instanceof AsyncBus && p.signals_2.get(1).bus);
		assertEquals(20, p.signals_2.get(1).widthUnit);
		// The bus in row 1 is drawn in black somewhere across its row.
		assertTrue(has(paint(p), Color.black, Signals.leftSpace, row(1) - 20, 700, row(1) + 20));
	}

	@Test
	public void wavesAreEditedWithTheMouse() {
		AsyncSignal s = new AsyncSignal("s", 20);
		AsyncBus b = new AsyncBus("b", 20);
		ChronoPanel p = chronogram(s, b);
		// A left click flips the clicked column alone, here column 2 from 0 to 1.
		press(p, col(s, 2), row(0), MouseEvent.BUTTON1);
		assertEquals("0010", "" + s.wave[0] + s.wave[1] + s.wave[2] + s.wave[3]);
		// A right click flips the clicked column and the rest of its run; the zeros after column 2
		// run to 499, so 5 through 499 become 1 while 4 keeps 0.
		press(p, col(s, 5), row(0), MouseEvent.BUTTON3);
		assertEquals(1, s.wave[5]);
		assertEquals(1, s.wave[499]);
		assertEquals(0, s.wave[4]);
		// On the bus a left click also reaches the end of the array, whose last value becomes 1.
		press(p, col(b, 3), row(1), MouseEvent.BUTTON1);
		assertEquals(1, b.wave[499]);
		// right click on a bus: its menu, whose Fill paints the run in the row's light colour
		press(p, col(b, 4), row(1), MouseEvent.BUTTON3);
		// The right click on the bus records its row index, 1, for the bus menu to act on.
		assertEquals(1, p.selected_bus);
		button(popup(), "Fill").doClick();
		// Columns 4 to 6 must show the light fill colour, and the change marks the chronogram as
		// needing a save.
		assertTrue(has(paint(p), new Color(150, 150, 150), col(b, 4), row(1) - 10, col(b, 6), row(1) + 10));
		assertTrue(p.modifToSave);
	}

	@Test(timeout = 20000)
	public void rowMenuSetsStyleAndDeletesTheRow() {
		AsyncSignal s = new AsyncSignal("s", 20);
		AsyncBus b = new AsyncBus("b", 20);
		ChronoPanel p = chronogram(s, b);
		// The move picks the label under the pointer; on the bus row Trace DFT and Set wave values
		// are disabled, on the signal row they are enabled.
		move(p, 5, row(1));
		press(p, 5, row(1), MouseEvent.BUTTON3);
		assertFalse(button(popup(), "Trace DFT").isEnabled());
		assertFalse(button(popup(), "Set wave values").isEnabled());
		// Hiding the popup lets the next right click open a fresh one for popup() to return.
		popup().setVisible(false);
		move(p, 5, row(0));
		press(p, 5, row(0), MouseEvent.BUTTON3);
		JPopupMenu rowMenu = popup();
		assertTrue(button(rowMenu, "Trace DFT").isEnabled());
		button(rowMenu, "Bold").doClick();
		button(rowMenu, "Red").doClick();
		assertTrue(s.bold);
		assertEquals(new Color(180, 0, 0), s.color);
		// Queued before Delete because Delete blocks on the confirmation; YES erases s and leaves
		// b.
		reply(JOptionPane.YES_OPTION);
		button(rowMenu, "Delete").doClick();
		assertEquals("Erase s signal?", message);
		assertEquals(1, p.signals_2.size());
		assertSame(b, p.signals_2.get(0));
	}

	@Test(timeout = 20000)
	public void propertiesByDoubleClickAndSetWaveValues() {
		AsyncSignal s = new AsyncSignal("s", 20);
		ChronoPanel p = chronogram(s);
		move(p, 5, row(0));
		// Both events carry a click count of 1; the second call in a row is what opens the
		// properties dialog answered here.
		dialog("renamed", "Valid");
		p.mouseClicked(ev(p, MouseEvent.MOUSE_CLICKED, 5, row(0), MouseEvent.BUTTON1));
		p.mouseClicked(ev(p, MouseEvent.MOUSE_CLICKED, 5, row(0), MouseEvent.BUTTON1));
		assertEquals("renamed", s.name);
		press(p, 5, row(0), MouseEvent.BUTTON3);
		dialog("0110", "Valid");
		button(popup(), "Set wave values").doClick();
		assertEquals("011011", "" + s.wave[0] + s.wave[1] + s.wave[2] + s.wave[3] + s.wave[4] + s.wave[5]);
	}

	@Test
	public void draggingALabelMovesTheRow() {
		AsyncSignal a = new AsyncSignal("a", 20), b = new AsyncSignal("b", 20);
		ChronoPanel p = chronogram(a, b);
		move(p, 5, row(0));
		// Pressing on a label and releasing it inside the next row swaps the two rows.
		press(p, 5, row(0), MouseEvent.BUTTON1);
		p.mouseDragged(ev(p, MouseEvent.MOUSE_DRAGGED, 5, row(1) + 10, MouseEvent.BUTTON1));
		p.mouseReleased(ev(p, MouseEvent.MOUSE_RELEASED, 5, row(1) + 10, MouseEvent.BUTTON1));
		assertSame(b, p.signals_2.get(0));
		assertSame(a, p.signals_2.get(1));
	}

	@Test
	public void traceDftOpensTheDftWindowOfTheRow() throws Exception {
		AsyncSignal a = new AsyncSignal("a", 20), s = new AsyncSignal("s", 20);
		ChronoPanel p = chronogram(a, s);
		press(p, 5, row(1), MouseEvent.BUTTON3);
		button(popup(), "Trace DFT").doClick();
		// The DFT window is found among showing windows; its private tools field and that object's
		// signal field are read by reflection to check it was built for the clicked row s, not the
		// first row.
		TraceDFT dft = null;
		for (Window win : Window.getWindows())
			if (win instanceof TraceDFT && win.isShowing())
				dft = (TraceDFT) win;
		Field tools = TraceDFT.class.getDeclaredField("tools"), signal = DFT.Tools.class.getDeclaredField("signal");
		tools.setAccessible(true);
		signal.setAccessible(true);
		assertSame(s, signal.get(tools.get(dft)));
	}

	@Test(timeout = 20000)
	public void saveAsThenSaveWriteTheChronogram() throws Exception {
		ChronoPanel p = chronogram(new Clock("clk", 20));
		// The name has no extension; saving adds .chr, and the tab is then titled with the file
		// name and no longer marked changed.
		File f = new File(folder.getRoot(), "diagram");
		chooseFile(w.docChooser, f);
		menu("File", "Save As..");
		File chr = new File(folder.getRoot(), "diagram.chr");
		assertTrue(chr.exists());
		assertEquals("diagram.chr", p.fileName);
		assertFalse(p.modifToSave);
		// a plain save writes to that file, without asking
		p.add(new AsyncSignal("s", 20));
		// The added row makes the file grow, showing Save rewrote it without a chooser.
		long before = chr.length();
		menu("File", "Save");
		assertTrue(chr.length() > before);
		assertFalse(p.modifToSave);
		// a name with more dots that ends in .chr keeps it as it is
		chooseFile(w.docChooser, new File(folder.getRoot(), "d.v2.chr"));
		menu("File", "Save As..");
		assertEquals("d.v2.chr", p.openedFile.getName());
		assertTrue(p.openedFile.exists());
		// a file that cannot be written: the error box, and the chronogram stays unsaved
		p.add(new AsyncSignal("t", 20));
		chooseFile(w.docChooser, new File(folder.getRoot(), "missing/e.chr"));
		reply(JOptionPane.OK_OPTION);
		menu("File", "Save As..");
		assertEquals("Error during saving", message);
		assertEquals("d.v2.chr*", p.fileName);
		assertEquals("d.v2.chr", p.openedFile.getName());
	}

	// a row of a class that is not the chronogram's own
	static class Foreign extends AsyncSignal {
		private static final long serialVersionUID = 1L;
		Foreign() {
			super("f", 20);
		}
	}

	@Test(timeout = 20000)
	public void openLoadsAChrFileIntoANewTabAndRefusesOtherFiles() throws Exception {
		Clock clk = new Clock("clk", 20);
		AsyncSignal s = new AsyncSignal("s", 30);
		chronogram(clk, s);
		// Written from the chronogram just built; opening it must give back both rows.
		File f = folder.newFile("d.chr");
		save.Slot.save(f);
		chooseFile(w.docChooser, f);
		menu("File", "Open");
		ChronoPanel p = panel();
		assertEquals(2, ChronoWindow.tabs.getTabCount());
		assertEquals("d.chr", p.fileName);
		assertEquals(2, p.signals_2.size());
		// Loaded rows come back as AdaptSignals keeping their period, and new ids continue right
		// after s's id.
		assertTrue(p.signals_2.get(1) instanceof AdaptSignals);
		assertEquals(30, p.signals_2.get(1).widthUnit);
		assertEquals(s.id + 1, new AsyncSignal("next", 20).id);
		// A file not ending in .chr is refused with a message, and no tab is added.
		chooseFile(w.docChooser, folder.newFile("d.txt"));
		reply(JOptionPane.OK_OPTION);
		menu("File", "Open");
		assertTrue(message.startsWith("File extension did not match"));
		assertEquals(2, ChronoWindow.tabs.getTabCount());
		// a file holding another class is refused, and the new tab is not tied to it
		chronogram(new Foreign());
		File foreign = folder.newFile("f.chr");
		save.Slot.save(foreign);
		chooseFile(w.docChooser, foreign);
		reply(JOptionPane.OK_OPTION);
		menu("File", "Open");
		assertEquals("Error during opening", message);
		assertTrue(panel().signals_2.isEmpty());
		assertEquals("New", panel().fileName);
		assertNull(panel().openedFile);
	}

	@Test(timeout = 20000)
	public void aChronogramWithAnArrowAndATextSavesAndOpensWithItsArrow() throws Exception {
		AsyncSignal a = new AsyncSignal("a", 20), b = new AsyncSignal("b", 20);
		ChronoPanel p = chronogram(a, b);
		p.Text("note");
		// Text arms a placement that this press completes, so the saved file holds a text as well
		// as the arrow.
		press(p, 300, 200, MouseEvent.BUTTON1);
		// An assertion takes two presses, each after a move: column 1 of a, then column 3 of b.
		menu("Tools", "Assertion", "Add");
		move(p, col(a, 1), row(0));
		press(p, col(a, 1), row(0), MouseEvent.BUTTON1);
		move(p, col(b, 3), row(1));
		press(p, col(b, 3), row(1), MouseEvent.BUTTON1);
		File f = folder.newFile("arrow.chr");
		save.Slot.save(f);
		chooseFile(w.docChooser, f);
		menu("File", "Open");
		assertEquals(1, panel().arrows.size());
		// Antialiasing off keeps the arrow's grey exact for the pixel search.
		panel().antialiasing = false;
		assertTrue(has(paint(panel()), new Color(80, 80, 80), col(a, 1), row(0) - 20, col(b, 3), row(1) + 20));
	}

	@Test(timeout = 20000)
	public void exportWritesAnImageAndRefusesOtherEndings() throws Exception {
		chronogram(new Clock("clk", 20));
		File png = new File(folder.getRoot(), "c.png");
		chooseFile(w.imgChooser, png);
		menu("File", "Export to..");
		BufferedImage img = ImageIO.read(png);
		// The PNG is as wide as the panel and contains black; a .bmp name is refused with a
		// message and no file is written.
		assertEquals(panel().getWidth(), img.getWidth());
		assertTrue(has(img, Color.black, 0, 0, img.getWidth(), img.getHeight()));
		chooseFile(w.imgChooser, new File(folder.getRoot(), "c.bmp"));
		reply(JOptionPane.OK_OPTION);
		menu("File", "Export to..");
		assertEquals("File extension error", message);
		assertFalse(new File(folder.getRoot(), "c.bmp").exists());
	}

	@Test(timeout = 20000)
	public void quitAndTheCloseBoxAskWhileAChronogramIsUnsaved() {
		chronogram(new Clock("clk", 20));
		// Cancel on the quit question keeps the program running; the close box asks the same
		// question, and NO there still leaves the window displayable.
		reply(JOptionPane.CANCEL_OPTION);
		menu("File", "Quit");
		assertTrue(message.startsWith("Some chronograms are not saved."));
		message = null;
		reply(JOptionPane.NO_OPTION);
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		assertTrue(message.startsWith("Some chronograms are not saved."));
		assertTrue(w.isDisplayable());
	}

	@Test(timeout = 20000)
	public void timeLapsesAreDraggedAndASixthIsRefused() {
		AsyncSignal s = new AsyncSignal("s", 20);
		ChronoPanel p = chronogram(s);
		// Lapses are added right to left, x 500 down to 100, so entry 0 holding the leftmost shows
		// they are kept sorted by start. Each drag spans 40 px and stored values are relative to
		// leftSpace, so the lapse at x 100 starts at 100 minus leftSpace, its next value 10 px
		// later and its last at the drag's end.
		for (int i = 4; i >= 0; i--) {
			menu("Tools", "Time Lapse", "Add");
			int x = 100 + 100 * i;
			move(p, x, 300);
			press(p, x, 300, MouseEvent.BUTTON1);
			p.mouseDragged(ev(p, MouseEvent.MOUSE_DRAGGED, x + 40, 300, MouseEvent.BUTTON1));
			p.mouseReleased(ev(p, MouseEvent.MOUSE_RELEASED, x + 40, 300, MouseEvent.BUTTON1));
		}
		assertEquals(5, p.nbrTimeLapse);
		assertEquals(100 - Signals.leftSpace, p.timeLapse[0][0]);
		assertEquals(110 - Signals.leftSpace, p.timeLapse[0][1]);
		assertEquals(140 - Signals.leftSpace, p.timeLapse[0][3]);
		// A sixth Add shows the refusal instead of starting a placement.
		reply(JOptionPane.OK_OPTION);
		menu("Tools", "Time Lapse", "Add");
		assertEquals("Can not set more than 5 timelapses", message);
		menu("Tools", "Time Lapse", "Remove all");
		assertEquals(0, p.nbrTimeLapse);
	}

	@Test
	public void backgroundLinesAndAntialiasingToggle() {
		ChronoPanel p = chronogram(new AsyncSignal("a", 20), new AsyncSignal("b", 20));
		Color band = new Color(230, 230, 230);
		// Without background lines no pixel has the band grey; after Show/Hide the band crosses
		// row 1.
		assertFalse(has(paint(p), band, 0, 0, 800, 400));
		menu("Tools", "Background Lines", "Show/Hide");
		assertTrue(has(paint(p), band, 0, row(1), 800, row(1) + 1));
		menu("Tools", "Antialiasing", "On/Off");
		// Toggling antialiasing counts as a change to save.
		assertFalse(p.antialiasing);
		assertTrue(p.modifToSave);
	}

	@Test(timeout = 20000)
	public void assertionArrowIsPlacedSelectedAndDeletedWithTheDeleteKey() {
		AsyncSignal a = new AsyncSignal("a", 20), b = new AsyncSignal("b", 20);
		ChronoPanel p = chronogram(a, b);
		menu("Tools", "Assertion", "Add");
		move(p, col(a, 1), row(0));
		press(p, col(a, 1), row(0), MouseEvent.BUTTON1);
		move(p, col(b, 3), row(1));
		press(p, col(b, 3), row(1), MouseEvent.BUTTON1);
		// Both placement flags are cleared once the second end is set.
		assertFalse(p.placeAssertionFrom || p.placeAssertionTo);
		// Painted before hovering, so the arrow has been drawn when the move tests it.
		paint(p);
		// hovering the middle of the arrow selects it
		move(p, (col(a, 1) + col(b, 3)) / 2, row(1) - 10);
		assertEquals(0, p.assertionIndex);
		reply(JOptionPane.YES_OPTION);
		// The key goes to the window's key handler; with an arrow selected it asks to erase the
		// arrow and leaves both rows.
		w.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		assertEquals("Erase arrow assertion?", message);
		assertTrue(p.arrows.isEmpty());
		assertEquals(2, p.signals_2.size());
		// a vertical arrow, down from a to b: its head points down, and only it is hovered
		menu("Tools", "Assertion", "Add");
		move(p, col(a, 1), row(0));
		press(p, col(a, 1), row(0), MouseEvent.BUTTON1);
		move(p, col(a, 1), row(1));
		press(p, col(a, 1), row(1), MouseEvent.BUTTON1);
		p.antialiasing = false;
		BufferedImage img = paint(p);
		// The head sits 15 px below the middle of row 1: grey up and left of the tip and none just
		// below it shows the head points down.
		int tip = row(1) + 15;
		Color grey = new Color(80, 80, 80);
		assertTrue(has(img, grey, col(a, 1) - 7, tip - 7, col(a, 1) - 2, tip - 2));
		assertFalse(has(img, grey, col(a, 1) - 7, tip + 2, col(a, 1) + 7, tip + 8));
		// Row 3 lies away from the arrow, so nothing is hovered; back on row 1 the arrow is index
		// 0 again.
		move(p, col(a, 1), row(3));
		assertEquals(-1, p.assertionIndex);
		move(p, col(a, 1), row(1));
		assertEquals(0, p.assertionIndex);
	}

	@Test(timeout = 20000)
	public void deletingAClockThatOthersDependOnIsRefused() {
		Clock clk = new Clock("clk", 20);
		ChronoPanel p = chronogram(clk);
		p.add(new SyncSignal("s", clk.id));
		move(p, 5, row(0));
		// Delete brings two dialogs: the nested answer is queued before YES is set, so it catches
		// the warning listing the dependents that follows.
		answer(d -> {
			JOptionPane pane = find(d, JOptionPane.class).get(0);
			// the confirmation, then the warning
			answer(d2 -> {
				message = String.valueOf(find(d2, JOptionPane.class).get(0).getMessage());
				find(d2, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
			});
			pane.setValue(JOptionPane.YES_OPTION);
		});
		w.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		assertEquals("These signals/bus are depending on clk:\n- s\n", message);
		// Both the clock and s remain.
		assertEquals(2, p.signals_2.size());
	}

	@Test(timeout = 20000)
	public void addTextPlacesItWhereTheUserNextClicks() {
		ChronoPanel p = chronogram();
		// The text goes where the next press lands; a cancelled second Add places nothing at the
		// later press.
		dialog("hello", "Valid");
		menu("Add", "Text");
		press(p, 200, 150, MouseEvent.BUTTON1);
		dialog("ignored", "Cancel");
		menu("Add", "Text");
		press(p, 500, 300, MouseEvent.BUTTON1);
		assertEquals(1, p.texts.size());
		assertEquals("hello", p.texts.get(0).getText());
		p.antialiasing = false;
		BufferedImage img = paint(p);
		// The text is drawn in blue just above and right of the press point, and textAt finds it
		// there; nothing blue appears near the second press.
		assertTrue(has(img, Color.blue, 200, 140, 230, 150));
		assertTrue(p.texts.get(0).textAt(201, 148));
		assertFalse(has(img, Color.blue, 450, 250, 600, 350));
	}

	@Test(timeout = 20000)
	public void textSettingsApplyTheChosenFontAndColour() {
		ChronoPanel p = chronogram();
		p.Text("hello");
		press(p, 200, 150, MouseEvent.BUTTON1);
		answer(d -> {
			// The second combo box holds the style, indexed by Font's style constants, so index
			// BOLD picks bold; the spinner sets size 20 and the colour chooser red.
			find(d, JComboBox.class).get(1).setSelectedIndex(Font.BOLD);
			find(d, JSpinner.class).get(0).setValue(20);
			find(d, JColorChooser.class).get(0).setColor(Color.red);
			button(d, "Valid").doClick();
		});
		menu("Add", "Stettings text");
		assertEquals(Font.BOLD, p.textFont.getStyle());
		assertEquals(20, p.textFont.getSize());
		assertEquals(Color.red, p.textColor);
		p.antialiasing = false;
		assertTrue(has(paint(p), Color.red, 200, 135, 260, 150));
		// Cancel leaves the font and colour as they were.
		dialog(null, "Cancel");
		menu("Add", "Stettings text");
		assertEquals(20, p.textFont.getSize());
		assertEquals(Color.red, p.textColor);
	}

	@Test(timeout = 20000)
	public void tabCloseButtonClosesItsChronogram() {
		menu("File", "New");
		chronogram(new Clock("clk", 20));
		menu("File", "New");
		ChronoWindow.tabs.setSelectedIndex(0);
		// Closing the first, empty tab leaves two, and the clk tab moves to index 0.
		button((Container) ChronoWindow.tabs.getTabComponentAt(0), "x").doClick();
		assertEquals(2, ChronoWindow.tabs.getTabCount());
		assertEquals(2, ChronoWindow.chrono.size());
		ChronoWindow.tabs.setSelectedIndex(0);
		assertEquals("clk", panel().signals_2.get(0).name);
		// The Synchronous Signal dialog offers the active chronogram's clocks, so seeing clk shows
		// the selected tab maps to the right panel after the close.
		answer(d -> {
			message = String.valueOf(find(d, JComboBox.class).get(0).getItemAt(0));
			button(d, "Cancel").doClick();
		});
		menu("Add", "Synchronous Signal");
		assertEquals("clk", message);
		button((Container) ChronoWindow.tabs.getTabComponentAt(1), "x").doClick();
		// Closing the remaining two leaves no tab and an empty chrono list.
		button((Container) ChronoWindow.tabs.getTabComponentAt(0), "x").doClick();
		assertEquals(0, ChronoWindow.tabs.getTabCount());
		assertTrue(ChronoWindow.chrono.isEmpty());
	}

	@Test(timeout = 20000)
	public void aboutShowsTheProgramAndItsVersion() {
		// The About pane's message is the title text with the current version.
		reply(JOptionPane.OK_OPTION);
		menu("Info", "About...");
		assertEquals("Chronogram Editor - Sam 2019 : v" + Main.version, message);
	}
}
