/*
 * Builds a modal Swing dialog that edits one signal's settings and hands the chosen values back
 * through public fields. The constructor picks one of three layouts: the full editor, a name-only
 * editor, or a single text field of wave values. Listeners copy checkbox and slider state into the
 * fields as the user acts. The Valid handler reads the remaining inputs, sets valid to true and
 * hides the dialog, so the caller reads the fields once showDialog returns. Cancel sets valid to
 * false.
 */
package chrono;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import signals.Clock;
import signals.Signals;

public class DialogBox extends JDialog{

	private static final long serialVersionUID = 1L;
	
	private JLabel clockLabel; //Label displayed left of the select clock JComboBox.
	
	private JTextField nameField; //Name field display in the name selector.
	private JTextField ratioField; 
	private JTextField waveField;
	
	private JComboBox clockBox;
	private JComboBox clockForRatioBox;
	
	private JCheckBox displayRisingEdgesBox;
	private JCheckBox beginOnRisingEdgeBox;
	private JCheckBox setUpBox;
	private JCheckBox clkToQdelayBox;
	private JCheckBox clockDependencyBox;

	
	private JPanel content; //Panel content of all other panel (main panel of the window).
	private JPanel nameContent,clockContent,ratioContent,sliderContent,waveContent; //which contain differents panels (axcepted main)
	
	public boolean valid = false; //true if the Valid Button is pushed. false if the Cancel Button is pushed. 
	public boolean displayRisingEdges; 
	public boolean beginOnRisingEdge;
	public String name;
	/**
	 * Stays -1 unless Valid is pressed for a clock with the dependency box checked, or for a
	 * non-clock signal that depends on a clock.
	 */
	public	int clockDomain = -1;
	public float ratio;
	public boolean clkDependency;
	
	/**
	 * Starts at the signal's widthUnit and then holds the slider value after each move, which lies
	 * within 5..105.
	 */
	public int freq = -1;
	
	public boolean setUp = false;
	public boolean clkToQdelay = false;
	
	/**
	 * Allocated with 63 slots only by the wave-values constructor and filled by its Valid handler;
	 * the other layouts leave it null.
	 */
	public int[] waveSet;
	
	/**
	 * Set by the name-only constructor before initComponent runs. The visibility rules at the end
	 * of initComponent then hide every panel except the name.
	 */
	private boolean onlyName = false;
	
	private boolean clock = false;
	
	private boolean dependsOnClk = false;
	
	/**
	 * Maps a clockBox index to the id of the clock shown there, and clockDomainForRatioId does the
	 * same for clockForRatioBox; each holds 50 entries.
	 */
	private int[] clockDomainId = new int[50];
	private int[] clockDomainForRatioId = new int[50];
	

	/**
     * DialogBox containt : the Clock Domain selected, the name of the signal and the period.
     * @param frame : the frame in front of the Diagbox
     * @param title : the title to be display on the top window border.
     */
	public DialogBox(JFrame frame, String title, Signals signal){
		super(frame,title, true);
		
		setSize(230,300);
		setLocationRelativeTo(null);
		setResizable(false);
		// Closing through the window border disposes the dialog without touching valid, so it
		// keeps its false default.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		initComponent(signal);
	}
	
	/**
     * DialogBox containt only : the name
     * @param frame : the frame in front of the Diagbox
     * @param title : the title to be display on the top window border.
     */
	public DialogBox(JFrame frame, String title){
		super(frame,title, true);
		
		// Must be set before initComponent, which reads it when deciding which panels to show.
		this.onlyName = true;
		
		setSize(250,200);
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		initComponent(new Clock("",20));
	}
	
	public DialogBox(JFrame frame, String title, Signals signal, boolean values){
		super(frame,title, true);
		
		setSize(400,150);
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.waveSet = new int[63];
		
		// Only the wave panel is built here. initComponent is never called, so the fields it sets
		// up stay null and only valid and waveSet carry results.
		displayValueField(signal);
	}
	
