package signals;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import main.ChronoPanel;

/**
 * Base for one timing-diagram row; each column stores its level in wave, and a bus also keeps a
 * per-column label and fill flag that apply to the run of equal values starting there.
 */
public abstract class Signals implements Serializable{
	private static final long serialVersionUID = 1L;
	//static : données accessibles sans instance de cette classe
	public static int leftSpace = 80;//place disponible à gauche dans laquelle on écrit les noms de signaux
	public static int Yspace = 20; //espace entre 2 signaux (en Y)
	public static int heightUnit = 25;
	private static int idBank = 0;
	
	// parametres d'affichage de SIGNAUX
	public int id =-1;																//   [stockage]
	public int widthUnit = 20;														//   [stockage] largeur (axe x) d'une colonne (== 1 unité de temps du signal)
	public String name;																//   [stockage] Nom du signal
	public int setUpTime = 0;														//   [stockage] SetUp Time (s'applique uniquement au début d'une occurence)
	public boolean bus = false;														//   [stockage] Le signal est un BUS ?
	public boolean clock = false;
	public boolean dependsOnClk = false;											//   [stockage] Le signal est synchrone ?
	public float ratio = 1;															//   [stockage] (if clock) pourcentage de cycles montants
	public int clockDomainId;														//   [stockage] si dependsOnClk a threadId = clkId
	public boolean selected_for_edit = false;										//   [stockage] clics ?
	public boolean clkToQdelay = false;												//   [stockage] Décalage horizontal (1/2 unité) pour représenter le clkToQdelay
	public boolean displayRisingEdges = false;
	public boolean bold = false; 													//  met en gras
	public Color color = Color.black;
	public String type;
	
	public transient boolean selected = false; //selected dans l'interface : sélection avec la souris
	/**
	 * All three arrays hold 500 columns, but getNextChange, getLastDisplayed and
	 * drawBusFillOptions look at only the first 200.
	 */
	public int[] wave = new int[500]; //wave stocke la valeur de la colonne 
	protected String[] busNames = new String[500];
	protected boolean[] busFill = new boolean[500];

	public abstract void generate(boolean beginOnRisingEdge) ; //a adapter dans les classes file

	//gestion de l'ID d'un signal
	public static void resetIdBank() {
		//resets idBank shared by all signals
		idBank = 0;
	}

	public static void setIdBank(int id) {
		//sets idBank shared by all signals
		idBank = id;
	}

	/**
	 * Each call takes the next shared number, so IDs stay distinct only until resetIdBank or
	 * setIdBank moves the counter back.
	 */
	protected void  setId(){
		id = idBank;
		idBank++;	//makes sure all signals have different IDs
	}

	/**
	 * Turns a pixel x into column (x - leftSpace) / widthUnit, e.g. x=130 with leftSpace 80 and
	 * widthUnit 20 gives column 2; an x left of leftSpace or past column 499 indexes outside wave.
	 */
	public void setWave(int x, boolean toggle) {
		//toggle indique qu'il faut recopier sur toute la ligne
		//x place de la colonne sous x 
		int value; //value se retient 0 --> 1 et != 0 --> 0
		int i = 0 ;
		int newValue = 0;

		// Shifts the click half a column so it lands on the column drawn under the cursor once the
		// clkToQdelay offset is applied.
		if (clkToQdelay) x += widthUnit / 2;
		
		if (!clock){ //if not clock, then nothing happens
			value = wave[(x - leftSpace)/widthUnit];
			if (value == 0) newValue = 1;
			if (value == 1) newValue = 0;
			
			// Runs at least once, so the clicked column always flips; with toggle it keeps
			// flipping while the following columns still hold the old value, and it stops at
			// column 500.
			do {
				wave[(x - leftSpace)/widthUnit + i] = newValue;
				i++;
			} while ((x - leftSpace)/widthUnit + i < 500 && wave[(x - leftSpace)/widthUnit + i] == value && toggle);
			//tant qu'on a la même valeur et que toggle est true on retourne les valeurs colonnes après
			//note : si clk alors il ne se passe rien
			
			if(bus) {
				// Moves an existing label to the start of the run, since after the flip the
				// clicked column may begin a new run.
				if(busNames[(x - leftSpace)/widthUnit] != null) {
					setBusName(x, busNames[(x - leftSpace)/widthUnit]);
				}//si bus et clique sur un busName il ne faut pas le supprimer
				if(busFill[(x - leftSpace)/widthUnit]) setBusFill(x, false);//si bus et clique sur un fill il ne faut pas le supprimer
				//si clk sur case d'un bus déja rempli par un bus name il ne faut pas revenir à  
				while((x - leftSpace)/widthUnit + i< 500) { //la même valeur à travers tout le bus. 
					// On a bus, every column after the flipped run is inverted too, so later runs
					// keep their edges relative to the new value.
					if ( wave[(x - leftSpace)/widthUnit + i] == 0)   wave[(x - leftSpace)/widthUnit + i] = 1;
						else if (wave[(x - leftSpace)/widthUnit + i] == 1) wave[(x - leftSpace)/widthUnit + i]= 0;
						i++;
				}
			}
		}
	}

