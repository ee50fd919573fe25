/*
 * Starts the program by creating a ChronoWindow and keeping it in the static window field.
 */
package main;

import javax.swing.JFrame;

public class Main extends JFrame{
	
	private static final long serialVersionUID = 1L;
		
	public static ChronoWindow window;
	static public String version = "2.3" ;
	
	public Main(){
		window = new ChronoWindow();
	}
	
	public static void main(String[] args){
		new Main();
	}
	
}