	/**
	 * The dialog is modal, so setVisible blocks until Valid or Cancel hides it or the window is
	 * closed; the public fields are ready to read when this returns.
	 */
	public void showDialog(){
		setVisible(true);
	}
	
	
	private void initComponent(Signals signal){	
		
		//All the components are initialized
		content = new JPanel();
		nameContent = new JPanel();
		clockContent = new JPanel();
		ratioContent = new JPanel();
		sliderContent = new JPanel();
		
		// Kept in fields because the Valid handler uses them to decide which combo box supplies
		// clockDomain.
		clock = signal.clock;
		dependsOnClk = signal.dependsOnClk;
		
		nameField = new JTextField(signal.name);
		nameField.setPreferredSize(new Dimension(100, 25));
		nameContent.setBorder(BorderFactory.createTitledBorder("Set name"));
		nameContent.add(nameField);
		
		displayRisingEdgesBox = new JCheckBox("Display Rising Edges");
		displayRisingEdgesBox.setSelected(signal.displayRisingEdges);
		this.displayRisingEdges = signal.displayRisingEdges;
		displayRisingEdgesBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				displayRisingEdges = displayRisingEdgesBox.isSelected();
			}
		});
		
		beginOnRisingEdgeBox = new JCheckBox("Begin on Rising Edge");
		// The box starts checked when the first wave value is 1.
		beginOnRisingEdgeBox.setSelected(signal.wave[0] == 1);
		this.beginOnRisingEdge = signal.wave[0] == 1;
		beginOnRisingEdgeBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				beginOnRisingEdge = beginOnRisingEdgeBox.isSelected();
			}
		});
		
		JSlider slide = new JSlider();
		slide.setMaximum(105);
		slide.setMinimum(5);
		slide.setValue(signal.widthUnit);
		freq = signal.widthUnit;
		slide.setPaintTicks(true);
		slide.setPaintLabels(true);
		slide.setMinorTickSpacing(10);
		slide.setMajorTickSpacing(20);
		slide.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				JSlider source = (JSlider)e.getSource();
				freq = source.getValue();
				sliderContent.setBorder(BorderFactory.createTitledBorder("Period: " +freq));
				
			}
		});
 		
		sliderContent.setBorder(BorderFactory.createTitledBorder("Period: " +signal.widthUnit));
		sliderContent.add(slide);
		
		clockDependencyBox = new JCheckBox("Create clock dependency");
		clockDependencyBox.setSelected(signal.dependsOnClk);
		clockDependencyBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				// Checked shows the ratio panel and hides the period slider; unchecked does the
				// reverse. Only visibility changes here, since the Valid handler reads the box
				// state itself.
				sliderContent.setVisible(!clockDependencyBox.isSelected());
				ratioContent.setVisible(clockDependencyBox.isSelected());				
			}
		});
	
		/**
		 * Initialize the two JComboboxes.
		 */
		int selectedIndex = 0;
		int selectedIndexForRatio = 0;
		int temp = 0;
		int tempForRatio = 0;
		boolean clkDomainEmpty = true;
		boolean clkDomainForRatioEmpty = true;
		clockBox = new JComboBox();
		clockForRatioBox = new JComboBox();
		// Walks the signals of the entry at ChronoFrame.active. Every clock goes into clockBox. A
		// clock also goes into clockForRatioBox when it is not the edited signal and does not
		// itself depend on a clock. temp and tempForRatio count the items added, so each id lands
		// at its combo index.
		for(int i = 0; i < ChronoFrame.chrono.get(ChronoFrame.active).signals_2.size(); i++){
			if(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).clock){
				clockBox.addItem(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).name);
				clockDomainId[temp] = ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).id;
				// Preselects the clock whose id matches the signal's current clockDomainId; with
				// no match, index 0 stays selected.
				if(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).id == signal.clockDomainId){
					selectedIndex = temp;
				}
				temp++;
				clkDomainEmpty = false;
				
				if(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).id != signal.id && !ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).dependsOnClk){
					clockForRatioBox.addItem(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).name);
					clockDomainForRatioId[tempForRatio] = ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).id;
					clkDomainForRatioEmpty = false;
					if(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i).id == signal.clockDomainId){
						selectedIndexForRatio = tempForRatio;
					}
					tempForRatio++;
				}
			}
		}
		// With no clock, a single null item is added. The empty flags also hide the ratio panel
		// and disable the dependency box further down.
		if(clkDomainEmpty){
			clockBox.addItem(null);
		}else{
			clockBox.setSelectedIndex(selectedIndex);
		}
		if(clkDomainForRatioEmpty){
			clockForRatioBox.addItem(null);
		}else{
			clockForRatioBox.setSelectedIndex(selectedIndexForRatio);
		}
		
		clockLabel = new JLabel("Select clock :");
		clockContent.setBorder(BorderFactory.createTitledBorder("Clock Domain"));
			
		clockContent.add(clockLabel);
		clockContent.add(clockBox);
		
		/**
		 * Initialize the clock Domain ratio.
		 */
		ratioField = new JTextField(Float.toString(signal.ratio));
		ratioField.setPreferredSize(new Dimension(100, 25));
		ratioContent.setBorder(BorderFactory.createTitledBorder("Clock Domain Ratio"));

		ratioContent.add(clockForRatioBox);
		ratioContent.add(ratioField);
			
		setUpBox = new JCheckBox("Add setup time");
		// setUp starts true only when the signal already has a positive setup time.
		if(signal.setUpTime > 0){
			setUpBox.setSelected(true);
			setUp = true;
		}
		
		setUpBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				setUp = setUpBox.isSelected();
			}
		});
		
		clkToQdelayBox = new JCheckBox("Left shift");
		clkToQdelayBox.setSelected(signal.clkToQdelay);
		clkToQdelay = signal.clkToQdelay;
		
		clkToQdelayBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				clkToQdelay = clkToQdelayBox.isSelected();
			}
		});
		JPanel control = new JPanel();	
		JButton okButton = new JButton("Valid");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				name = nameField.getText();
				// A clock with the dependency box checked takes clockDomain from clockForRatioBox,
				// together with the parsed ratio. A non-clock signal that depends on a clock takes
				// it from clockBox. In any other case, clockDomain and ratio are left unchanged.
				if(clock){
					if(clockDependencyBox.isSelected()){
						clockDomain = clockDomainForRatioId[clockForRatioBox.getSelectedIndex()];
						ratio = Float.parseFloat(ratioField.getText());
						clkDependency = true;
					}else{
						clkDependency = false;
					}
				}else if(dependsOnClk){
					clockDomain = clockDomainId[clockBox.getSelectedIndex()];
				}
				valid = true;
				// Hides rather than disposes, which returns control to the showDialog caller with
				// the fields filled.
				setVisible(false);
			}
		});
			
		JButton cancelBouton = new JButton("Cancel");
		cancelBouton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				valid = false;
				setVisible(false);
			}
		});
		/**
		 * Add the JComboBoxes, checkboxes, periodSlider and some labels to the contents pane. 
		 */
		content.add(nameContent);
		content.add(displayRisingEdgesBox);
		content.add(beginOnRisingEdgeBox);
		content.add(clockContent);
		content.add(clockDependencyBox);
		content.add(sliderContent);
		content.add(ratioContent);
		content.add(setUpBox);
		content.add(clkToQdelayBox);
		control.add(okButton);
		control.add(cancelBouton);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(control, BorderLayout.SOUTH);
		
		nameContent.setVisible(true);
		// Most options need a signal whose id is not -1 and a layout that is not name-only. The
		// edge checkboxes and the dependency box show only for clocks. Non-clock signals get the
		// setup box (not for buses) and the left-shift box.
		displayRisingEdgesBox.setVisible(signal.clock && !this.onlyName && signal.id != -1);
		beginOnRisingEdgeBox.setVisible(signal.clock && !this.onlyName && signal.id != -1);
		clockContent.setVisible(!signal.clock && signal.dependsOnClk && !this.onlyName);
		clockDependencyBox.setVisible(signal.clock && !this.onlyName && signal.id != -1);
		clockDependencyBox.setEnabled(!clkDomainForRatioEmpty && signal.id != -1);
		// The slider shows for any signal that does not depend on a clock. The ratio panel shows
		// for a dependent clock only when at least one clock was listed.
		sliderContent.setVisible(!signal.dependsOnClk && !this.onlyName);
		ratioContent.setVisible(signal.clock && signal.dependsOnClk && !clkDomainEmpty && !this.onlyName);
		setUpBox.setVisible(!signal.clock && signal.id != -1 && !this.onlyName && !signal.bus);
		clkToQdelayBox.setVisible(!signal.clock && signal.id != -1 && !this.onlyName);
	}
	
	public void displayValueField(Signals signal){
		content = new JPanel();
		waveContent = new JPanel();
		
		String wave = "";
		// Finds the index of the last value change, and the field shows only the values before it,
		// leaving out the final run. For the wave 0,1,0,0,0, changes occur at 1 and 2, index ends
		// at 2, and the field reads 01. A wave that never changes gives an empty field.
		int tmp = signal.wave[0];
		int index = 0;
		for(int i = 0; i < signal.wave.length; i++){
			if(signal.wave[i] != tmp){
				tmp = signal.wave[i];
				index = i;
			}
		}
		for(int i = 0; i < index; i++){
			wave+= signal.wave[i];
		}
		
		waveField = new JTextField(wave);
		waveField.setPreferredSize(new Dimension(300,25));
		waveContent.setBorder(BorderFactory.createTitledBorder("Wave values"));
		waveContent.add(waveField);
		
		JPanel control = new JPanel();
		JButton okButton = new JButton("Valid");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String tmp = waveField.getText();
				// Spaces are removed, then each remaining character is read as one digit per slot.
				tmp = tmp.replaceAll(" ", "");
				int toFill = 0;
				// Slots past the typed text get the opposite of the last typed digit, the same
				// value each time. Text 0110 gives 0,1,1,0 and then 1 in the other 59 slots. Empty
				// text gives 63 ones, because toFill starts at 0.
				for(int i = 0; i < waveSet.length; i++){
					if (i < tmp.length()) {
						waveSet[i] = Integer.parseInt(String.valueOf(tmp.charAt(i)));
						toFill = waveSet[i];
					}
					else{
						if(toFill == 0){
							waveSet[i] = 1;
						}
						if(toFill == 1){
							waveSet[i] = 0;
						}
					}
				}
				
				valid = true;
				setVisible(false);
			}
		});
			
		JButton cancelBouton = new JButton("Cancel");
		cancelBouton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				valid = false;
				setVisible(false);
			}
		});
		
		content.add(waveContent);
		control.add(okButton);
		control.add(cancelBouton);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(control, BorderLayout.SOUTH);	
	}
}
