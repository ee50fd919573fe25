package main;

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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import signals.Clock;
import signals.Signals;

public class DialogBox extends JDialog{
	
	private static final long serialVersionUID = 1L;
	
	/* attributs */
	private JLabel clockLabel;
	private JTextField nameField;
	private JTextField ratioField;
	private JTextField waveField;
	private JComboBox clockBox;
	private JComboBox clockForRatioBox;
	private JCheckBox displayRisingEdgesBox;
	private JCheckBox beginOnRisingEdgeBox;
	private JCheckBox setUpBox;
	private JCheckBox clkToQdelayBox;
	private JCheckBox clockDependencyBox;
	
	
	/* containers */
	private JPanel content;
	private JPanel nameContent;
	private JPanel clockContent;
	private JPanel ratioContent;
	private JPanel sliderContent;
	private JPanel waveContent;
	
	/* communication boite et fenetre */
	public boolean valid = false;
	/**
	 * Results are public fields filled by the listeners and the OK handler; valid tells whether
	 * they should be applied.
	 */
	public boolean displayRisingEdges;
	public boolean beginOnRisingEdge;
	public String name;
	/**
	 * -1 means no clock domain was chosen; freq uses -1 the same way until a dialog sets it.
	 */
	public int clockDomain = -1;
	public float ratio;
	public boolean clkDependency;
	public int freq = -1;
	public boolean setUp = false;
	public boolean clkToQdelay = false;
	public int waveSet[]; 
	
	/* parametres */
	private boolean onlyName = false;				/* propriétés de la boite d'option */
	private boolean clock = false;					/* la boite de dialogue est reliée à un clock */
	private boolean dependsOnClk = false;			/* simple signal qui dépend d'un clock */
	private int clockDomainId[] = new int[50]; 
	private int clockDomainForRatioId[] = new int[50]; 
	
	
	/* constructeur de d'interface d'option */
	public DialogBox(JFrame f, String titre, Signals s){
		super(f,titre,true);
		setSize(230,300);
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		initComponent(s);
	}
	
	/* constructeur d'interface de modification de nom */
	public DialogBox(JFrame f, String titre){
		super(f,titre,true);
		onlyName = true;
		setSize(250,200);
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The throwaway clock only feeds initComponent; onlyName hides everything except the name
		// field, so its values never reach the caller.
		initComponent(new Clock("",20)); // clk quelconque pour appeler a fonction initComponent
	}
	
	/* constructeur d'interface pour la modification des valeurs d'un signal */
	public DialogBox(JFrame f, String titre, Signals s, boolean values){
		super(f,titre,true);
		setSize(400,150);
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Always 500 samples, filled completely when OK is pressed.
		waveSet = new int[500];
		displayValueField(s);
	}
	
