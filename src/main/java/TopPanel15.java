/*
 * Keeps the drawing as two lists, with each transition referring to state objects held in states.
 * One routine paints it on screen, into exported or copied images and on the printed page. A click
 * reads the current toolbar action from split02 and either adds a state, collects the two ends of
 * a transition, or selects a state. Pointer moves, entries and exits go to split02 for its status
 * bar. Files are written and read with object serialization, all three objects in a fixed order.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The FSM drawing: states (circles S0, S1, ... in order of creation) and transitions (arrows from
 * a state to a state). A click applies the toolbar action read through split02; with no action a
 * click on a state selects it.
 */
public class TopPanel15 extends JPanel implements MouseListener, MouseMotionListener{

	private static final long serialVersionUID = 1L;

	// rayon d'un etat
	static final int R = 25;

	/**
	 * A circle of radius R centred at (x, y); when selected it is outlined in red and is removed
	 * by effacer_selection.
	 */
	static class State implements Serializable {
		private static final long serialVersionUID = 1L;
		String name;
		int x, y;
		boolean selected = false;

		State(String name, int x, int y){
			this.name = name;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Holds the State objects themselves, so deleting a state means dropping every transition that
	 * refers to it.
	 */
	static class Transition implements Serializable {
		private static final long serialVersionUID = 1L;
		State start, end;

		Transition(State start, State end){
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Public, and replaced wholesale by ouvrir, so a reference to an earlier list no longer
	 * reflects the drawing after an open.
	 */
	public ArrayList<State> states = new ArrayList<State>();
	public ArrayList<Transition> transitions = new ArrayList<Transition>();

	// numero du prochain etat
	private int compteur = 0;
	// depart d'une transition en cours
	private State start = null;
	// derniere position connue de la souris
	private int mouse_x = 0, mouse_y = 0;

	public TopPanel15(){
		setBackground(Color.WHITE);
		// This 1600 by 1200 size is also the size of exported images and the area fitted onto a
		// printed page.
		setPreferredSize(new Dimension(1600, 1200));
		addMouseListener(this);
		addMouseMotionListener(this);
	}


	/* ---------- dessin ---------- */

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		dessiner((Graphics2D) g);
	}

	private void dessiner(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.BLACK);
		// Transitions go first, so each state's white fill, painted later, covers any line end
		// lying under its circle.
		for (Transition t : transitions)
			dessiner_transition(g, t);

		FontMetrics fm = g.getFontMetrics();
		for (State s : states)
		{
			g.setColor(Color.WHITE);
			g.fillOval(s.x - R, s.y - R, 2 * R, 2 * R);
			g.setColor(s.selected ? Color.RED : Color.BLACK);
			g.drawOval(s.x - R, s.y - R, 2 * R, 2 * R);
			// Centres the name horizontally, with the baseline half the ascent minus 2 below the
			// centre.
			g.drawString(s.name, s.x - fm.stringWidth(s.name) / 2, s.y + fm.getAscent() / 2 - 2);
		}
	}

	private void dessiner_transition(Graphics2D g, Transition t) {
		// With R = 25 and integer R / 2 = 12, the loop's box spans x - 12 to x + 13 and y - 50 to
		// y - 25, so it rests on top of the circle.
		if (t.start == t.end)
		{
			// boucle au-dessus de l'etat
			g.drawOval(t.start.x - R / 2, t.start.y - 2 * R, R, R);
			return;
		}
		// Both ends are pulled in by R along the centre-to-centre angle; for S0 at (100, 100) and
		// S1 at (300, 100), a = 0 and the line runs from (125, 100) to (275, 100).
		double a = Math.atan2(t.end.y - t.start.y, t.end.x - t.start.x);
		int x1 = t.start.x + (int) (R * Math.cos(a));
		int y1 = t.start.y + (int) (R * Math.sin(a));
		int x2 = t.end.x - (int) (R * Math.cos(a));
		int y2 = t.end.y - (int) (R * Math.sin(a));
		g.drawLine(x1, y1, x2, y2);
		// pointe de la fleche
		g.drawLine(x2, y2, x2 - (int) (12 * Math.cos(a - 0.4)), y2 - (int) (12 * Math.sin(a - 0.4)));
		g.drawLine(x2, y2, x2 - (int) (12 * Math.cos(a + 0.4)), y2 - (int) (12 * Math.sin(a + 0.4)));
	}

	private BufferedImage image() {
		Dimension d = getPreferredSize();
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The fill is needed because a TYPE_INT_RGB image starts black.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, d.width, d.height);
		dessiner(g);
		g.dispose();
		return img;
	}

	private State state_at(int x, int y) {
		// Scanning from the end means that, where circles overlap, the one drawn last and on top
		// is found.
		for (int i = states.size() - 1; i >= 0; i--)
		{
			State s = states.get(i);
			// This is a squared-distance test against 625; a click at (305, 95) on a state at
			// (300, 100) gives 25 + 25 = 50, a hit.
			if ((s.x - x) * (s.x - x) + (s.y - y) * (s.y - y) <= R * R)
				return s;
		}
		return null;
	}


	/* ---------- souris ---------- */

