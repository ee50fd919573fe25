/*
 * Draws dashed grey vertical guide lines at each rising edge (a 0 period followed by a 1) of one
 * signal between Xstart and Xend. Each line runs from below row startNum down to row endNum plus 5
 * pixels, and edges strictly inside a time-lapse range are skipped. The stroke is reset to solid
 * black afterwards.
 */
package tormeDex;

import main.ChronoPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import signals.Signals;

public class VertLines{
	private int Xstart;
	private int Xend;
	private int startNum,endNum;
	private Signals s;
	
	public VertLines(Signals s, int Xstart, int Xend, int startNum,int endNum){
		this.s=s;
		this.Xstart=Xstart;
		this.Xend=Xend;
		this.startNum=startNum;
		this.endNum=endNum;
	}
	
	public void draw(Graphics g,ChronoPanel chrono){
		Graphics2D g2 = (Graphics2D) g;
		float[] dash1 = { 5f };
		Stroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 10, dash1, 0);
		g2.setStroke(dashed);
		g2.setColor(new Color(150,150,150));
		// Steps one width unit at a time and reads wave[dec+1], so wave needs at least
		// (Xend-Xstart)/widthUnit+2 entries.
		for(int dec = 0;dec<=(Xend-Xstart)/s.widthUnit;dec++){
			boolean inTimeLapse=false;
			for(int i=0;i<chrono.nbrTimeLapse;i++)
				for(int j=0;j<3;j++)
					if(Xstart+dec*s.widthUnit - Signals.leftSpace> chrono.timeLapse[i][0] && Xstart+dec*s.widthUnit - Signals.leftSpace< chrono.timeLapse[i][3])
						inTimeLapse=true;
			if(!inTimeLapse)
				if(s.wave[dec]==0 && s.wave[dec+1]==1)
					g.drawLine(Xstart + dec*s.widthUnit, (startNum+1)*(Signals.Yspace+ Signals.heightUnit), Xstart + dec*s.widthUnit, (endNum)*(Signals.Yspace+ Signals.heightUnit)+5);
		}
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(1));
	}
}
