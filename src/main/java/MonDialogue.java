/*
 * Builds a dialog with two labelled text fields and two buttons, and keeps one array as its
 * result. initialise stores the caller's own array and copies its elements into the fields. Valid
 * replaces the stored array with a new one built from the fields. Both buttons dispose the dialog,
 * so the caller reads getDonnees once the dialog has closed.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Preferences box: a number and a name. initialise gives the values as {Integer, String};
 * getDonnees hands back what the user left after Valid, the given values otherwise.
 */
public class MonDialogue extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;

	private JTextField nombre = new JTextField(10);
	private JTextField nom = new JTextField(10);

	private JButton valid = new JButton("Valid");
	private JButton cancel = new JButton("Cancel");

	/**
	 * Null until initialise runs, then either the caller's array or the one Valid built.
	 */
	private Object donnees[];

	public MonDialogue(Frame parent, String titre, boolean modal){
		super(parent, titre, modal);

		JPanel champs = new JPanel(new GridLayout(2, 2, 5, 5));
		champs.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		champs.add(new JLabel("Nombre"));
		champs.add(nombre);
		champs.add(new JLabel("Nom"));
		champs.add(nom);

		JPanel boutons = new JPanel();
		boutons.add(valid);
		boutons.add(cancel);
		valid.addActionListener(this);
		cancel.addActionListener(this);

		add(champs, BorderLayout.CENTER);
		add(boutons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public void initialise(Object valeurs[]){
		donnees = valeurs;
		// The empty-string prefix turns any first element into text, so Integer 5 gives "5" and a
		// null element gives "null".
		nombre.setText("" + valeurs[0]);
		// The second element must be a String or null, else the cast throws ClassCastException.
		nom.setText((String) valeurs[1]);
	}

	public Object[] getDonnees(){
		return donnees;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == valid)
		{
			// Integer.valueOf throws NumberFormatException on text such as "7a", and the exception
			// leaves the method before dispose; trim lets " 7 " through as 7.
			donnees = new Object[]{Integer.valueOf(nombre.getText().trim()), nom.getText()};
		}
		// After Cancel, donnees is still the array given to initialise.
		dispose();
	}

}
