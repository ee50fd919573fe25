/*
 * Holds a label string with its drawing position, a box set by setHalo and a selection flag; draw
 * paints the string and outlines that box, and textAt tests a mouse point against the same box.
 * Until setHalo is called the box has zero width and height, so textAt matches no point.
 */
package tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import main.ChronoPanel;

//panel Timing Diagram => draw custom references of wires with JAWA.

public class Text implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String text;
	private int x;
	private int y;
	private int xmin, xmax, ymin, ymax, textwidth, textheight;
	private Boolean selected;

	public Text(ChronoPanel chrono) {
	}
	
	public Text(String text) {
		this.text = text;
		x = 0;
		y = 0;
		textwidth = 0;
		textheight = 0;
		this.selected = false;
	}
	
	public void draw(Graphics g) {
		if (selected) {
			g.setColor(Color.RED); //selected text is red, non selected text keeps the caller's colour
		}
		g.drawString(text, x, y);
		System.out.println("----- "+x+" "+y+" "+text);
		g.drawRect(xmin, ymin, textwidth, textheight);
	}

	/**
	 * The mouse coordinates are truncated to int first, and Rectangle.contains counts the left and
	 * top edges as inside but not the right or bottom ones.
	 */
	public boolean textAt(double xmouse, double ymouse) {
		Rectangle r = new Rectangle(xmin, ymin, textwidth, textheight);
		return r.contains(new Point((int)xmouse, (int)ymouse));
	}
	
	public void toggleSelected() {
		selected = !selected;
	}
	
	public void setSelected(boolean select) {
		selected = select;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public int getX() {
		return this.x;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public int getY() {
		return this.y;
	}
	
	public String getText() {
		return this.text;
	}
	
	/**
	 * The box spans xmin to xmin+textwidth and ymin to ymin+textheight; for example xmin 10 and
	 * textwidth 40 cover x from 10 up to 50.
	 */
	public void setHalo(int xmin, int ymin, int xmax, int ymax, int textwidth, int textheight) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
		this.textwidth = textwidth;
		this.textheight = textheight;
	}
}
