/*
 * A Swing panel that keeps an ordered list of signal rows and lets the user draw and edit timing
 * waveforms, arrows, text labels and time-lapse bands with the mouse. Each paint first recomputes
 * the label margin from the signal names, then draws the stripes, the time-lapse band, each
 * signal, the rising-edge lines, the arrows and the texts. The mouse handlers share one row
 * formula and a small set of mode fields: mouseMoved picks the hovered row into selected, and the
 * press, drag and release handlers act on it. Clock-domain methods set a signal's widthUnit from
 * its clock's widthUnit times the signal's ratio.
 */
package main;

import tools.Arrow;
import tools.Text;
import tools.VertLines;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import signals.Signals;

import DFT.TraceDFT;

public class ChronoPanel extends JPanel implements MouseListener, MouseMotionListener{

	private static final long serialVersionUID = 1L;
	public File openedFile;
	public String fileName = "New";
	public boolean saveFileOk = false;
	public boolean modifToSave = false;

	public ArrayList<Signals> signals_2 = new ArrayList<Signals>();

	/**
	 * Index into signals_2 of the row last hovered, set by mouseMoved; elmt_to_edit turns true on
	 * the first hover and the edit methods do nothing while it is false.
	 */
	public int selected; //for any edits
	public boolean elmt_to_edit = false;

	/**
	 * Recorded at right-click so popup actions hit the clicked row even though mouseMoved keeps
	 * changing selected while the menu is open; bus_offset is the click's x pixel, passed to the
	 * bus name and fill calls.
	 */
	public int selected_bus,selected_signal,bus_offset;

	/**
	 * Five rows of four x coordinates: column 0 is the start, 3 the end, and 1 and 2 the quarter
	 * and three-quarter points. After release they are stored relative to leftSpace. nbrTimeLapse
	 * counts finished rows and also indexes the row being placed.
	 */
	public int[][] timeLapse = new int[5][4];
	public int nbrTimeLapse = 0;
	public boolean setTimeLapse = false;
	public boolean getTimeLapseWidth = false;

	public boolean displayBackLines = false;

	public boolean antialiasing = true;

	public ArrayList<Arrow> arrows = new ArrayList<Arrow>();
	/**
	 * Two-step arrow placement; the last arrow in arrows is always the one being placed.
	 * assertionIndex is the arrow under the pointer, or -1.
	 */
	public boolean placeAssertionFrom = false;
	public boolean placeAssertionTo = false;
	public int assertionIndex = -1;

	public ArrayList<Text> texts = new ArrayList<Text>();
	public Text textToPlace; // placed by the next click
	public Font textFont = myFont;
	public Color textColor = Color.blue;


