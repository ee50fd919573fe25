/*
 * Tests the FSM drawing panel together with the static parts of split02: its toolbar, action,
 * status bar, text area and window. Most tests drive a TopPanel15 directly through mouseClicked,
 * choose actions by clicking the real toolbar buttons, and compare drawings through noms. Modal
 * boxes are answered by a Swing Timer that polls the open windows, since the call that opens one
 * blocks until it closes. Windows created through split02 are disposed at the end of a test.
 */
import static org.junit.Assert.*;
import static main.ChronoWindowTest.button;
import static main.ChronoWindowTest.find;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The FSM window's parts as split02 joins them. Needs a display: run under xvfb-run.
public class FsmTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private TopPanel15 p;

	@Before
	public void setUp() {
		// The selected action is stored in split02 and outlasts each test, so every test starts
		// with none.
		split02.stop_action_selected();
		p = new TopPanel15();
	}

	static Object champ(String nom) {
		try {
			// Reads a static private field of split02; a failed lookup becomes an AssertionError,
			// so the test fails.
			Field f = split02.class.getDeclaredField(nom);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String texte(Container c) {
		// Joins the label texts with "|" so a test can search for each one.
		String s = "";
		for (JLabel l : find(c, JLabel.class))
			s += l.getText() + "|";
		return s;
	}

	// clic sur un bouton de la barre d'outils de split02
	static void action(String nom) {
		button((Toolbar) champ("myToolbar"), nom).doClick();
	}

	static MouseEvent ev(TopPanel15 p, int id, int x, int y) {
		return new MouseEvent(p, id, 0, 0, x, y, 1, false);
	}

	static void clic(TopPanel15 p, int x, int y) {
		p.mouseClicked(ev(p, MouseEvent.MOUSE_CLICKED, x, y));
	}

	// S0 en (100,100), S1 en (300,100), S0 -> S1
	static void deuxEtats(TopPanel15 p) {
		action("State");
		clic(p, 100, 100);
		action("State");
		clic(p, 300, 100);
		action("Transition");
		clic(p, 100, 100);
		clic(p, 300, 100);
	}

	static String noms(TopPanel15 p) {
		String s = "";
		for (TopPanel15.State e : p.states)
			s += e.name + " ";
		for (TopPanel15.Transition t : p.transitions)
			s += t.start.name + ">" + t.end.name + " ";
		return s.trim();
	}

	@Test
	public void toolbarButtonSelectsTheActionOfTheNextClick() {
		action("Transition");
		// The last button clicked wins; one State click then uses up the action, so the second
		// click adds nothing.
		action("State");
		assertEquals("State", split02.gloup());
		clic(p, 100, 100);
		assertEquals("", split02.return_action_selected());
		clic(p, 300, 100);
		assertEquals("S0", noms(p));
	}

	@Test
	public void statesAndTransitionsAreDrawnAndAClickWithNoActionSelects() {
		deuxEtats(p);
		assertEquals("S0 S1 S0>S1", noms(p));
		assertEquals("", split02.return_action_selected());
		// (305, 95) is about 7 pixels from S1's centre, well inside the radius of 25.
		clic(p, 305, 95);
		assertFalse(p.states.get(0).selected);
		assertTrue(p.states.get(1).selected);
	}

	@Test
	public void aTransitionNeedsTwoStates() {
		action("State");
		clic(p, 100, 100);
		action("Transition");
		// The clicks at (500, 500) hit no state and are ignored; S0 becomes the pending start, and
		// with no second state the action stays on.
		clic(p, 500, 500);
		clic(p, 100, 100);
		clic(p, 500, 500);
		assertEquals("S0", noms(p));
		assertEquals("Transition", split02.return_action_selected());
	}

	@Test
	public void deletingAStateDropsItsTransitions() {
		deuxEtats(p);
		action("State");
		clic(p, 500, 100);
		action("Transition");
		clic(p, 500, 100);
		clic(p, 100, 100);
		// With no action, this click selects S1, so deleting removes S1 and S0>S1 while S2>S0
		// stays.
		clic(p, 300, 100);
		p.effacer_selection();
		assertEquals("S0 S2 S2>S0", noms(p));
	}

	@Test
	public void statusBarShowsPointerClicksAndInside() {
		StatusPanel st = (StatusPanel) champ("stPanel");
		p.mouseEntered(ev(p, MouseEvent.MOUSE_ENTERED, 0, 0));
		p.mouseMoved(ev(p, MouseEvent.MOUSE_MOVED, 12, 34));
		String avant = texte(st);
		assertTrue(avant, avant.contains("x: 12  y: 34") && avant.contains("Inside: yes"));
		clic(p, 12, 34);
		String clics = ".*Clicks: (\\d+).*";
		// The status bar is shared by all tests, so the count is compared with its value before
		// the click, not with 1.
		assertEquals(Integer.parseInt(avant.replaceAll(clics, "$1")) + 1, Integer.parseInt(texte(st).replaceAll(clics, "$1")));
		p.mouseExited(ev(p, MouseEvent.MOUSE_EXITED, 0, 0));
		assertTrue(texte(st).contains("x: -1  y: -1") && texte(st).contains("Inside: no"));
	}

	@Test
	public void nouveauClearsTheDrawing() {
		deuxEtats(p);
		p.effacer_tout();
		action("State");
		clic(p, 100, 100);
		// After effacer_tout, numbering starts again at S0.
		assertEquals("S0", noms(p));
	}

	@Test(timeout = 20000)
	public void saveThenOpenReplacesTheDrawing() throws Exception {
		deuxEtats(p);
		File f = dossier.newFile("dessin.fsm");
		p.sauver(f);
		// The second panel already holds a state, which shows that ouvrir replaces the drawing
		// rather than adding to it.
		TopPanel15 q = new TopPanel15();
		action("State");
		clic(q, 600, 600);
		q.ouvrir(f);
		assertSame(q.states.get(0), q.transitions.get(0).start);
		// un .chr commence par un Integer : la boite d'erreur, et le dessin reste
		File chr = dossier.newFile("chrono.chr");
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(chr))) {
			oos.writeObject(2);
		}
		// The responder starts before ouvrir, whose error box is modal and blocks until it is
		// answered.
		String[] message = repondre(JOptionPane.OK_OPTION);
		q.ouvrir(chr);
		assertEquals("Error during opening", message[0]);
		assertEquals("S0 S1 S0>S1", noms(q));
		// une liste qui tient un objet d'une autre classe : la boite d'erreur aussi
		File autre = dossier.newFile("autre.fsm");
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(autre))) {
			oos.writeObject(new java.util.ArrayList<Object>(List.of(new java.util.Date())));
			oos.writeObject(new java.util.ArrayList<Object>());
			oos.writeObject(0);
		}
		message = repondre(JOptionPane.OK_OPTION);
		q.ouvrir(autre);
		assertEquals("Error during opening", message[0]);
		assertEquals("S0 S1 S0>S1", noms(q));
		action("State");
		clic(q, 600, 600);
		// The compteur of 2 from the successful open survives both failures, so the next state is
		// S2.
		assertEquals("S0 S1 S2 S0>S1", noms(q));
	}

	// le bord gauche de S0 (x = 75, y = 100) est dessine
	static boolean trait(BufferedImage img) {
		for (int x = 70; x <= 80; x++)
			if ((img.getRGB(x, 100) & 0xff) < 128)
				return true;
		return false;
	}

	@Test
	public void exportWritesJpegAndPngImagesOfTheDrawing() throws Exception {
		deuxEtats(p);
		for (String format : new String[]{"jpeg", "png"}) {
			File f = dossier.newFile("dessin." + format);
			p.export(f, format);
			assertTrue(format, f.length() > 0 && trait(ImageIO.read(f)));
		}
	}

	@Test
	public void clipboardHoldsTheImage() throws Exception {
		deuxEtats(p);
		p.clipboard();
		// The image is read back through the system clipboard, under the one flavor ImageSelection
		// offers.
		Image img = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertTrue(trait((BufferedImage) img));
	}

	@Test
	public void preferencesShowTheGivenValuesAndHandBackWhatTheUserLeaves() {
		MonDialogue md = new MonDialogue(null, "Préférences", true);
		md.initialise(new Object[]{5, "bricolo"});
		List<JTextField> champs = find(md.getContentPane(), JTextField.class);
		assertEquals("5 bricolo", champs.get(0).getText() + " " + champs.get(1).getText());
		champs.get(0).setText("7");
		champs.get(1).setText("toto");
		// The dialog is never shown; doClick runs the listeners directly.
		button(md.getContentPane(), "Cancel").doClick();
		// Cancel kept the array given to initialise.
		assertArrayEquals(new Object[]{5, "bricolo"}, md.getDonnees());
		button(md.getContentPane(), "Valid").doClick();
		assertArrayEquals(new Object[]{7, "toto"}, md.getDonnees());
	}

	@Test(timeout = 10000)
	public void aboutNamesTheProgramAndItsButtonClosesIt() {
		AboutDialog d = new AboutDialog(null);
		assertTrue(texte(d.getContentPane()).contains("FSM GUI by Bricolo  2018  \u00a9"));
		Timer t = new Timer(50, null);
		// Checks every 50 ms on the EDT until the modal dialog is showing, then presses OK.
		t.addActionListener(e -> {
			if (d.isShowing()) {
				t.stop();
				button(d.getContentPane(), "OK").doClick();
			}
		});
		t.start();
		d.setVisible(true); // modal: returns once the button has closed it
		assertFalse(d.isShowing());
	}

	static void touche(split02 f, int code) {
		// Sends only a key release, straight to the frame's keyReleased.
		f.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void keysDeleteQueryUnselectAndPopup() throws Exception {
		// la fenetre est affichee : le dessin change sur l'EDT
		SwingUtilities.invokeAndWait(() -> {
			split02 f = new split02();
			try {
				// The panel is read from split02's static field and cleared before use.
				TopPanel15 q = (TopPanel15) champ("panel");
				q.effacer_tout();
				deuxEtats(q);
				// No action remains, so this click selects S1, which the Q listing then marks.
				clic(q, 300, 100);
				touche(f, KeyEvent.VK_Q);
				assertTrue(split02.myArea.getText().matches("(?s).*S1 \\(300, 100\\)  selected.*S0 -> S1.*"));
				touche(f, KeyEvent.VK_U);
				touche(f, KeyEvent.VK_Q);
				assertFalse(split02.myArea.getText().contains("selected"));
				// After U, this click selects only S0, so Delete leaves S1 and drops S0 -> S1.
				clic(q, 100, 100);
				touche(f, KeyEvent.VK_DELETE);
				assertEquals("S1", noms(q));
				touche(f, KeyEvent.VK_M);
				// The popup opened by M is the first element of the current menu selection path.
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				button(popup, "Query").doClick();
				assertFalse(split02.myArea.getText().contains("S0"));
			} finally {
				f.dispose();
			}
		});
	}

	// clique un item du menu de la fenetre, ex. menu(f, "Edit", "Test")
	static void menu(split02 f, String titre, String item) {
		for (Component m : f.getJMenuBar().getComponents())
			if (((JMenu) m).getText().equals(titre))
				for (Component c : ((JMenu) m).getMenuComponents())
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item))
						((JMenuItem) c).doClick();
	}

	// la prochaine boite modale qui s'affiche : son message est rendu, puis elle recoit la reponse
	static String[] repondre(Object reponse) {
		String[] message = new String[1];
		Timer t = new Timer(50, null);
		// Runs on the EDT, so it still fires while a modal box blocks the caller; it stops at the
		// first showing dialog that holds a JOptionPane.
		t.addActionListener(e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
					t.stop();
					JOptionPane pane = find((JDialog) w, JOptionPane.class).get(0);
					message[0] = String.valueOf(pane.getMessage());
					// Setting the value closes the option pane's dialog with that answer.
					pane.setValue(reponse);
				}
		});
		t.start();
		// message[0] is filled only once the box has been seen, so callers read it after their
		// blocking call returns.
		return message;
	}

	// ferme toutes les fenetres, sur l'EDT
	static void fermer() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Includes the frames opened through split02 and any dialog left behind.
			for (java.awt.Window w : java.awt.Window.getWindows())
				w.dispose();
		});
	}

	@Test(timeout = 20000)
	public void quitterAsksAndNoKeepsTheWindow() throws Exception {
		split02 f = new split02();
		try {
			String[] message = repondre(JOptionPane.NO_OPTION);
			menu(f, "File", "Quitter");
			assertEquals("Exit Program ?", message[0]);
			// The NO answer leaves the frame displayable, not disposed.
			assertTrue(f.isDisplayable());
			assertEquals(JFrame.DO_NOTHING_ON_CLOSE, f.getDefaultCloseOperation());
		} finally {
			fermer();
		}
	}

	@Test
	public void imprimerFitsTheWholeDrawingInThePage() {
		action("State");
		// The circle reaches (1595, 1195), near the far corner of the 1600 by 1200 area, so it
		// lands inside the page only if the whole area is scaled down.
		clic(p, 1570, 1170);
		PageFormat pf = new PageFormat();
		BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		assertEquals(Printable.PAGE_EXISTS, p.imprimer_page(g, pf, 0));
		// Page 1 returns before drawing anything.
		assertEquals(Printable.NO_SUCH_PAGE, p.imprimer_page(g, pf, 1));
		// l'etat est dessine, et tout entier dans la zone imprimable
		Rectangle zone = new Rectangle((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
		int traits = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
					traits++;
					assertTrue(x + "," + y, zone.contains(x, y));
				}
		assertTrue(traits > 0);
	}

	@Test(timeout = 20000)
	public void testOpensTheChronogramEditor() throws Exception {
		split02 f = new split02();
		try {
			menu(f, "Edit", "Test");
			boolean ouvert = false;
			// Looks through every window for a showing ChronoWindow.
			for (java.awt.Window w : java.awt.Window.getWindows())
				ouvert |= w instanceof main.ChronoWindow && w.isShowing();
			assertTrue(ouvert);
		} finally {
			fermer();
		}
	}

}
