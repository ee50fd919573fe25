package useful;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import main.ChronoWindow;

/**
 * Close button of a chronogram tab header: removes the tab holding it and its ChronoPanel.
 */
public class TabButton extends JButton implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JPanel tabComponent;

	public TabButton(JPanel tabComponent) {
		super("x");
		this.tabComponent = tabComponent;
		setPreferredSize(new Dimension(17, 17));
		setMargin(new Insets(0, 0, 0, 0));
		setToolTipText("close this tab");
		setFocusable(false);
		setContentAreaFilled(false);
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		int i = ChronoWindow.tabs.indexOfTabComponent(tabComponent);
		if (i != -1) {
			// the panel goes first, so chrono and the tabs are aligned again when the tab
			// removal moves ChronoWindow.active through stateChanged
			ChronoWindow.chrono.remove(i);
			ChronoWindow.tabs.remove(i);
		}
	}
}