	private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	private Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);


	private JPopupMenu busMenu = new JPopupMenu();
	private JMenuItem bus_name = new JMenuItem("Set Name");
	private JMenuItem bus_fill = new JMenuItem("Fill");
	private JMenuItem bus_clean = new JMenuItem("Clean");

	private JPopupMenu signalMenu = new JPopupMenu();
	private JMenu signal_style = new JMenu("Style");
	private JCheckBox signal_style_bold = new JCheckBox("Bold");
	private JMenu signal_style_color = new JMenu("Color");
	private JMenuItem signal_style_color_red = new JMenuItem("Red");
	private JMenuItem signal_style_color_blue = new JMenuItem("Blue");
	private JMenuItem signal_style_color_green = new JMenuItem("Green");
	private JMenuItem signal_style_color_orange = new JMenuItem("Orange");
	private JMenuItem signal_style_color_black = new JMenuItem("Black");
	private JMenuItem signal_properties = new JMenuItem("Properties");
	private JMenuItem signal_set_values = new JMenuItem("Set wave values");
	private JMenuItem signal_traceDFT = new JMenuItem("Trace DFT");
	private JMenuItem signal_delete = new JMenuItem("Delete");
	private boolean doubleClic = false;
	private boolean moveSelection = false;

	public static Font myFont = new Font("Arial", Font.PLAIN, 12);
	public static Font myBoldFont = new Font("Arial", Font.BOLD, 12);

	/**
	 * Static, so it is shared by every panel. It is refreshed from myFont at each paint, and
	 * updateLeftSpace measures names with it, so it must have been set by a paint before that
	 * method runs.
	 */
	public static FontMetrics metrics;

	/**
	 * Registers the panel as its own mouse listener, builds both popup menus and then attaches
	 * their actions.
	 */
	public ChronoPanel(){
		addMouseListener(this);
		addMouseMotionListener(this);
		
		busMenu.add(bus_name);
		busMenu.add(bus_fill);
		busMenu.add(bus_clean);

		signal_style.add(signal_style_bold);
		signal_style_color.add(signal_style_color_black);
		signal_style_color.addSeparator();
		signal_style_color.add(signal_style_color_blue);
		signal_style_color.add(signal_style_color_green);
		signal_style_color.add(signal_style_color_orange);
		signal_style_color.add(signal_style_color_red);
		signal_style.add(signal_style_color);
		signalMenu.add(signal_style);
		signalMenu.add(signal_properties);
		signalMenu.add(signal_set_values);
		signalMenu.add(signal_traceDFT);
		signalMenu.add(signal_delete);

		popUpMenuInit();
	}
	
	/**
	 * Clears the signals, the id bank, the selection and the time lapses; arrows and texts are
	 * left as they are.
	 */
	public void reinit(){
		signals_2.clear();
		Signals.resetIdBank();
		selected = 0;
		elmt_to_edit = false;
		timeLapse = new int[5][4];
		nbrTimeLapse = 0;
		setTimeLapse = false;
		getTimeLapseWidth = false;
	}

	public void paintComponent(Graphics g){
		ArrayList<VertLines> verts = new ArrayList<VertLines>();
		metrics = g.getFontMetrics(myFont);
		// Done before anything is drawn, because the signals and the vertical lines are placed
		// relative to Signals.leftSpace.
		updateLeftSpace();

		//Graphics smoothing
		Graphics2D g2;
		if (antialiasing == true){
			g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		//Background lines
		if (displayBackLines == true){
			g.setColor(new Color(230,230,230));
			// Shades every odd row. Row i's band starts at i*(heightUnit+Yspace)+Yspace/2, which
			// is the same formula the mouse handlers invert.
			for (int i=1; i<signals_2.size(); i+=2){
				g.fillRect(0, i*(Signals.heightUnit + Signals.Yspace) + Signals.Yspace/2, ChronoWindow.WIDTH, Signals.heightUnit + Signals.Yspace);
			}
		}
		//TIME LAPSE
		g.setColor(new Color(100,100,220));
		// At this point the band spans raw panel x values; leftSpace is subtracted only when the
		// band is finished.
		if (setTimeLapse == true) g.fillRect(timeLapse[nbrTimeLapse][0], 0, timeLapse[nbrTimeLapse][3]-timeLapse[nbrTimeLapse][0], ChronoWindow.HEIGHT);

		g.setColor(Color.black);
		for (int i=0; i<signals_2.size(); i++){
			signals_2.get(i).draw(g, this, i, ChronoWindow.WIDTH);
			if (signals_2.get(i).displayRisingEdges == true){
				// Rising-edge lines are collected here and drawn after all signals so they lie on
				// top; they start at the signal's widthUnit past the margin and stop 15 px before
				// the right edge.
				verts.add(new VertLines(signals_2.get(i), signals_2.get(i).widthUnit+Signals.leftSpace, ChronoWindow.WIDTH - 15, i, signals_2.size()));
			}
		}
		for (int i=0; i<verts.size(); i++) verts.get(i).draw(g, this);
		for (int i=0; i<arrows.size(); i++) arrows.get(i).draw(g);

		//TEXTS, each halo framing the text as drawn
		FontMetrics textMetrics = g.getFontMetrics(textFont);
		g.setFont(textFont);
		for (int i=0; i<texts.size(); i++){
			Text t = texts.get(i);
			// A Text's y is its baseline, so the halo top is y minus ascent, with 2 px of margin
			// on every side. With ascent 11, height 14 and a text 40 wide at (100,50), the halo is
			// (98,37) to (142,55), 44 by 18.
			int xmin = t.getX() - 2, ymin = t.getY() - textMetrics.getAscent() - 2;
			int w = textMetrics.stringWidth(t.getText()) + 4, h = textMetrics.getHeight() + 4;
			t.setHalo(xmin, ymin, xmin + w, ymin + h, w, h);
			g.setColor(textColor);
			t.draw(g);
		}
	}

	/**
	 * Only stores the pending text; the next mousePressed places it at the click.
	 */
	public void Text(String val){
		textToPlace = new Text(val);
	}

	/**
	 * The clock domain is applied before the list insert, so the new signal's width already
	 * follows its clock.
	 */
	public void add(Signals s){
		changeClockDomain(s);
		signals_2.add(s);
		updateLeftSpace();
		modifToSave = true;

		repaint();
	}

	public void changeSelClockDomain(int id){
		if (elmt_to_edit == true && signals_2.get(selected).dependsOnClk == true){ //if signal depends on a clock
			signals_2.get(selected).clockDomainId = id;
			changeClockDomain(signals_2.get(selected));
		}
	} 

	/**
	 * Signals that are their own domain or do not depend on a clock keep their width. Otherwise
	 * the last clock whose id matches gives the period, with 20 if none matches. The result is
	 * truncated: period 25 with ratio 0.3 gives 7.
	 */
	public void changeClockDomain(Signals s){
		int i, period = 20;
		if (s.id == s.clockDomainId || s.dependsOnClk == false) return;
		for (i=0; i<signals_2.size(); i++){
			if ((signals_2.get(i).clock) && (signals_2.get(i).id == s.clockDomainId)) period = signals_2.get(i).widthUnit;
		}
		s.widthUnit = (int)(period*s.ratio);
	}

	/**
	 * Works in list order, reading each clock's widthUnit as it stands at that moment, so a clock
	 * that depends on a clock later in the list uses that clock's old width.
	 */
	public void updateClockDomain(){ //Change each clk's period (also non clock signals depending on clock)
		int i;
		for(i=0; i<signals_2.size(); i++){
			changeClockDomain(signals_2.get(i));
		}
	}

	//Changes name from a clock domain
	public void changeClockDomainName(int prevId, int newId){
		// Each signal moved to the new domain has its width recomputed at once.
		for (int i=0; i<signals_2.size(); i++){
			if (signals_2.get(i).clockDomainId == prevId){
				signals_2.get(i).clockDomainId = newId;
				changeClockDomain(signals_2.get(i));
			}
		}
	}

	/**
	 * The margin is the widest name plus 13 px, with a floor of 30. A widest name of 50 px gives
	 * 63, and an empty list gives 30.
	 */
	public void updateLeftSpace(){
		int lengthMax = 0; //largest width of a signal
		for (int i=0; i<signals_2.size(); i++){
			if (metrics.stringWidth(signals_2.get(i).name) > lengthMax) lengthMax = metrics.stringWidth(signals_2.get(i).name);
		}
		Signals.leftSpace = Math.max(lengthMax + 13, 30); //minimum left space
	}

	/**
	 * Removal shifts later rows up, so inserting at selected+offset leaves the row at exactly that
	 * final index. Callers must update selected themselves.
	 */
	public void moveTo(int offset){
		if (elmt_to_edit == false || selected + offset < 0 || selected + offset >= signals_2.size()) return;
		Signals temp = signals_2.get(selected);
		signals_2.remove(selected);
		signals_2.add(selected + offset, temp);
	}

	/**
	 * A hovered arrow takes precedence over the hovered signal. A clock is not removed while any
	 * other row names it as its domain: the names are collected into warning, which stays the ""
	 * literal when nothing is appended.
	 */
	public void removeSelected(){
		int n;
		String warning = "", toErase = "";
		if(assertionIndex > -1) toErase = "arrow assertion";
		else if(elmt_to_edit == true) toErase = signals_2.get(selected).name + " signal";
		n = JOptionPane.showConfirmDialog(
				null,
				"Erase " + toErase + "?",
				"Confirmation",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if(n == JOptionPane.YES_OPTION){
			//remove assertion arrow
			if(assertionIndex > -1) arrows.remove(assertionIndex);
			//remove signal
			else if (elmt_to_edit == true){
				for (int i=0; i<signals_2.size(); i++){
					if ((i != selected) && (signals_2.get(i).clockDomainId == signals_2.get(selected).id))
						warning += "- " + signals_2.get(i).name +"\n";
				}
				if (warning != "" && signals_2.get(selected).clock == true){
					JOptionPane.showMessageDialog(null, "These signals/bus are depending on " + signals_2.get(selected).name + ":\n" + warning, "Warning", JOptionPane.WARNING_MESSAGE);
					//ERROR -> Action canceled !
					return;
				}
				signals_2.remove(selected);
				// Resets to 0 with elmt_to_edit false so that the edit methods skip until the next
				// hover.
				selected = 0; //selected became null
				elmt_to_edit = false; //signal +selected+ deleted
			}
		}
	}

	public void changePeriod(int p){
		int i, clkId;
		// Only a hovered domain root, a signal whose clockDomainId is its own id, can change the
		// period. Every member of the domain, including the root, gets p*ratio truncated, so p 30
		// with ratio 1.5 gives 45.
		if (elmt_to_edit == false || signals_2.get(selected).clockDomainId != signals_2.get(selected).id) return;
		clkId = signals_2.get(selected).id;
		for (i=0; i<signals_2.size(); i++){
			if (signals_2.get(i).clockDomainId == clkId)
				signals_2.get(i).widthUnit = (int)(p*signals_2.get(i).ratio);
		}
	}

	//checks if there are clocks depending on the concerned signal(by id)
	public boolean checkIfSignalIndependent(int id){
		// False when another clock depending on a clock names this id as its domain;
		// editSignalProperties uses it to refuse letting such a clock depend on another.
		boolean res = true;
		for (int i=0; i<signals_2.size(); i++){
			if (signals_2.get(i).id != id &&
					signals_2.get(i).clock == true &&
					signals_2.get(i).clockDomainId == id &&
					signals_2.get(i).dependsOnClk == true) //SIGNAL FOUND
				res = false;
		}
		return res;
	}

	/**
	 * Enters placement mode with a zeroed current row. mouseMoved then tracks columns 0 and 3
	 * until a press.
	 */
	public void addTimeLapse(){
		timeLapse[nbrTimeLapse][0] = 0;
		timeLapse[nbrTimeLapse][1] = 0;
		timeLapse[nbrTimeLapse][2] = 0;
		timeLapse[nbrTimeLapse][3] = 0;
		getTimeLapseWidth = false;
		setTimeLapse = true;
	}

	/**
	 * The mode flags are left unchanged.
	 */
	public void removeTimeLapse(){
		timeLapse = new int[5][4];
		nbrTimeLapse = 0;
	}
	
	public void newAssertion(){
		// mouseMoved positions the new arrow's start, the first press switches to its end, and the
		// second press finishes it.
		arrows.add(new Arrow(this));
		placeAssertionFrom = true;
	}

	public int getPosFromId(int id){
		for (int i=0; i<signals_2.size(); i++){
			if (signals_2.get(i).id == id) return i;
		}
		// A missing id also yields 0, which cannot be told apart from the first row.
		return 0;
	}
	
	public void removeAssertions(){
		arrows.clear();
	}
	
	public void releaseSelection(){
		signals_2.get(selected).selected = false;
		if(assertionIndex >= 0) arrows.get(assertionIndex).selected = false;
		repaint();
	}



	//--------------------------------------MOUSE EVENT-------------------------------------------

	//Double clic
	public void mouseClicked(MouseEvent e){
		// Only clicks in the label margin count. The first arms a one-shot 500 ms Swing Timer that
		// clears doubleClic, and a second click before it fires opens the properties.
		if(e.getX() < Signals.leftSpace){
			if(doubleClic == false){ 
				doubleClic = true;
				ActionListener taskPerformer = new ActionListener() {
				      public void actionPerformed(ActionEvent evt) {
				          doubleClic = false;
				      }
				};
				Timer t = new Timer(500, taskPerformer);
				t.setRepeats(false);
				t.start();
			}
			else{
				doubleClic = false;
				editSignalProperties();
			}
		}
	}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){
		// Range check because selected can point past the list after a removal.
		if (selected >= 0 && selected < signals_2.size()) signals_2.get(selected).selected = false;
		moveSelection = false;
		repaint();
	}
	public void mousePressed(MouseEvent e){
		// A pending text takes the click before any other mode.
		if (textToPlace != null){
			textToPlace.setX(e.getX());
			textToPlace.setY(e.getY());
			texts.add(textToPlace);
			textToPlace = null;
			repaint();
			return;
		}
		// Subtract half a gap, then divide by the row pitch. With heightUnit 20 and Yspace 10,
		// y=50 gives 45/30 = 1.5, so row 1. The cast truncates toward zero, so y just above 5
		// still maps to row 0.
		int nbr = (int)((e.getY() - Signals.Yspace/2.0f)/(Signals.heightUnit + Signals.Yspace));
		if(nbr >= 0 && nbr < signals_2.size() && setTimeLapse == false){
			if (placeAssertionFrom == false && placeAssertionTo == false){
				if (e.getX() >= Signals.leftSpace){
					modifToSave = true;
					if(e.getButton() == MouseEvent.BUTTON1) signals_2.get(nbr).setWave(e.getX(), signals_2.get(nbr).bus);
					if(e.getButton() == MouseEvent.BUTTON3){
						// On a plain signal a right click calls setWave with true; on a bus it
						// opens the bus menu instead.
						if (signals_2.get(nbr).bus == false) signals_2.get(nbr).setWave(e.getX(), true);
						if (signals_2.get(nbr).bus == true){
							selected_bus = nbr;
							bus_offset = e.getX();
							busMenu.show(this, e.getX(), e.getY());
						}
					}
				}
				else if (e.getX() < Signals.leftSpace){
					if(e.getButton() == MouseEvent.BUTTON1){
						//edit signal by placing or moving
						moveSelection = true;
					}
					if(e.getButton() == MouseEvent.BUTTON3){
						modifToSave = true;
						// All menu items are enabled first, then wave values are disabled for
						// clocks and buses and the DFT for buses, so no disabled state from an
						// earlier row carries over.
						selected_signal = nbr;
						signal_style_bold.setSelected(signals_2.get(nbr).bold);
						signal_set_values.setEnabled(true);
						signal_traceDFT.setEnabled(true);
						if((signals_2.get(nbr).clock == true)	|| (signals_2.get(nbr).bus == true) )
							signal_set_values.setEnabled(false);
						if(signals_2.get(nbr).bus == true)
							signal_traceDFT.setEnabled(false); 
						signalMenu.show(this, e.getX(), e.getY());
					}
				}
			}
			else{
				// The first press fixes the start and switches to end placement; the second press
				// finishes the newest arrow.
				if(placeAssertionFrom == true){
					placeAssertionFrom = false;
					placeAssertionTo = true;
				}
				else if(placeAssertionTo == true){
					placeAssertionTo = false;
					arrows.get(arrows.size()-1).done();
				}
			}
			repaint();
		}
		//TIME LAPSE
		if (setTimeLapse == true){
			// The row test above excludes time-lapse mode, so this press only starts the width
			// drag and edits no wave.
			getTimeLapseWidth = true;
		}
	}

	public void mouseReleased(MouseEvent e){
		if(moveSelection == true){
			moveSelection = false;
			setCursor(normalCursor);
			// The same rows as in mousePressed: they begin Yspace/2 from the top.
			int nbr = (e.getY() - Signals.Yspace/2) / (Signals.heightUnit + Signals.Yspace);
			if(nbr >= 0 && nbr < signals_2.size()){
				// mouseDragged has already kept selected on the pointer's row, so the offset is
				// often 0 here.
				moveTo(nbr - selected);
				repaint();
			}
		}
		if(getTimeLapseWidth == true){
			getTimeLapseWidth = false;
			setTimeLapse = false;
			// With start 100, end 180 and leftSpace 60, column 1 is 120 and column 2 is 160; after
			// the shift the row holds 40, 60, 100 and 120. The row is then counted and the rows
			// are re-sorted by start.
			timeLapse[nbrTimeLapse][1] = timeLapse[nbrTimeLapse][0] + ((timeLapse[nbrTimeLapse][3] - timeLapse[nbrTimeLapse][0])/4);
			timeLapse[nbrTimeLapse][2] = timeLapse[nbrTimeLapse][0] + 3*(timeLapse[nbrTimeLapse][3] - timeLapse[nbrTimeLapse][0])/4;
			timeLapse[nbrTimeLapse][0] -= Signals.leftSpace;
			timeLapse[nbrTimeLapse][1] -= Signals.leftSpace;
			timeLapse[nbrTimeLapse][2] -= Signals.leftSpace;
			timeLapse[nbrTimeLapse][3] -= Signals.leftSpace;
			nbrTimeLapse++;
			sortTimeLapseArray();
			repaint();
		}
	}

	public void mouseDragged(MouseEvent e){
		if(moveSelection == true){
			modifToSave = true;
			setCursor(moveCursor);
			int nbr = (e.getY() - Signals.Yspace/2) / (Signals.heightUnit + Signals.Yspace);
			if(nbr >= 0 && nbr < signals_2.size()){
				moveTo(nbr - selected);
				// selected follows the moved row so that the next drag step computes its offset
				// from the row's new place.
				selected = nbr;
				repaint();
			}
		}
		if(getTimeLapseWidth == true){
			modifToSave = true;
			// The band's end follows the pointer while the button is held.
			timeLapse[nbrTimeLapse][3] = e.getX();
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e){
		System.out.println("+++");
		
		setCursor(normalCursor);
		
		int nbr = (int)((e.getY() - Signals.Yspace/2.0f)/(Signals.heightUnit + Signals.Yspace));
		
		if(nbr >= 0 && nbr < signals_2.size() && setTimeLapse == false){
			// The old highlight is cleared before the new row is marked.
			signals_2.get(selected).selected = false;
			signals_2.get(nbr).selected = true;
			
			elmt_to_edit = true;
			selected = nbr;
			if(e.getX() < Signals.leftSpace) setCursor(handCursor);
			
			// During arrow placement the open end follows the hovered row and x.
			if(placeAssertionFrom == true) arrows.get(arrows.size()-1).setStart(signals_2.get(nbr), e.getX());
			if(placeAssertionTo == true) arrows.get(arrows.size()-1).setEnd(signals_2.get(nbr), e.getX());
			repaint();
		}
		else{
			if(selected >= 0 && selected < signals_2.size()){
				signals_2.get(selected).selected = false;
				repaint();
			}
		}

		//TIME LAPSE
		if ((setTimeLapse == true) && (getTimeLapseWidth == false)){
			// Before the press, the band is a 1 px marker that follows the pointer.
			timeLapse[nbrTimeLapse][0] =  e.getX();
			timeLapse[nbrTimeLapse][3] =  e.getX()+1;
		}
		
		// Every arrow is deselected, and the nearest one strictly within 8 px becomes
		// assertionIndex.
		int dMin = 8;
		assertionIndex = -1;
		for(int i=0; i<arrows.size(); i++){
			arrows.get(i).selected = false;
			if(arrows.get(i).getDistance(e.getX(), e.getY()) < dMin){
				dMin = arrows.get(i).getDistance(e.getX(), e.getY());
				assertionIndex = i;
			}
		}if(assertionIndex != -1) arrows.get(assertionIndex).selected = true;
	}

	//-------------------------------------------MENUS-----------------------------
	public void popUpMenuInit(){
		// The bus actions act on selected_bus at bus_offset. Clean passes a null name and true to
		// setBusFill, while Fill passes false.
		bus_name.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DialogBox db = new DialogBox(null, "Set bus data name"); //$NON-NLS-1$
				db.showDialog();
				if (db.name != null) signals_2.get(selected_bus).setBusName(bus_offset, db.name);
				repaint();
			}
		});
		bus_fill.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signals_2.get(selected_bus).setBusFill(bus_offset, false);
				repaint();
			}
		});
		bus_clean.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signals_2.get(selected_bus).setBusName(bus_offset, null);
				signals_2.get(selected_bus).setBusFill(bus_offset, true);
				repaint();
			}
		});

		//SIGNAL MENU
		signal_style_bold.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signals_2.get(selected_signal).bold = signal_style_bold.isSelected();
				// Hidden explicitly because clicking the check box does not by itself close the
				// popup.
				signalMenu.setVisible(false);
				repaint();
			}
		});
		signal_style_color_red.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signals_2.get(selected_signal).color = new Color(180,0,0);
				repaint();
			}
		});
		signal_style_color_blue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signals_2.get(selected_signal).color = new Color(0,0,180);
				repaint();
			}
		});
		signal_style_color_orange.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signals_2.get(selected_signal).color = new Color(255,102,50);
				repaint();
			}
		});
		signal_style_color_green.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signals_2.get(selected_signal).color = new Color(0,180,0);
				repaint();
			}
		});
		signal_style_color_black.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signals_2.get(selected_signal).color = Color.black;
				repaint();
			}
		});
		signal_properties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSignalProperties();
				repaint();
			}
		});
		signal_set_values.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog's waveSet is copied over the wave's full length only when the dialog
				// is valid.
				DialogBox db = new DialogBox(null, "Set Wave Values", signals_2.get(selected), true); //$NON-NLS-1$
				db.showDialog();
				if (db.valid == true){
					for(int i=0; i<signals_2.get(selected).wave.length; i++){
						signals_2.get(selected).wave[i] = db.waveSet[i];
					}
				}
				repaint();
			}
		});
		signal_traceDFT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens a DFT view of the right-clicked signal; the panel itself is not repainted.
				new TraceDFT(signals_2.get(selected_signal), ChronoWindow.WIDTH);
			}
		});
		signal_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelected();
				repaint();
			}
		});
	}

	public void editSignalProperties(){
		// The steps run in order: name, period (applied only if the row is already a root), domain
		// for non-clocks, then the clock settings, then clkToQdelay and set-up time.
		if(elmt_to_edit == true){
			DialogBox db = new DialogBox(null, "Properties", signals_2.get(selected)); //$NON-NLS-1$
			db.showDialog();
			if (db.valid == true){
				modifToSave = true;
				if (db.name != null) signals_2.get(selected).name = db.name;
				repaint();
				if (db.freq != -1) changePeriod(db.freq);
				repaint();
				if (signals_2.get(selected).clock != true && db.clockDomain != -1){
					changeSelClockDomain(db.clockDomain);
				}
				repaint();
				if (signals_2.get(selected).clock == true){
					signals_2.get(selected).displayRisingEdges = db.displayRisingEdges;
					signals_2.get(selected).generate(db.beginOnRisingEdge);
					if(db.clockDomain != -1 && db.clkDependency == true){
						if(checkIfSignalIndependent(signals_2.get(selected).id) == true){
							// Ratio and dependsOnClk are set first because changeSelClockDomain
							// acts only on dependent signals and changeClockDomain reads the
							// ratio.
							signals_2.get(selected).ratio = db.ratio;
							signals_2.get(selected).dependsOnClk = true;
							changeSelClockDomain(db.clockDomain);
						}
						else{
							JOptionPane.showMessageDialog(null, signals_2.get(selected).name + " can not depend on " + signals_2.get(getPosFromId(db.clockDomain)).name + " as other clocks depend on " +signals_2.get(selected).name, "Warning", JOptionPane.WARNING_MESSAGE);
						}
					}
					else{
						// While dependsOnClk is still true, the domain is pointed back at the
						// signal's own id; only then is dependsOnClk cleared. This makes the clock
						// a root, so changePeriod accepts the new period.
						signals_2.get(selected).ratio = 1;
						changeSelClockDomain(signals_2.get(selected).id);
						signals_2.get(selected).dependsOnClk = false;
						if (db.freq != -1) changePeriod(db.freq);
					}
					// Dependents of every clock follow any period just changed.
					updateClockDomain();
				}
				signals_2.get(selected).clkToQdelay = db.clkToQdelay;
				repaint();
				if (signals_2.get(selected).bus != true){
					if(db.setUp == false) signals_2.get(selected).setUpTime = 0;
					// Non-bus signals get a set-up time of 8 with the option on, or 0 with it off.
					if(db.setUp == true) signals_2.get(selected).setUpTime = 8;
					repaint();
				}
			}
		}
	}

	public void sortTimeLapseArray(){
		// Ranks each row by pairwise start comparisons and writes the copied rows to their ranks.
		// With starts 50, 20 and 80, the ranks are 1, 0 and 2, giving 20, 50, 80. The strict <
		// keeps equal starts in insertion order.
		int[][] temp = new int[9][4];
		int[] rank = new int[nbrTimeLapse];
		for (int i=0; i<nbrTimeLapse; i++){
			temp[i][0] = timeLapse[i][0];
			temp[i][1] = timeLapse[i][1];
			temp[i][2] = timeLapse[i][2];
			temp[i][3] = timeLapse[i][3];
		}
		for (int i=0; i<nbrTimeLapse; i++){
			rank[i] = i;
			for (int j=0; j<i; j++){
				if (timeLapse[i][0] < timeLapse[j][0]){
					rank[i]--;
					rank[j]++;
				}
			}
		}
		for (int i=0; i<nbrTimeLapse; i++){
			timeLapse[rank[i]][0] = temp[i][0];
			timeLapse[rank[i]][1] = temp[i][1];
			timeLapse[rank[i]][2] = temp[i][2];
			timeLapse[rank[i]][3] = temp[i][3];
		}
	}
}
