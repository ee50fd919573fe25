/*
 * Shows a left-aligned row of three labels whose texts the setters rewrite. The click label is the
 * only one with stored state, a count that starts at zero and rises by one on each call.
 */
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar: pointer coordinates (-1, -1 outside the panel), click count, pointer inside or not.
 */
public class StatusPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	private JLabel coordinates = new JLabel("x: -1  y: -1");
	private JLabel clicks = new JLabel("Clicks: 0");
	private JLabel in_out = new JLabel("Inside: no");

	private int click_count = 0;

	public StatusPanel(){
		// Leaves 20 pixels between labels and 2 above and below them.
		setLayout(new FlowLayout(FlowLayout.LEFT, 20, 2));
		add(coordinates);
		add(clicks);
		add(in_out);
	}

	public void setCoordinates(int x, int y){
		coordinates.setText("x: " + x + "  y: " + y);
	}

	public void incrementClickCount(){
		click_count++;
		clicks.setText("Clicks: " + click_count);
	}

	public void setInOut(String val){
		in_out.setText("Inside: " + val);
	}

}
