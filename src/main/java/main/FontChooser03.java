/*
 * Opens a modal dialog on the text font and color of the entry of ChronoWindow.chrono at index
 * ChronoWindow.active, and keeps the user's choice in two fields. Valid builds a new Font from
 * family, style index and size and reads the color chooser. Cancel and the close button leave the
 * opening values. The caller shows the dialog, which blocks until it is hidden or closed, then
 * reads getDonnees.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Choix de la police et de la couleur des textes du chronogramme actif.
 * getDonnees() rend {Font, Color} : le choix apres Valid, les valeurs d'ouverture sinon.
 */
public class FontChooser03 extends JDialog {

	private static final long serialVersionUID = 1L;

	private String[] styles = { "Plain", "Bold", "Italic", "Bold Italic" };

	private JComboBox<String> familyBox = new JComboBox<String>( GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames() );
	private JComboBox<String> styleBox = new JComboBox<String>( styles );
	private JSpinner sizeSpinner;
	private JColorChooser colorChooser;

	private Font font;
	private Color color;

	public FontChooser03( JFrame f ) {
		super( f, "Text settings", true );
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

		// POLICE ET COULEUR ACTUELLES DU CHRONOGRAMME ACTIF
		font = ChronoWindow.chrono.get( ChronoWindow.active ).textFont;
		// Both values are read once, when the dialog is built, so it has to be created after
		// active points at the wanted chronogram.
		color = ChronoWindow.chrono.get( ChronoWindow.active ).textColor;

		// The combo box is not editable, so a family missing from its list leaves the first family
		// selected, and Valid would then use that one.
		familyBox.setSelectedItem( font.getFamily() );
		// Font styles PLAIN, BOLD, ITALIC, BOLD|ITALIC are 0..3, the indexes of styles
		styleBox.setSelectedIndex( font.getStyle() );
		// Accepts 1 to 200 in steps of 1; SpinnerNumberModel throws IllegalArgumentException if
		// the current size lies outside that range.
		sizeSpinner = new JSpinner( new SpinnerNumberModel( font.getSize(), 1, 200, 1 ) );
		colorChooser = new JColorChooser( color );

		JPanel fontContent = new JPanel();
		fontContent.setBorder( BorderFactory.createTitledBorder( "Font" ) );
		fontContent.add( familyBox );
		fontContent.add( styleBox );
		fontContent.add( sizeSpinner );

		JPanel control = new JPanel();
		JButton ok = new JButton( "Valid" );
		// Pressing Enter in the dialog triggers Valid.
		getRootPane().setDefaultButton( ok );
		ok.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				// The spinner's value is an Integer, and styleBox's index is passed as the Font
				// style.
				font = new Font( (String)familyBox.getSelectedItem(), styleBox.getSelectedIndex(), (Integer)sizeSpinner.getValue() );
				color = colorChooser.getColor();
				// The dialog is hidden, not disposed, so the modal setVisible(true) returns and
				// the caller can still read font and color.
				setVisible( false );
			}
		});
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				setVisible( false );
			}
		});
		control.add( ok );
		control.add( cancel );

		getContentPane().add( fontContent, BorderLayout.NORTH );
		getContentPane().add( colorChooser, BorderLayout.CENTER );
		getContentPane().add( control, BorderLayout.SOUTH );
		pack();
		setLocationRelativeTo( null );
	}

	public Object[] getDonnees() {
		// Returns a new array on each call, holding whatever font and color the fields hold at
		// that moment.
		return new Object[]{ font, color };
	}
}