	/**
	 * The label is written only at the first column of the run; any other labels up to the run's
	 * end are cleared so that the run shows just one.
	 */
	public void setBusName(int x, String s) {
		//Allow to choose name of bus starting from clicked position
		int indice = (x - leftSpace) / widthUnit;
		for(int i = getFirstChange(x); i <= getNextChange(indice); i++) {
			busNames[i] = null; //removes any other name in the bus before
		}
		busNames[getFirstChange(x)] = s;
	}
	
	/**
	 * With clean false the fill of the run is toggled, read from its first column; with clean true
	 * the run's fill is only cleared.
	 */
	public void setBusFill(int x, boolean clean) {
		//Allow to fill color of bus starting from clicked position
		int indice = (x - leftSpace)/widthUnit;
		if(!clean) {
			boolean mem = busFill[getFirstChange(x)]; //allows to recover fill option
			for(int i = getFirstChange(x); i<=getNextChange(indice); i++) {
				busFill[i] = false; //removes any other fill in the bus before
			}
			busFill[getFirstChange(x)] = !mem;
		}else {
			for(int i = getFirstChange(x); i<=getNextChange(indice); i++) {
				busFill[i] = false; //removes any other fill in the bus before
			}
		}
	}
	
	/**
	 * Walks left to the first column of the run of equal values that contains pixel x; stops at
	 * column 0.
	 */
	public int getFirstChange(int x) {
		int indice = (x - leftSpace) / widthUnit;
		int res = indice;
		while(res > 0 && wave[res-1] == wave[res]) res--;
		return res;
	}
	
	public int getIndex(int x) {
		return (x - leftSpace) / widthUnit;
	}

	public int getNextChange(int offset) {
		//returns index where next change will occur 
		//as soon as you reach last index the loop stops
		int i = offset;
		// Stops at column 199 even if the run goes further, so runs are never reported past the
		// first 200 columns.
		while(i < 199 && wave[i+1] == wave[i]) {
			i++;
		}
		return i;
	}
	
	/**
	 * Returns the pixel x after the last whole column that ends more than 10 pixels before
	 * maxWidth, counting at most 200 columns.
	 */
	public int getLastDisplayed(int maxWidth) {
		int res = 0;
		for(int i = 0; i < 200; i++) {
			if(leftSpace + (i + 1) * widthUnit < maxWidth - 10) res++;
		}
		return leftSpace + res * widthUnit;
	}
	
	public void draw(Graphics g, ChronoPanel chrono, int nbr, int maxWidth) {
			Graphics2D g2 = (Graphics2D) g;
			float[] dash1 = {5f};
			float thickness = 1f;
			g.setFont(ChronoPanel.myFont);
			if (bold) {g.setFont(ChronoPanel.myBoldFont);	thickness = 3.0f;}
			Stroke dashed = new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash1, 0);
			if (selected) {												//  Si le signal doit être mis en éviedence ==> fond bleu clair
				g.setColor(new Color(215, 215, 235));
				g.fillRect(0, nbr * (heightUnit + Yspace) + Yspace/2 , maxWidth-15, heightUnit+Yspace);
			}
			g.setColor(color);
			// The translations here must be undone in reverse at the end, because the same
			// Graphics is then used to draw the next row.
			g.translate(0, nbr * (heightUnit + Yspace)+Yspace);
			g.drawString(name, leftSpace - (ChronoPanel.metrics.stringWidth(name)+8), heightUnit-1);	// Affichage nom
			g.translate(leftSpace, 0); 														// Translation agissant uniquement sur drawWave
			g2.setStroke(new BasicStroke(thickness));
			
