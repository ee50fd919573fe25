/*
 * Models an arrow drawn between two points on signal waveforms in a ChronoPanel, built up by mouse
 * clicks. setStart picks the tail, setEnd the head (shown while dragging) and done freezes it,
 * while draw repaints the dot or line for the current stage. Both ends are kept as half-unit
 * indices into a signal's wave, and updatePositions turns them into pixels on each paint, so a
 * finished arrow follows its signals when rows move. getDistance lets the panel hit-test the
 * finished segment.
 */
package tormeDex;

import main.ChronoPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import signals.Signals;

public class Arrow implements Serializable{
	private static final long serialVersionUID = 1L;
	private ChronoPanel chrono;
	private Signals fromSignal,toSignal;
	private int fromIndex,toIndex;
	private int x0,y0,x1,y1;
	private int l = 9;
	private double offsetAngle = Math.PI/5;
	public boolean selected = false;
	private boolean drawStart = false;
	private boolean drawEnd = false;
	private boolean complete=false;
	
	/**
	 * Begins with the tail on the first signal at index 1 with its dot shown, so chrono.signals_2
	 * must not be empty.
	 */
	public Arrow(ChronoPanel chrono) {
		this.chrono=chrono;
		fromIndex=1;toIndex=1;
		fromSignal = chrono.signals_2.get(0);
		drawStart=true;
	}
	
	public void setStart(Signals s, int xMouse){
		drawStart=true;
		fromSignal = s;
		// Rounds the mouse x to the nearest half unit, ties going up: with widthUnit 40 and 45 px
		// past leftSpace, (45+10)*2/40 = 2.75 gives index 2, which is 40 px. The floor of 1 keeps
		// wave[index/2-1] in range for even indices.
		fromIndex = Math.max(1,(int)((xMouse - Signals.leftSpace + s.widthUnit/4.0f)*2/s.widthUnit));
		if(s.clkToQdelay)
			fromIndex = Math.max(1,(int)((xMouse - Signals.leftSpace + s.widthUnit/2+ s.widthUnit/4.0f)*2/s.widthUnit));
	}
	
	public void setEnd(Signals s, int xMouse){
		drawStart=false;
		drawEnd = true;
		toSignal =s;
		toIndex = Math.max(1,(int)((xMouse - Signals.leftSpace + s.widthUnit/4.0f)*2/s.widthUnit));
		if(s.clkToQdelay)
			toIndex = Math.max(1,(int)((xMouse - Signals.leftSpace + s.widthUnit/2 + s.widthUnit/4.0f)*2/s.widthUnit));
	}
	
	/**
	 * After this, draw recomputes both ends on every paint and only a finished arrow can be drawn
	 * bold.
	 */
	public void done(){
		drawEnd=false;
		complete = true;
	}
	
	
	
	public void draw(Graphics g){
		if(drawStart){
			updatePositions(true, false);
			g.setColor(Color.black);
			g.fillOval(x0-2, y0-2, 5, 5);
		}
		if(drawEnd){
			updatePositions(false, true);
			g.setColor(Color.black);
			g.fillOval(x1-2, y1-2, 5, 5);
		}
		if(drawEnd || complete){
			if(complete)
				updatePositions(true, true);
			Graphics2D g2 = (Graphics2D) g;
			if(!drawEnd && selected)
				g2.setStroke(new BasicStroke(3));
			else
				g2.setStroke(new BasicStroke(1));
			g.setColor(new Color(80,80,80));
			g.drawLine(x0, y0, x1, y1);
			// A vertical line has no finite slope, so alpha points up or down along it; atan alone
			// covers only right-pointing lines, hence the added PI when x1 < x0.
			double alpha = (y1 > y0) ? Math.PI/2 : -Math.PI/2;
			if(x1 != x0)
				alpha = Math.atan((float)(y1-y0) / (x1-x0));
			if(x1 < x0)
				alpha += Math.PI;
			// The two head strokes run l pixels back from the tip at offsetAngle either side of
			// the line.
			g.drawLine(x1, y1, (int)(x1 - l*Math.cos(alpha+offsetAngle)), (int)(y1 - l*Math.sin(alpha+offsetAngle)));
			g.drawLine(x1, y1, (int)(x1 - l*Math.cos(alpha-offsetAngle)), (int)(y1 - l*Math.sin(alpha-offsetAngle)));
		}
	}
	
	public void updatePositions(boolean start,boolean end){
		if(start){
			//start
			x0 = Signals.leftSpace + fromIndex*fromSignal.widthUnit/2;
			if(fromSignal.clkToQdelay)
				x0-=fromSignal.widthUnit/2;
			// Row top comes from the signal's current row position, so reordering signals moves
			// the arrow with them.
			y0 = chrono.getPosFromId(fromSignal.id)*(Signals.heightUnit+Signals.Yspace) + Signals.Yspace;
			// Odd indices are mid-period and sit on the low level (heightUnit lower) when that
			// period is 0; even indices are period boundaries and sit halfway when the
			// neighbouring periods differ.
			if(fromIndex%2 != 0){
				if(fromSignal.wave[fromIndex/2]==0)
					y0+=Signals.heightUnit;
			}else if(fromSignal.wave[fromIndex/2-1]!=fromSignal.wave[fromIndex/2])
				y0+=Signals.heightUnit/2;
			else if(fromSignal.wave[fromIndex/2]==0)
				y0+=Signals.heightUnit;
		}
		if(end){
			//end
			x1 = Signals.leftSpace + toIndex*toSignal.widthUnit/2;
			if(toSignal.clkToQdelay)
				x1-=toSignal.widthUnit/2;
			
			y1 = chrono.getPosFromId(toSignal.id)*(Signals.heightUnit+Signals.Yspace) + Signals.Yspace;
			if(toIndex%2 != 0){
				if(toSignal.wave[toIndex/2]==0)
					y1+=Signals.heightUnit;
			}else if(toSignal.wave[toIndex/2-1]!=toSignal.wave[toIndex/2])
				y1+=Signals.heightUnit/2;
			else if(toSignal.wave[toIndex/2]==0)
				y1+=Signals.heightUnit;
		}
	}
	
	public int getDistance(int xMouse, int yMouse){
		// Point-to-line distance from the slope form; when x0 equals x1 the slope is infinite, so
		// the distance is taken along x, and far away (1000) beyond 2 pixels above or below.
		float a = (float)(y1 - y0)/(x1 - x0);
		float b = y0 - a*x0;
		int distance = (int)(Math.abs(a*xMouse - yMouse + b)/Math.sqrt(1+a*a));
		if(x1 == x0){
			distance = Math.abs(xMouse - x0);
			if((yMouse<(y0-2) && yMouse<(y1-2)) || (yMouse>(y0+2) && yMouse>(y1+2)))
				distance = 1000;
		}
		// Points beyond the segment's x-range, widened by 2 pixels, count as far, so only the
		// segment itself is hit rather than the infinite line.
		if((xMouse<(x0-2) && xMouse<(x1-2)) || (xMouse>(x0+2) && xMouse>(x1+2)))
			distance = 1000;
		return distance;
	}

}
