package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import main.ChronoPanel;

import signals.Signals;

/**
 * Dashed guides that drop from one signal through the rows below at each rising edge.
 */
public class VertLines {

	private int Xstart; // where begins the signal (at which pixel)
	private int Xend; // where it ends
	private int startNum; // the number of the signal when put in up-down order
	private int endNum; // the number of the last signal
	private Signals s; // the signal taken

	public VertLines(Signals s, int Xstart, int Xend, int startNum, int endNum) {
		this.s = s;
		this.Xstart = Xstart;
		this.Xend = Xend;
		this.startNum = startNum;
		this.endNum = endNum;
	}

	//paints light grey vertical line at each change of state from 0 to 1
	public void draw(Graphics g, ChronoPanel chrono) {
		Graphics2D g2 = (Graphics2D) g;
		final float dash1[] = {5.0f}; 
		final Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f); 
		g2.setStroke(dashed);
		g2.setColor(new Color(150, 150, 150));
		
		// One step per full unit from Xstart to Xend inclusive; wave needs one entry past the last
		// step, read as index+1.
		for (int index = 0; index <= (Xend-Xstart)/s.widthUnit; index++) {
			boolean inTimeLapse = false;
			for (int i = 0 ; i < chrono.nbrTimeLapse ; i++) {
				for (int j = 0 ; j <3 ; j++) {
					//we check if this is in the timelapse position
					if (((Xstart + index*s.widthUnit - Signals.leftSpace) > chrono.timeLapse[i][0]) && ((Xstart + index*s.widthUnit - Signals.leftSpace) < chrono.timeLapse[i][3])) {
						inTimeLapse = true;
					}
				}
			}
			//we draw the vertical line only when we have a low state and the next is a high state
			if (!inTimeLapse) {
				if (s.wave[index] == 0 && s.wave[index+1] == 1) {
					g.drawLine(
						Xstart + index*s.widthUnit, 
						(startNum + 1)*(Signals.Yspace + Signals.heightUnit), 
						Xstart + index*s.widthUnit, 
						endNum*(Signals.Yspace + Signals.heightUnit) + 5
					);
				}
			}
		}
		// Resets the stroke and colour so later painting is not dashed.
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(1));
	}
	
}
