/*
 * Builds a modal dialog centred over the given frame, with one centred line of text above an OK
 * button that disposes the dialog.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal box naming the program; its button closes it.
 */
public class AboutDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	public AboutDialog(JFrame parent){
		super(parent, "A propos", true);

		JLabel texte = new JLabel("FSM GUI by Bricolo  2018  \u00a9", JLabel.CENTER);
		// The empty border adds 20 pixels above and below the text and 30 at each side, and pack
		// sizes the dialog to include them.
		texte.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		add(texte, BorderLayout.CENTER);

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		JPanel bouton = new JPanel();
		bouton.add(ok);
		add(bouton, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(parent);
	}

}