	/* constructeur d'interface pour nameSignal */
	public DialogBox(JFrame f, String titre,String val){
		
		super(f,titre,true);
		onlyName = true;
		setSize(250,200);
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		content = new JPanel();
		nameContent = new JPanel();
		
		nameField = new JTextField("");
		nameField.setPreferredSize(new Dimension(100, 25));
		
		nameContent.setBorder(BorderFactory.createTitledBorder("Set name"));
		nameContent.add(nameField);
		
		JPanel control = new JPanel();
		JButton ok = new JButton("Valid");
		getRootPane().setDefaultButton(ok);
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				name = nameField.getText();
				valid = true;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				valid = false;
				setVisible(false);
			}
		});
		
		content.add(nameContent);
		control.add(ok);
		control.add(cancel);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(control, BorderLayout.SOUTH);
		
	}
	
	/* visibility */
	public void showDialog(){
		// Blocks until OK or Cancel hides the dialog because it is modal; fields are then read
		// directly.
		this.setVisible(true);
	}
	
	/* fonction d'affichage des composants */
	private void initComponent(Signals s){
		
		content = new JPanel();
		nameContent = new JPanel();
		clockContent = new JPanel();
		ratioContent = new JPanel();
		sliderContent = new JPanel();
		
		// Copied into fields because the OK handler reads them after initComponent returns.
		clock = s.clock;
		dependsOnClk = s.dependsOnClk;
		
		/*nom du signal ou clock*/
		nameField = new JTextField(s.name);
		nameField.setPreferredSize(new Dimension(100, 25)); 
		nameContent.setBorder(BorderFactory.createTitledBorder("Set name"));
		nameContent.add(nameField);
		/* Signaux uniquement : choix du front d'échantillonage
		 * Clock uniquement : Check box pour voir les fronts montants */
		displayRisingEdgesBox = new JCheckBox("Display Rising Edges");
		displayRisingEdgesBox.setSelected(s.displayRisingEdges);
		displayRisingEdges = s.displayRisingEdges;
		displayRisingEdgesBox.addChangeListener(new ChangeListener(){ 
			public void stateChanged(ChangeEvent ce){  
				displayRisingEdges = displayRisingEdgesBox.isSelected();
            }
		});
		
		/* Clock uniquement : Check box pour commencer avec un front montant*/
		beginOnRisingEdgeBox = new JCheckBox("Begin on Rising Edge");
		// A clock begins on a rising edge when its first sample is 1.
		beginOnRisingEdgeBox.setSelected(s.wave[0] == 1);
		beginOnRisingEdge = s.wave[0] == 1;
		beginOnRisingEdgeBox.addChangeListener(new ChangeListener(){ 
			public void stateChanged(ChangeEvent ce){  	
				beginOnRisingEdge = beginOnRisingEdgeBox.isSelected();
            }
		});
		
		/* Période du clk ou du signal */
		final JSlider slide = new JSlider();
		slide.setMaximum(105);
		slide.setMinimum(5);
		slide.setValue(s.widthUnit);
		// freq starts at the current width so OK without touching the slider keeps it; the slider
		// range is 5..105.
		freq = s.widthUnit;
		slide.setPaintTicks(true);
		slide.setPaintLabels(true);
		slide.setMinorTickSpacing(10);
		slide.setMajorTickSpacing(20);
		slide.addChangeListener(new ChangeListener() {
	        public void stateChanged(ChangeEvent e) {
	        	// affichage dynamique de la fréquence choisie
	            freq = ((JSlider)e.getSource()).getValue();
	            sliderContent.setBorder(BorderFactory.createTitledBorder("Period: "+freq));
	        }         
	    });
	    sliderContent.setBorder(BorderFactory.createTitledBorder("Period: "+s.widthUnit));
		sliderContent.add(slide);
		
	
		/* Signaux uniquement : choix entre fréquence libre et dépendance à un clk*/
		clockDependencyBox = new JCheckBox("Create clock dependency");
		clockDependencyBox.setSelected(s.dependsOnClk);
		clockDependencyBox.addChangeListener(new ChangeListener() {
	        public void stateChanged(ChangeEvent e) {
	        	// dès qu'on coche la case de dépendance, on masque la fréquence et on affiche les champs de dépendance
	        	sliderContent.setVisible(!clockDependencyBox.isSelected());
        		ratioContent.setVisible(clockDependencyBox.isSelected());
	        }         
	    }); 
		
		int id=0, idForRatio=0, clkname=0, clknameForRatio=0;
		boolean clkDomainIsEmpty = true;
		boolean clkDomainForRatioIsEmpty = true;
	
		/*Signaux uniquement*/
		/* Liste déroulante qui répertorie tous les clock dans le chronogramme
		 * et permettant d'en choisir un comme domaine d'horloge */
		clockBox = new JComboBox();

		/*Clock uniquement*/
		/* liste déroulante de clock différent du clock actif chosi */
		clockForRatioBox = new JComboBox();
		
		
		// pour chaque ligne du projet
		for(int i=0;i<ChronoWindow.chrono.get(ChronoWindow.active).signals_2.size();i++){
			// si c'est un clock
			if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).clock == true){
				/* ajout du string qui contient le nom du clock a la liste déroulante permettant de le choisir comme domaine */
				clockBox.addItem(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).name) ;
				/* on affecte l'id du clock au clock actuel (0 2 4 5 7 10...) pour créer le lien de dépandance via le clockDomainId*/
				clockDomainId[clkname] = ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id;
			
				// si le clock actuel est le clock dont dépend le signal
				if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id == s.clockDomainId){
					// id du clock actif dans la liste déroulante
					id=clkname;
				}
				// id du clock dans le tableau d'id des clock
				clkname++;
				clkDomainIsEmpty = false;
				
				/* Si le clock n'est pas le clock actif et ne dépend pas lui-même d'un clock*/
				if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id != s.id 
						&& !ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).dependsOnClk){
					
					// ajout a la liste déroulante
					clockForRatioBox.addItem(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).name) ;
					// on affecte comme id du clock pour ratio l'id du clock non actif (0 2 4 5 7 10...) et pas son id dans le chrono
					clockDomainForRatioId[clknameForRatio] = ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id;
					clkDomainForRatioIsEmpty = false;
					
					if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id == s.clockDomainId){
						// id du clock non actif dans la liste déroulante
						idForRatio = clknameForRatio;	
					}
					
					// correspond a l'id du clock dans le tableau
					clknameForRatio++;
				}
			}
		}
		
		// A null entry keeps the combo box non-empty so getSelectedIndex never returns -1 when OK
		// reads it.
		if (clkDomainIsEmpty){
			/* null comme valeur de key car la liste est vide */
			clockBox.addItem(null) ;
		}else{
			/* id du clock dans la liste déroulante clockBox  */
			clockBox.setSelectedIndex(id) ;
		}
		if (clkDomainForRatioIsEmpty){
			
			clockForRatioBox.addItem(null);
		}else{
			clockForRatioBox.setSelectedIndex(idForRatio) ;
		}
		
		clockLabel = new JLabel("Select clock :");
		clockContent.setBorder(BorderFactory.createTitledBorder("Clock Domain"));
		clockContent.add(clockLabel);
		clockContent.add(clockBox);

		/*Clock uniquement*/
		ratioField = new JTextField(Float.toString(s.ratio)) ;
		ratioField.setPreferredSize(new Dimension(100, 25));
		ratioContent.setBorder(BorderFactory.createTitledBorder("Clock Domain Ratio"));
		ratioContent.add(clockForRatioBox);
		ratioContent.add(ratioField);
		
		/* Signaux uniquement : setUpBox ajoute un temps de setUp*/
		setUpBox = new JCheckBox("Add setup time");
		// Setup is considered on whenever the stored setup time is positive; its amount is not
		// edited here.
		if (s.setUpTime > 0)
		{
			setUpBox.setSelected(true);
			setUp = true;
		}
		setUpBox.addChangeListener(new ChangeListener(){ 
			public void stateChanged(ChangeEvent ce){  	
				setUp = setUpBox.isSelected();
            }
		});
		
		/* Signaux uniquement : clkToQdelay décale le signal vers la gauche*/
		clkToQdelayBox = new JCheckBox("Left shift");
		clkToQdelayBox.setSelected(s.clkToQdelay);
		clkToQdelay = s.clkToQdelay;
		clkToQdelayBox.addChangeListener(new ChangeListener(){ 
			public void stateChanged(ChangeEvent ce){  	
				clkToQdelay = clkToQdelayBox.isSelected();
            }
		});
		
		
		/* Boutons OK-Cancel situé au bas de la fenêtre */
		JPanel control = new JPanel();
		JButton ok = new JButton("Valid");
		getRootPane().setDefaultButton(ok);
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				name = nameField.getText();
				
				if(clock == true){
					if(clockDependencyBox.isSelected() == true){
						// The selected index maps back to a real clock id through
						// clockDomainForRatioId; when the list held only the null placeholder,
						// index 0 reads an unfilled slot, which is 0.
						clockDomain = clockDomainForRatioId[clockForRatioBox.getSelectedIndex()];
						// A non-numeric ratio throws NumberFormatException before valid is set, so
						// the dialog neither closes nor reports success.
						ratio = Float.parseFloat(ratioField.getText());
						clkDependency = true;
					}
					else{
						clkDependency = false;
					}
				}
				else{
					if(dependsOnClk == true){
						// Same index-to-id mapping as above, through clockDomainId; an empty clock
						// list yields slot 0, which is 0.
						clockDomain = clockDomainId[clockBox.getSelectedIndex()];
					}
				}
								
				valid = true;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				valid = false;
				setVisible(false);
			}
		});
		
		content.add(nameContent);
		content.add(displayRisingEdgesBox);
		content.add(beginOnRisingEdgeBox);
		content.add(clockContent);
		content.add(clockDependencyBox);
		content.add(sliderContent);
		content.add(ratioContent);
		content.add(setUpBox);
		content.add(clkToQdelayBox);
		control.add(ok);
		control.add(cancel);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(control, BorderLayout.SOUTH);
		
		
		nameContent.setVisible(true);
		// Visibility is decided last because every panel was added unconditionally; clocks, plain
		// signals and the name-only mode each show a different subset.
		displayRisingEdgesBox.setVisible(s.clock == true && !onlyName && s.id != -1);
		beginOnRisingEdgeBox.setVisible(s.clock == true && !onlyName && s.id != -1);
		clockContent.setVisible(s.clock == false && s.dependsOnClk == true && !onlyName);
		clockDependencyBox.setVisible(s.clock == true && !onlyName && s.id != -1);
		// Dependency can only be enabled when another independent clock exists; id -1 marks the
		// placeholder clock used by the name-only constructor.
		clockDependencyBox.setEnabled(!clkDomainForRatioIsEmpty && s.id != -1);
		// Period and ratio panels are mutually exclusive; the dependency checkbox listener flips
		// them after opening.
		sliderContent.setVisible(s.dependsOnClk == false && !onlyName);
		ratioContent.setVisible(s.clock == true && s.dependsOnClk == true && !clkDomainIsEmpty && !onlyName);
		
		setUpBox.setVisible(s.clock == false && s.id != -1 && !onlyName && !s.bus);
		clkToQdelayBox.setVisible(s.clock == false && s.id != -1 && !onlyName);
	}
	
    /* fonction permettant d'inclure un champs de texte pour modifier les valeurs d'signal */
	public void displayValueField(Signals s){
		content = new JPanel();
		waveContent =  new JPanel();

		String wave = "";
		// Reads s.wave[0] unconditionally, so an empty wave array throws
		// ArrayIndexOutOfBoundsException.
		int tmp = s.wave[0];
		int index = 0;

		// Finds the start of the final constant run of the wave, so the field only shows the
		// samples before it; e.g. 0,1,1,0,0,0 gives index 3 and the text "011".
		for(int i = 0; i < s.wave.length; i++){
			if(s.wave[i] != tmp){
				tmp = s.wave[i];
				index = i;
			}
		}

		/* remplissage du champs texte avec les valeurs de l'wave du signal */
		for(int i = 0; i < index; i++){
			wave += s.wave[i];
		}
		
		waveField = new JTextField(wave);
		waveField.setPreferredSize(new Dimension(300, 25)); 
		waveContent.setBorder(BorderFactory.createTitledBorder("Wave values"));
		waveContent.add(waveField);	

		/* Boutons OK-Cancel situé au bas de la fenêtre */
		JPanel control = new JPanel();
		JButton ok = new JButton("Valid");
		getRootPane().setDefaultButton(ok);
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){

				// Each character of the trimmed text becomes one sample through Integer.parseInt,
				// so a non-digit throws NumberFormatException and the dialog stays open with valid
				// unchanged; multi-digit values cannot be entered.
				String tmp = waveField.getText();
				tmp = tmp.replaceAll(" ", "");

				// with nothing typed the fill is the wave's final run, which the field leaves out
				int toFill = s.wave[s.wave.length - 1] == 0 ? 1 : 0;

				// Input longer than waveSet (500) is silently truncated; past the typed text every
				// sample takes the opposite of the last typed value, the final run that the field
				// leaves out, e.g. "0110" gives 0,1,1,0,1,1,1,...
				for(int i = 0; i < waveSet.length; i++){

					if(i < tmp.length()){
						waveSet[i] = Integer.parseInt(String.valueOf(tmp.charAt(i)));
						toFill = waveSet[i];
					}else{
						// Only 0 and 1 drive the fill; if the last typed digit was 2..9 the
						// remaining entries keep their previous contents (zero for a fresh array).
						if(toFill == 0)
							waveSet[i] = 1; 

						if(toFill == 1)
							waveSet[i] = 0;
					}
				}

				valid = true;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				valid = false;
				setVisible(false);
			}
		});
		
		content.add(waveContent);
		control.add(ok);
		control.add(cancel);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(control, BorderLayout.SOUTH);
		
	}
}
