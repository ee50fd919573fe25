package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import main.ChronoPanel;

import signals.Signals;

//arrow draws in panel Timing Diagram with JAWA, a link between 2 signals.

public class Arrow implements Serializable {

	private static final long serialVersionUID = 1L;

	private ChronoPanel chrono;

	private Signals fromSignal;
	private Signals toSignal;
	private int fromIndex;
	private int toIndex;

	private int x0;
	private int y0;
	private int x1;
	private int y1;
	private int l = 9; // length in pixels of the arrowhead's sides
	private double offsetAngle = Math.PI/5; // pi/5 : 36° between the shaft and each side of the arrowhead
	public boolean selected = false;
	private boolean drawStart = false;
	private boolean drawEnd = false;
	private boolean complete = false;

	public Arrow(ChronoPanel chrono) {

		this.chrono = chrono;
		fromIndex = 1;
		toIndex = 1;
		// The start defaults to the first signal at index 1, so a draw before setStart uses that
		// signal.
		fromSignal = chrono.signals_2.get(0);
		drawStart = true;

	}

	public void setStart(Signals s, int xMouse) {

		drawStart = true;
		fromSignal = s;
		// index of the half-unit under the mouse, counted from leftSpace (at least 1)
		fromIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace + s.widthUnit/4.f )*2.f/s.widthUnit));
		if (s.clkToQdelay) {
			// With clkToQdelay the signal is shifted half a unit, so half a unit is added before
			// rounding; updatePositions takes it back off.
			fromIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace + s.widthUnit/2 + s.widthUnit/4.f )*2.f/s.widthUnit));
		}
	}

	public void setEnd(Signals s, int xMouse) {

		drawStart = false;
		drawEnd = true;
		toSignal = s;
		// index of the half-unit under the mouse, counted from leftSpace (at least 1)
		toIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace + s.widthUnit/4.f )*2.f/s.widthUnit));
		if (s.clkToQdelay) {
			// Same half-unit shift as in setStart, undone in updatePositions.
			toIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace + s.widthUnit/2 + s.widthUnit/4.f )*2.f/s.widthUnit));
		}
	}

	public void done() {
		drawEnd = false;
		complete = true;
	}

	//draws the arrow: its end points while it is being placed, then the line and its head
	public void draw(Graphics g) {

		if (drawStart) {
			updatePositions(true, false);
			g.setColor(Color.BLACK);
			g.fillOval(x0-2,y0-2,5,5);
		}
		if (drawEnd) {
			updatePositions(false, true);
			g.setColor(Color.BLACK);
			g.fillOval(x1-2,y1-2,5,5);
		}
		// The line and head show while the end is being placed and once done() has run; the start
		// dot only shows until setEnd.
		if (drawEnd || complete) {
			if (complete) {
				updatePositions(true, true);
			}
			Graphics2D g2 = (Graphics2D) g;
			// A thick stroke marks selection only on a finished arrow, never while its end is
			// still moving.
			if (!drawEnd && selected) {
				g2.setStroke(new BasicStroke(3));
			} else {
				g2.setStroke(new BasicStroke(1));
			}
			g.setColor(new Color(80, 80, 80));
			g.drawLine(x0, y0, x1, y1);
			//and draw the arrow's head:
			double alpha = (y1 > y0) ? Math.PI/2 : -Math.PI/2;
			if (x1 != x0) { // otherwise the arrow is a vertical line
				// atan only covers -pi/2..pi/2, so pointing left is handled by adding pi below;
				// vertical keeps pi/2 pointing down or -pi/2 pointing up.
				alpha = Math.atan((float)(y1 - y0)/(x1 - x0));
			}
			if (x1 < x0) {
				alpha += Math.PI;
			}
			g.drawLine(
				x1,
				y1,
				(int)(x1 - l * Math.cos(alpha + offsetAngle)),
				(int)(y1 - l * Math.sin(alpha + offsetAngle))
			);
			g.drawLine(
				x1,
				y1,
				(int)(x1 - l * Math.cos(alpha - offsetAngle)),
				(int)(y1 - l * Math.sin(alpha - offsetAngle))
			);
		}
	}

	public void updatePositions(boolean start, boolean end) {
		//timing diagram's coordinates must not begin at 0,0=> leftSpace, Yspace, etc...

		if (start) {

			//compute the exact position of the start point on the signal
			x0 = Signals.leftSpace + fromIndex * fromSignal.widthUnit/2;
			if (fromSignal.clkToQdelay) {
				x0 -= (fromSignal.widthUnit/2);
			}
			y0 = chrono.getPosFromId(fromSignal.id) * (Signals.heightUnit + Signals.Yspace) + Signals.Yspace;

			// Odd indexes sit mid-state on wave[index/2]; e.g. index 5 reads wave[2] and a low
			// level drops to the bottom of the row.
			if (fromIndex%2 != 0) { //know where is placed the start point of the arrow: on an odd state
				if (fromSignal.wave[fromIndex/2] == 0) { //then know if it is a low state signal
					y0 += Signals.heightUnit;
				}
			}
			else { //know where is placed the start point of the arrow: on an even state => on a transition
				// Even indexes sit on a boundary between wave[index/2-1] and wave[index/2]; index
				// 0 would read wave[-1], which the minimum of 1 prevents.
				if (fromSignal.wave[fromIndex/2-1] != fromSignal.wave[fromIndex/2]) { //vertical transition then an edge of the arrow
					y0 += Signals.heightUnit/2;
				}
				else {
					if (fromSignal.wave[fromIndex/2] == 0) { //horizontal transition => low state signal. Same as before.
						y0 += Signals.heightUnit;
					}
				}
			}
		}

		if (end) {

			//compute the exact position of the end point on the signal
			x1 = Signals.leftSpace + toIndex * toSignal.widthUnit/2;
			if (toSignal.clkToQdelay) {
				x1 -= (toSignal.widthUnit/2);
			}
			y1 = chrono.getPosFromId(toSignal.id) * (Signals.heightUnit + Signals.Yspace) + Signals.Yspace;

			if (toIndex%2 != 0) {
				if (toSignal.wave[toIndex/2] == 0) {
					y1 += Signals.heightUnit;
				}
			}
			else {
				if (toSignal.wave[toIndex/2-1] != toSignal.wave[toIndex/2]) { 
					y1 += Signals.heightUnit/2;
				}
				else {
					if (toSignal.wave[toIndex/2] == 0) {
						y1 += Signals.heightUnit;
					}
				}
			}
		}
	}

	public int getDistance(int xMouse, int yMouse) {
		/*
		 * Ax + By + C = 0
		 * y=ax+b
		 * a=(y1-y0)/(x1-x0)
		 * b=y0-a*x0
		 * y-ax-b=0 => y = ax + b 
		 */
		float a = (float)(y1 - y0) / (x1 - x0);
		// A vertical arrow (x1 == x0) gives an infinite slope here, and is handled below.
		float b = y0 - a * x0;

		int distance = (int) (Math.abs(a * xMouse - yMouse + b) / Math.sqrt(1 + a*a));
		// A vertical arrow is measured along x instead, and a mouse more than 2 pixels above or
		// below it counts as far away (1000).
		if (x1 == x0) {
			distance = Math.abs(xMouse - x0);
			if ( (yMouse < (y0 - 2) && yMouse < (y1 - 2)) || (yMouse > (y0 + 2) && yMouse > (y1 + 2)) ) {
				distance = 1000;
			}
		}

		// Mouse more than 2 pixels outside the arrow's x-range counts as far away (1000) even if
		// it lies on the extended line.
		if ( (xMouse < (x0 - 2) && xMouse < (x1 - 2)) || (xMouse > (x0 + 2) && xMouse > (x1 + 2)) ) {
			distance = 1000;
		}

		return distance;
	}

}