			if (bus) {drawBusFillOptions(g, 0, maxWidth-15-leftSpace);}// affichage signal, ne s'occupant que des changements ne tombant pas sur des binodes		
			// When time lapses exist, only the parts outside and between them are drawn solid; the
			// parts from timeLapse[i][0] to [i][1] and from [i][2] to [i][3] are drawn dashed.
			if(chrono != null && chrono.nbrTimeLapse > 0) { 
				drawSignalsInInterval(g, 0, chrono.timeLapse[0][0]);
				drawSignalsInInterval(g, chrono.timeLapse[chrono.nbrTimeLapse -1][3], maxWidth-15-leftSpace);
			}else {drawSignalsInInterval(g, 0, maxWidth-15-leftSpace);}
			if(chrono != null) {
				for(int i = 0; i < chrono.nbrTimeLapse; i++) {
					for(int j = 0; j < 3; j++) {
						if (j == 0 || j == 2) {
							g2.setStroke(dashed);
								drawSignalsInInterval(g, chrono.timeLapse[i][j], chrono.timeLapse[i][j + 1]);
							g2.setStroke(new BasicStroke(thickness));
						}
					}
					if(i < chrono.nbrTimeLapse - 1) drawSignalsInInterval(g, chrono.timeLapse[i][3], chrono.timeLapse[i + 1][0]);
				}
			}
		g.translate(-leftSpace, 0);											// Enlève la translation
		g2.setStroke(new BasicStroke());
		g.setFont(ChronoPanel.myFont);
		g.translate(0, -(nbr * (heightUnit + Yspace)+Yspace));
	}
	
	public void drawSignalsInInterval(Graphics g, int min, int max) {
		// Clips to the pixel range [min, max) so that the columns drawn past the range, up to max
		// / widthUnit + 2, stay hidden.
		Rectangle2D drawArea = new Rectangle2D.Float(min , -1, max-min ,heightUnit+3);
		int limit = max / widthUnit + 2;
		g.setClip(drawArea);
		if (bus) g.translate(-setUpTime/2, 0); // décalage d'une demi setUpTime pour un bus
		if (clkToQdelay) g.translate(-widthUnit/2, 0); // décalage du clock to q delay
		for (int i=0;i<limit;i++){
			// A change in level draws a sloped edge that is setUpTime pixels wide; on a bus both
			// slopes are drawn, which gives the crossing shape.
			if (i>0 && wave[i-1] != wave[i]) {
				if (wave[i] == 0 || bus) g.drawLine(i*widthUnit, 0, i*widthUnit+setUpTime, heightUnit);
				if (wave[i] == 1 || bus) g.drawLine(i*widthUnit, heightUnit, i*widthUnit+setUpTime, 0);				
			}else if (setUpTime > 0 || bus) { //binode
				if (wave[i] == 0 || bus) g.drawLine(i*widthUnit, heightUnit, i*widthUnit+setUpTime-1, heightUnit);
				if (wave[i] == 1 || bus) g.drawLine(i*widthUnit, 0, i*widthUnit+setUpTime-1, 0);
			}
			if (wave[i] == 0 || bus) g.drawLine(i*widthUnit+setUpTime, heightUnit, (i+1)*widthUnit-1, heightUnit); 
			if (wave[i] == 1 || bus) g.drawLine(i*widthUnit+setUpTime, 0, (i+1)*widthUnit-1, 0);
			}
		if (bus) g.translate(setUpTime/2, 0); // Remise à 0 de la translation pour le prochain clk
		if (clkToQdelay) g.translate(widthUnit/2, 0); // Remise à 0 de la translation pour le prochain clk
		g.setClip(null);
	}
	
	public void drawBusFillOptions(Graphics g, int min, int max) {
		Rectangle2D drawArea = new Rectangle2D.Float(min , 0, max-min ,heightUnit+1);
		g.setClip(drawArea);
		if (bus) g.translate(-setUpTime/2, 0); // décalage d'une demi setUpTime pour un bus
		if (clkToQdelay) g.translate(-widthUnit/2, 0); // décalage du clock to q delay
		for(int i = 0; i < 200; i++) {
			int left = i * widthUnit + setUpTime;
			if(i == 0) left = 0;
			int endData = (getNextChange(i) + 1) * widthUnit;
			
			if(busFill[i]) {
				// Each colour channel is lightened by 150 and capped at 255 for the fill.
				g.setColor(new Color(Math.min(color.getRed() + 150,255),Math.min(color.getGreen() + 150,255),Math.min(color.getBlue() + 150,255)));
				g.fillRect(left, 0, endData - left, heightUnit);
				int start = setUpTime / 2;
				// Draws the tapered ends of the fill inside the setUpTime edge; the first column
				// and a run that ends at the last displayed column get no taper.
				if(left != 0 && setUpTime != 0) {
					for(int j = 0; j < start; j++) {
						g.drawLine(left - start + j, heightUnit / 2 - j*heightUnit/(2*start), left - start + j, heightUnit / 2 + j*heightUnit/(2*start));
					}
				}
				if(endData != getLastDisplayed(max) && setUpTime != 0) {
					for(int j = start; j >= 0; j--) {
						g.drawLine(endData + start - j, heightUnit / 2 - j*heightUnit/(2*start), endData + start - j, heightUnit / 2 + j*heightUnit/(2*start));
					}
				}
				g.setColor(color);
			}
			if(busNames[i] != null) {
				endData = Math.min((getNextChange(i) + 1) * widthUnit, getLastDisplayed(max));
				g.drawString(busNames[i], (left + endData) / 2 - ChronoPanel.metrics.stringWidth(busNames[i]) / 2, heightUnit - 8);
			}
		}
		if (bus) g.translate(setUpTime/2, 0); // Remise à 0 de la translation pour le prochain clk
		if (clkToQdelay) g.translate(widthUnit/2, 0); // Remise à 0 de la translation pour le prochain clk
		g.setClip(null);
	}
}
