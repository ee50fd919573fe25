import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Buttons choosing the drawing action that the next click on the panel applies. An empty string
 * means no action is selected.
 */
public class Toolbar extends JToolBar implements ActionListener{

	private static final long serialVersionUID = 1L;

	private String action_selected = "";

	private JButton state = new JButton("State");
	private JButton transition = new JButton("Transition");

	public Toolbar(){
		// les boutons ne prennent pas le focus : les touches restent a la fenetre
		state.setFocusable(false);
		transition.setFocusable(false);
		state.addActionListener(this);
		transition.addActionListener(this);
		add(state);
		add(transition);
	}

	public void actionPerformed(ActionEvent e) {
		action_selected = e.getActionCommand();
		split02.transfert_set(action_selected);
	}

	public String get_action_selected(){
		return action_selected;
	}

	public void set_action_selected(String action){
		action_selected = action;
	}

}