	public void mouseClicked(MouseEvent e) {
		// Every click is counted, whatever the action and even off the states.
		split02.mouse_compter_click();
		mouse_x = e.getX();
		mouse_y = e.getY();
		String action = split02.return_action_selected();
		State s = state_at(e.getX(), e.getY());

		if (action.equals("State"))
		{
			// Numbers are never reused: only effacer_tout and ouvrir set compteur back, so after
			// deleting S1 the next state is still S2 or later.
			states.add(new State("S" + compteur++, e.getX(), e.getY()));
			// Drops a pending transition start, which a later Transition action would otherwise
			// pair with.
			start = null;
			split02.stop_action_selected();
		}
		else if (action.equals("Transition"))
		{
			// un clic hors des etats ne fait rien
			if (s == null)
				return;
			// The first state clicked waits in start; the second, possibly the same state,
			// completes the transition and gives a loop.
			if (start == null)
				start = s;
			else
			{
				transitions.add(new Transition(start, s));
				start = null;
				// Only a completed transition ends the action.
				split02.stop_action_selected();
			}
		}
		else if (s != null)
		{
			// Selection only adds; with no action, a click off every state changes nothing but
			// still repaints.
			s.selected = true;
		}
		repaint();
	}

	public void mouseMoved(MouseEvent e) {
		// showPopup opens its menu at this last known position.
		mouse_x = e.getX();
		mouse_y = e.getY();
		split02.mouse_position(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseEntered(MouseEvent e) {
		split02.mouse_inside();
	}

	public void mouseExited(MouseEvent e) {
		split02.mouse_exit_panel();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}


	/* ---------- commandes ---------- */

	public void effacer_tout() {
		states.clear();
		transitions.clear();
		compteur = 0;
		start = null;
		repaint();
	}

	// efface les etats selectionnes et leurs transitions
	public void effacer_selection() {
		// Drops transitions touching a selected state at either end. With S2 -> S0 and S0 -> S1
		// and only S1 selected, S2 -> S0 stays.
		transitions.removeIf(t -> t.start.selected || t.end.selected);
		states.removeIf(s -> s.selected);
		// start may be one of the removed states.
		start = null;
		repaint();
	}

	public void unselect_all() {
		for (State s : states)
			s.selected = false;
		repaint();
	}

	public void query() {
		String texte = "States:\n";
		for (State s : states)
			texte += "  " + s.name + " (" + s.x + ", " + s.y + ")" + (s.selected ? "  selected" : "") + "\n";
		texte += "Transitions:\n";
		for (Transition t : transitions)
			texte += "  " + t.start.name + " -> " + t.end.name + "\n";
		// The listing replaces the whole text of split02.myArea.
		split02.myArea.setText(texte);
	}

	public void showPopup() {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem effacer = new JMenuItem("Delete selection");
		effacer.addActionListener(e -> effacer_selection());
		popup.add(effacer);

		JMenuItem unselect = new JMenuItem("Unselect all");
		unselect.addActionListener(e -> unselect_all());
		popup.add(unselect);

		JMenuItem query = new JMenuItem("Query");
		query.addActionListener(e -> query());
		popup.add(query);

		popup.show(this, mouse_x, mouse_y);
	}


	/* ---------- fichiers ---------- */

	public void sauver_fichier() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			sauver(chooser.getSelectedFile());
	}

	public void ouvrir_fichier() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			ouvrir(chooser.getSelectedFile());
	}

	void sauver(File f) {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
			// Both lists share one stream, so each State is written once and, once read back, a
			// transition's start is the same object as the entry in states.
			oos.writeObject(states);
			oos.writeObject(transitions);
			// Saving compteur lets new names continue after the loaded ones.
			oos.writeObject(compteur);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error during saving", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@SuppressWarnings("unchecked")
	void ouvrir(File f) {
		// un fichier qui n'est pas un dessin laisse le dessin tel quel
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f))) {
			// seules les classes d'un dessin sont lues
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.Object;TopPanel15$State;TopPanel15$Transition;java.lang.Integer;java.lang.Number;!*"));
			// The results wait in locals and the fields change only after all three reads succeed,
			// so any failure leaves states, transitions and compteur untouched.
			ArrayList<State> s = (ArrayList<State>) ois.readObject();
			ArrayList<Transition> t = (ArrayList<Transition>) ois.readObject();
			compteur = (Integer) ois.readObject();
			states = s;
			transitions = t;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			// Classes outside the filter fail as an IOException; an allowed object of the wrong
			// type, such as an Integer first, fails the cast.
			JOptionPane.showMessageDialog(null, "Error during opening", "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Runs after success and failure alike.
		start = null;
		repaint();
	}

	public void export_image(String format) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			export(chooser.getSelectedFile(), format);
	}

	void export(File f, String format) {
		try {
			// The format is the name of an ImageIO writer, such as "png" or "jpeg"; the file's
			// extension plays no part.
			ImageIO.write(image(), format, f);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error during exportation", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void clipboard() {
		// A new image is rendered on each call; with no owner given, no notice comes when other
		// content replaces it.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image()), null);
	}

	static class ImageSelection implements Transferable {
		private Image image;

		ImageSelection(Image image){
			this.image = image;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{DataFlavor.imageFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			return image;
		}
	}

	public void imprimer_fichier() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this::imprimer_page);
		if (job.printDialog())
		{
			try {
				job.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(null, "Error during printing", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	int imprimer_page(Graphics g, PageFormat pf, int page) {
		// Index 0 is the only page.
		if (page > 0)
			return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		// Moves the origin past the margins, to the corner of the printable area.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		// tout le dessin tient dans la page, sans l'agrandir
		Dimension d = getPreferredSize();
		// For an imageable area of 468 by 648 points, 468 / 1600 ≈ 0.29 and 648 / 1200 = 0.54, so
		// the drawing is printed at about 0.29.
		double echelle = Math.min(1, Math.min(pf.getImageableWidth() / d.width, pf.getImageableHeight() / d.height));
		g2.scale(echelle, echelle);
		dessiner(g2);
		return Printable.PAGE_EXISTS;
	}

}
