package tormeDex;

import java.awt.FlowLayout;

import useful.TabButton;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

//helps on the tab creation with the X-button
public class ButtonTabComponent extends JPanel {
		private static final long serialVersionUID = 1L;
		private JLabel titleLabel;
		
        /**
         * The index argument is not used here.
         */
        public ButtonTabComponent(String title,int index) {
            //unset default FlowLayout' gaps
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);

            titleLabel = new JLabel(title);
            add(titleLabel);
            //add more space between the label and the button
            titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
            //tab button
            TabButton button = new TabButton(this);
            add(button);
            //add more space to the top of the component
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        }
        
        //sets the name of the title label
        public void changeTitle(String title){
        	titleLabel.setText(title);
        }
      
    }
