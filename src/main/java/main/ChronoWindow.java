/*
 * Runs the chronogram editor's main window: a frame whose tabbed pane shows one ChronoPanel per
 * tab, with File, Add, Tools and Info menus acting on the selected one. The static list chrono,
 * the index active and the pane tabs are shared state. A tab's index in tabs must match the
 * panel's index in chrono, and active must name that panel, because every menu action reaches its
 * panel through chrono.get(active). newChrono keeps the two in step by appending to both, and
 * stateChanged follows the selection. Saving and opening go through Slot, and checkModifToSave
 * then shows or hides the star on the active tab.
 */
package main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import save.Filter;
import save.Slot;

import signals.AsyncBus;
import signals.AsyncSignal;
import signals.Clock;
import signals.Signals;
import signals.SyncBus;
import signals.SyncSignal;

import useful.ButtonTabComponent;

/**
 * The frame is its own key listener, for the Delete key, and its own change listener on the tab
 * pane, which keeps active in step with the selected tab.
 */
public class ChronoWindow extends JFrame implements KeyListener, ChangeListener{

	
	
	private static final long serialVersionUID = 1L;

	// LARGEUR ET HAUTEURE  DE LA FEN NETRE
	public static int WIDTH = 800, HEIGHT = 500; 
	
	// LISTE DES CHRONOGRAMMES
	public static ArrayList<ChronoPanel> chrono = new ArrayList<ChronoPanel>();
	
	// INDEX DU CHRONOGRAMME ACTIF
	public static int active = 0;
	
	// GESTION DES ONGLETS
	public static JTabbedPane tabs;
	
	private JMenuBar menuBar = new JMenuBar();
	
	// FILE CHOOSER
	JFileChooser docChooser = new JFileChooser();
	/**
	 * Documents and exported images use separate choosers, so the .chr filter set on one never
	 * replaces the image filter set on the other.
	 */
	JFileChooser imgChooser = new JFileChooser();
	
	// FENETRE MENU
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//								  MENU File										 //
	///////////////////////////////////////////////////////////////////////////////////
	private JMenu file = new JMenu( "File" );
	
	private JMenuItem file_new = new JMenuItem( "New" );
	
	private JMenuItem file_open = new JMenuItem( "Open" );
	
	private JMenuItem file_save = new JMenuItem( "Save" );
	
	private JMenuItem file_save_as = new JMenuItem( "Save As.." );
	
	private JMenuItem file_export = new JMenuItem( "Export to.." );
	
	private JMenuItem file_quit = new JMenuItem( "Quit" );
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//									MENU Add									 //
	///////////////////////////////////////////////////////////////////////////////////
	private JMenu add = new JMenu( "Add" );
	
	private JMenuItem add_clock = new JMenuItem( "Clock" );
		
	private JMenuItem add_sync_signal = new JMenuItem( "Synchronous Signal" );
	
	private JMenuItem add_sync_bus = new JMenuItem( "Synchronous Bus" );
	
	private JMenuItem add_async_signal = new JMenuItem( "Asynchronous Signal" );
	
	private JMenuItem add_async_bus = new JMenuItem( "Asynchronous Bus" );
	
	private JMenuItem add_text = new JMenuItem( "Text" );

	private JMenuItem settings_text = new JMenuItem( "Stettings text" );
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//									MENU Tools									 //
	///////////////////////////////////////////////////////////////////////////////////
	private JMenu tools = new JMenu( "Tools" );
	
	private JMenu tools_timeLapse = new JMenu( "Time Lapse" );
	
	private JMenuItem tools_timeLapse_add = new JMenuItem( "Add" );
	
	private JMenuItem tools_timeLapse_removeAll = new JMenuItem( "Remove all" );
	
	private JMenu tools_back_lines = new JMenu( "Background Lines" );
	
	private JMenuItem tools_back_lines_show = new JMenuItem( "Show/Hide" );
	
	private JMenu tools_antialiasing = new JMenu( "Antialiasing" );
	
	private JMenuItem tools_antialiasing_on = new JMenuItem( "On/Off" );
	
	private JMenu tools_assertion = new JMenu( "Assertion" );
	
	private JMenuItem tools_assertion_add = new JMenuItem( "Add" );
		
	private JMenuItem tools_assertion_delete_all = new JMenuItem( "Delete All" );
	
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//										MENU Info								 //
	///////////////////////////////////////////////////////////////////////////////////
	private JMenu info = new JMenu( "Info" );
	
	private JMenuItem info_appli = new JMenuItem( "About..." );
	
	
	
	
	
	/////////////////////////////////////////////////////////////////////////
	//								CONSTRUCTEUR						   //
	/////////////////////////////////////////////////////////////////////////
	public ChronoWindow(){
		
		// TITLE
		setTitle("Chronogram Editor - Sam 2019 : v" + Main.version);
		// WIDTH and HEIGHT are static and the resize listener overwrites them, so a later frame
		// built this way would open at the last size seen rather than at 800 by 500.
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(null);
		// Key events reach keyPressed only while the frame holds focus, which is why the tab strip
		// is made non-focusable just below.
		addKeyListener(this);

		// These look-and-feel defaults are put before the JTabbedPane is built, because its UI
		// delegate reads them when the component is created.
		UIManager.put("TabbedPane.borderHightlightColor", Color.BLACK);
		UIManager.put("TabbedPane.contentAreaColor", Color.WHITE);
		UIManager.put("TabbedPane.selected", Color.WHITE);
		tabs = new JTabbedPane();
		// Each change of selected tab, including the one addTab makes on an empty pane, runs
		// stateChanged and rewrites active.
		tabs.addChangeListener(this);
		tabs.setFocusable(false);
		
		// Filter sur les documents sauvegarde
		docChooser.setFileFilter(new Filter(".chr", "Chronogram File"));
		
		// FILTER sur les fichiers
		imgChooser.setFileFilter(new Filter(".jpg, .png, .gif", ""));
		
		
		
		////////////////////////////////////////////////////////////////////////////
		//								CALLBACK DE LA FENETRE						 //
		////////////////////////////////////////////////////////////////////////////
		addComponentListener( new ComponentAdapter() {

			// The new size is parsed out of the event's parameter string, "COMPONENT_RESIZED (x,y
			// WxH)". For a frame at 0,0 sized 900x600, splitting on spaces gives
			// "COMPONENT_RESIZED", "(0,0" and "900x600)". The third part, with ')' dropped, gives
			// "900x600", and splitting on 'x' gives 900 and 600.
			@Override
			public void componentResized( ComponentEvent e ) {
				String sizeA[] = e.paramString().split(" ");
				String size = "";
				for ( int i=0 ; i<sizeA[2].length() ; i++ )
					if ( sizeA[2].charAt(i) != ')' ) 
						size += sizeA[2].charAt(i);
				WIDTH = Integer.parseInt(size.split("x")[0]);
				HEIGHT = Integer.parseInt(size.split("x")[1]);
		    	repaint();
				
			}
			
		});
		
		
		// With the default close action the frame would disappear without asking. Routing the
		// close box through quit lets the user cancel when chronograms are unsaved.
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( WindowEvent e ) {
				quit();
			}
		});
		
		
		////////////////////////////////////////////////////////////////////////////////////
		//												File							  //
		////////////////////////////////////////////////////////////////////////////////////
		
		file_new.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N,  ActionEvent.CTRL_MASK ));
		// Ctrl+N, Ctrl+O, Ctrl+S and Ctrl+E are bound to New, Open, Save and Export. Save As and
		// Quit have no shortcut.
		file.add( file_new );
		
		file_open.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O,  ActionEvent.CTRL_MASK ));
		file.add( file_open );
		
		file_save.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S,  ActionEvent.CTRL_MASK ));
		file.add( file_save );
		
		file.add( file_save_as );
		file.addSeparator();
		
		file_export.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_E,  ActionEvent.CTRL_MASK ));
		file.add( file_export );
		file.addSeparator();
		
		file.add( file_quit );
		///////////////////////////////////////////////////////////////////////////////////
				
		
		
		
		
		///////////////////////////////////////////////////////////////////////////////////
		//								     Add										 //
		///////////////////////////////////////////////////////////////////////////////////
		add.add( add_clock );
		add.addSeparator();
		add.add( add_sync_signal );
		add.add( add_sync_bus );
		add.addSeparator();
		add.add( add_async_signal );
		add.add( add_async_bus );
		add.addSeparator();
		add.add( add_text );
		add.add(settings_text);
		/////////////////////////////////////////////////////////////////////////////////////
		
		
		/////////////////////////////////////////////////////////////////////////////////////
		//										Tools									   //
		/////////////////////////////////////////////////////////////////////////////////////
		tools_timeLapse.add( tools_timeLapse_add );
		tools_timeLapse.add( tools_timeLapse_removeAll );
		tools.add( tools_timeLapse );
		
		tools_back_lines.add( tools_back_lines_show );
		tools.add( tools_back_lines );
		
		tools_antialiasing.add( tools_antialiasing_on );
		tools.add( tools_antialiasing );
		
		tools_assertion.add( tools_assertion_add );
		tools_assertion.add( tools_assertion_delete_all );
		tools.add( tools_assertion );
		//////////////////////////////////////////////////////////////////////////////////////
		
		
		//////////////////////////////////////////////////////////////////////////////////////
		//										Info									    //
		//////////////////////////////////////////////////////////////////////////////////////
		info.add( info_appli );
		//////////////////////////////////////////////////////////////////////////////////////
		
		
		
		
		// APPEL DES CALLBACK DES BOUTONS DES MENU
		initButtons();
		
		
		// MENU
		menuBar.add( file );
		menuBar.add( add );
		menuBar.add( tools );
		menuBar.add( info );
		setJMenuBar( menuBar );

		// AJOUT DES ONGLENT A LA FENETRE
		getContentPane().add(tabs);
		
		// The frame is shown only after the menus and the tab pane are attached. The constructor
		// creates no tab, so menu actions that call chrono.get(active) need one made first by New
		// or Open.
		setVisible(true);
		
	}
	
	
	
	
	
	
	
	
	
	
	////////////////////////////////////////////////////////////////////////
	//							CALLBACK DES BOUTONS					 //
	////////////////////////////////////////////////////////////////////////
	public void initButtons(){
		
		////////////////////////////////// File ///////////////////////////////////////////
		file_new.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// newChrono appends a tab and makes it active. The repaint shows it at once.
				newChrono();
				repaint();
			}
		});
		
		
		file_open.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
			
				// 						Selection de Fichier					   //
				docChooser.setCurrentDirectory( new File( "." ) );
				// Passing null as the parent centres the dialog on the screen instead of on this
				// frame.
				if ( docChooser.showOpenDialog( null ) == JFileChooser.APPROVE_OPTION ) {
					File choosenFile = docChooser.getSelectedFile();
					
					// 						Verification de l'extension					//
					if ( docChooser.getFileFilter().accept( choosenFile ) ) {
						
						// The file is loaded into a fresh tab made active first. Slot.load
						// receives only the file, and the lines below read the result back through
						// chrono.get(active).
						newChrono();
						// The result is kept so the file is tied to the tab only when the load
						// succeeded.
						boolean loaded = Slot.load(choosenFile);
						
						
						// Recherche de l'id max des Signaux
						int maxId = 0;
						// The highest signal id in the loaded panel is found by a linear scan. It
						// starts at 0, so an empty panel gives 0.
						for ( int i=0 ; i<chrono.get(active).signals_2.size() ; i++ ){
							maxId = Math.max(maxId, chrono.get(active).signals_2.get(i).id);
						}
						// Signals.setIdBank gets one past the highest id, so ids 0, 3 and 7 give 8
						// and no signals gives 1. This runs even when the load failed.
						Signals.setIdBank(maxId+1);
						
						// A file that did not load whole is not tied to the tab, so Save cannot
						// write over it.
						if ( loaded ) {
							chrono.get(active).openedFile = choosenFile;
							chrono.get(active).saveFileOk = true;
							
							// The tab's "New" label is replaced by the file name. After a failed
							// load the tab keeps "New" and saveFileOk stays false, so Save goes
							// through the Save As dialog.
							changeActiveTabTitle(choosenFile.getName());
						}
					} else {
						JOptionPane.showMessageDialog( null, "File extension did not match \nExptected .chr", "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
				repaint();
			}
		});	
		
		
		file_save.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// Writes straight to the tab's file when one is tied to it, and otherwise falls
				// back to the chooser.
				save( false, active );
			}
		});
		
		
		file_save_as.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// Always asks for a file name, even when the tab already has one.
				save( true, active );
			}
		});
		
		
		file_export.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				export();
			}
		});
		
		
		file_quit.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				quit();
			}
		});
		////////////////////////////////// Fin File ////////////////////////////////////////
		
		
		
		
		
		////////////////////////////////// Add ////////////////////////////////////////
		add_clock.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// INITIALISATION DE LA BOITE DE DIALOGUE QUI RECUEILLE LES INFOS
				DialogBox db = new DialogBox(null, "Add clock", new Clock(""));
				// name, freq, clockDomain and ratio are read from the box once showDialog returns.
				// A null name means nothing is added.
				db.showDialog();
				
				// Example: clockDomain 2 with ratio 0 still builds a plain clock, because the
				// ratio test alone sends it to the two-argument constructor.
				if ( db.name != null ) {
					// SANS DOMAINE D'HORLOGE OU SANS RATIO VALIDE
					//		ON CREE UNE HORLOGE SIMPLE
					if ( db.clockDomain == -1 || db.ratio <= 0 ) 
						chrono.get(active).add( new Clock(db.name, db.freq) );
					
					// SINON ON CREE UNE HORLOGE RATTACHEE AU DOMAINE AVEC SON RATIO
					else
						chrono.get(active).add( new Clock(db.name, db.freq, db.clockDomain, db.ratio) );
				}
			}
		});
		
		
		
		add_sync_signal.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// INITIALISATION DE LA BOITE DE DIALOGUE QUI RECUEILLE LES INFOS
				DialogBox db = new DialogBox(null, "Add synchronous signal", new SyncSignal(""));
				db.showDialog();
				
				// A synchronous signal takes the clock domain from the dialog and no frequency.
				if ( db.name != null )
					chrono.get(active).add( new SyncSignal(db.name, db.clockDomain) );
			}
		});
		
		
		
		add_sync_bus.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// INITIALISATION DE LA BOITE DE DIALOGUE QUI RECUEILLE LES INFOS
				DialogBox db = new DialogBox(null, "Add synchronous bus", new SyncBus(""));
				db.showDialog();
				
				if ( db.name != null )
					chrono.get(active).add( new SyncBus(db.name, db.clockDomain) );
			}
		});
		
		
		
		add_async_signal.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// INITIALISATION DE LA BOITE DE DIALOGUE QUI RECUEILLE LES INFOS
				DialogBox db = new DialogBox(null, "Add asynchronous signal", new AsyncSignal(""));
				db.showDialog();
				
				// An asynchronous signal or bus takes a frequency and no clock domain.
				if ( db.name != null )
					chrono.get(active).add( new AsyncSignal(db.name, db.freq) );
			}
		});
		
		
		
		add_async_bus.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// INITIALISATION DE LA BOITE DE DIALOGUE QUI RECUEILLE LES INFOS
				DialogBox db = new DialogBox(null, "Add asynchronous bus", new AsyncBus(""));
				db.showDialog();
				
				if ( db.name != null ){
					chrono.get(active).add( new AsyncBus(db.name, db.freq) );
				}
			}
		});
		
		
		
		add_text.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// INITIALISATION DE LA BOITE DE DIALOGUE QUI RECUEILLE LES INFOS
				DialogBox db = new DialogBox(null, "Add text", "text");
				db.showDialog();
				
				if ( db.name != null ){
					// The entered text is echoed to standard output before it is placed on the
					// panel.
					System.out.println(db.name);
					chrono.get( active ).Text(db.name);
			
				}
			}
			
		});
		settings_text.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {

				// The font dialog gets a new, never-shown JFrame as its owner.
				FontChooser03 dlg = new FontChooser03 (new JFrame());

			    dlg.show();
				// getDonnees returns the chosen Font at index 0 and the Color at index 1. Both are
				// cast and stored on the active panel.
				Object[] retour = dlg.getDonnees();
		        Font newFont = (Font)retour[0];
		        Color newColor = (Color)retour[1];
		        chrono.get( active ).textFont = newFont;
		        chrono.get( active ).textColor = newColor;
		        repaint();

			}
			
		});
		////////////////////////////////// Fin Add #############################################
		
		
		
		
		
		
		
		////////////////////////////////// Tools ///////////////////////////////////////////
		tools_timeLapse_add.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// The count is checked before adding, so counts 0 through 4 allow one more. A
				// sixth attempt shows the error and adds nothing.
				if ( chrono.get( active ).nbrTimeLapse < 5 ) {
					chrono.get( active ).addTimeLapse();
					repaint();
				}
				else
					JOptionPane.showMessageDialog( null, "Can not set more than 5 timelapses", "Error", JOptionPane.ERROR_MESSAGE );
			}
		});
		
		
		tools_timeLapse_removeAll.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				chrono.get( active ).removeTimeLapse();
				// Removing all timelapses makes room for adding again, so the Add item is switched
				// back on.
				tools_timeLapse_add.setEnabled( true );
				repaint();
			}
		});
		
		
		tools_back_lines_show.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// Each display toggle also marks the panel as unsaved. In this class the tab's
				// star is refreshed only when save calls checkModifToSave.
				chrono.get( active ).displayBackLines = ! chrono.get( active ).displayBackLines;
				chrono.get( active ).modifToSave = true;
				repaint();
			}
		});
		
		
		tools_antialiasing_on.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				chrono.get( active ).antialiasing = ! chrono.get( active ).antialiasing ;
				chrono.get( active ).modifToSave = true;
				repaint();
			}
		});
		
		
		tools_assertion_add.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// Adding or clearing assertions marks the panel as unsaved, like the toggles
				// above.
				chrono.get( active ).newAssertion();
				chrono.get( active ).modifToSave = true;
				
				repaint();
			}
		});
		
		
		tools_assertion_delete_all.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				chrono.get( active ).removeAssertions();
				chrono.get( active ).modifToSave = true;
				repaint();
			}
		});
		////////////////////////////////// Fin Tools ////////////////////////////////////////
		////////////////////////////////// Info ////////////////////////////////////////
		info_appli.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// The title holds the version string set in the constructor, so About shows it as
				// well.
				JOptionPane.showMessageDialog( null, getTitle(), "About", JOptionPane.INFORMATION_MESSAGE );
			}
		});
	}
	// FIN DE LA METHODE initButtons()
	
	
	
	
	
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////
	//									QUIT    							 //
	///////////////////////////////////////////////////////////////////////////
	public void quit(){
		
		// VERIFICATION EXISTENCE DE CHRONOGRAMME NON ENREGISTRE 
		//	  SI OUI CONFIRMATION DE LA FERMETURE
		//	  SINON FERMETURE DIRECTE DE L'APPLICATION
		boolean okToQuit = true;
		// A single panel with unsaved changes is enough to ask before exiting. With no tabs, or
		// all saved, the application exits at once.
		for ( int i=0 ; i<chrono.size() ; i++ )
			if ( chrono.get(i).modifToSave )
				okToQuit = false;
		
		// BOITE DE DIALOGUE CONFIRMATION DE FERMETURE
		if ( ! okToQuit ) {
			// A three-button dialog is used, but only Yes ends the process.
			int option = JOptionPane.showConfirmDialog( null, 
					"Some chronograms are not saved.\nExit Chronogram Editor ?", "Confirm exit", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
			// Only Yes exits. No, Cancel and closing the dialog leave the application running.
			if ( option == JOptionPane.YES_OPTION ) System.exit( 0 );
		}
		
		else
			System.exit( 0 );
	}
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//									EXPORT									     //
	///////////////////////////////////////////////////////////////////////////////////
	public void export(){
		
		// PROPOSITION DU NOM DU FICHIER OUVERT AVEC L'EXTENSION png
		if ( chrono.get( active ).openedFile != null ) {
			// When the tab has a file, the chooser opens in that file's folder and suggests the
			// same name ending in png. The pattern chr$ matches only at the end, so "timing.chr"
			// becomes "timing.png".
			imgChooser.setCurrentDirectory( chrono.get(active).openedFile.getParentFile() );
			imgChooser.setSelectedFile( new File( chrono.get(active).openedFile.getName().replaceAll("chr$", "png") ) );
		}
		else
			imgChooser.setCurrentDirectory( new File(".") );
		
		// RECHERCHE DU BON DOSSIER
		if ( imgChooser.showSaveDialog( null ) == JFileChooser.APPROVE_OPTION ) {
			// The chosen name must pass the image filter before anything is drawn.
			File choosenFile = imgChooser.getSelectedFile();
			
			if ( imgChooser.getFileFilter().accept( choosenFile ) ) {
				
				// DESELECTION ELEMENT SELECTIONNE
				chrono.get( active ).releaseSelection();
				// The image is as large as the panel currently is, and BufferedImage needs a width
				// and height above zero. TYPE_3BYTE_BGR has no alpha channel, which suits the JPEG
				// writer.
				BufferedImage bufImg = new BufferedImage( (int)chrono.get( active ).getSize().getWidth(), (int)chrono.get( active ).getSize().getHeight(), BufferedImage.TYPE_3BYTE_BGR );
				Graphics g = bufImg.getGraphics();
				// The panel paints itself into the image, off screen.
				chrono.get( active ).paint( g );
				
				// SELON L'EXTENSION DE SAUVEGARDE ON EFFECTU LA BONNE EXPORTATION
				try {
					// The format comes from the name's ending, without the dot: "a.png" is written
					// as PNG. A name ending in none of jpg, png or gif writes nothing and shows no
					// message.
					if ( choosenFile.getName().endsWith( "jpg" ) )
						ImageIO.write( bufImg, "JPG", choosenFile );
					
					if ( choosenFile.getName().endsWith( "png" ) )
						ImageIO.write( bufImg, "PNG", choosenFile );
					
					if ( choosenFile.getName().endsWith( "gif" ) )
						ImageIO.write( bufImg, "GIF", choosenFile );
				} catch (FileNotFoundException e){
					JOptionPane.showMessageDialog( null, "File directory error", "Error", JOptionPane.ERROR_MESSAGE );
				} catch (IOException e){
					JOptionPane.showMessageDialog( null, "Error during exportation", "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
			else 
				JOptionPane.showMessageDialog( null, "File extension error", "Error", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//									SAVE									     //
	///////////////////////////////////////////////////////////////////////////////////
	public void save( boolean saveAs, int chronoIndex ){
		// SAUVEGARDE CLASSIQUE
		if ( chrono.get(chronoIndex).saveFileOk && ! saveAs ) {
			// The quick path needs a file already tied to the chronogram. modifToSave is cleared
			// only when Slot.save reports success, so a failed write leaves the tab marked as
			// unsaved.
			if ( Slot.save( chrono.get(chronoIndex).openedFile ) )
				chrono.get( chronoIndex ).modifToSave = false;
		}
		
		// 			Sauvegarde sous nom
		else {
			if ( chrono.get(chronoIndex).openedFile != null ) {
				// The chooser starts in the folder of the tab's current file, so Save As suggests
				// the same place.
				docChooser.setCurrentDirectory( chrono.get(chronoIndex).openedFile.getParentFile() );
				docChooser.setSelectedFile( new File( chrono.get(active).openedFile.getName() ) );
			}
			else
				docChooser.setCurrentDirectory( new File(".") );
			
			if ( docChooser.showSaveDialog( null ) == JFileChooser.APPROVE_OPTION ) {
				File choosenFile = docChooser.getSelectedFile();
				// The pattern [.] matches a literal dot. A bare "." would be a regex wildcard.
				String[] tmp = choosenFile.getName().split("[.]");
				String ext = "";
				// An extension is recognised for names with exactly one dot or ending in ".chr".
				// "a.chr" and "a.b.chr" give "chr", while "a" and "a.b.c" give "", and then get
				// ".chr" appended.
				if ( tmp.length == 2 || choosenFile.getName().endsWith( ".chr" ) )
					ext = tmp[tmp.length - 1];
				if( ext == "" ){
					// A name with no recognised extension gets ".chr" added, so "timing" becomes
					// "timing.chr". The full path is then printed to standard output.
					choosenFile = new File( choosenFile.getPath() + ".chr" );
					System.out.println(choosenFile.getPath());
				}
				
				// The filter judges the final name. A name such as "a.txt" keeps its own extension
				// and reaches the filter as it is.
				if ( docChooser.getFileFilter().accept( choosenFile ) ) {
					// A file that could not be written is not tied to the chronogram.
					if ( Slot.save( choosenFile ) ) {
						chrono.get( chronoIndex ).modifToSave = false;
						chrono.get( chronoIndex ).saveFileOk = true;
						chrono.get( chronoIndex ).openedFile = choosenFile;
						
						// The new tab label carries no star. modifToSave has just been cleared, so
						// checkModifToSave below leaves it that way.
						changeActiveTabTitle(choosenFile.getName());
					}
				} else
					JOptionPane.showMessageDialog( null, "File extension error", "Error", JOptionPane.ERROR_MESSAGE );
			}
		}
		
		// MET A JOUR L'ETAT DE L'ONGLET DU CHRONOGRAMME (AJOUT OU SUPRESSION DE L'ETOILE*)
		checkModifToSave();
	}
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//								NEW CHRONOGRAM									 //
	///////////////////////////////////////////////////////////////////////////////////
	public void newChrono(){
		// AJOUT DU CHANTIER DES DONNEES
		chrono.add( new ChronoPanel() );
		// The new panel goes at the end of the list. addTab also appends, so the tab and the panel
		// get the same index.
		active = chrono.size() - 1;
		
		// AJOUT DE L'ONGLET
		tabs.addTab( "New", chrono.get( active ) );
		// The custom tab component is given its own index along with the label.
		tabs.setTabComponentAt( active, new ButtonTabComponent("New", active) );
		// Selecting the tab fires stateChanged, which writes the same index back into active.
		tabs.setSelectedIndex( active );
		
		// PAS DE FICHIER ASSOCIE
		chrono.get( active ).saveFileOk = false;
	}
	
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////
	//					CHANGER LE TITRE DE L'ONGLET ACTIF                   //
	///////////////////////////////////////////////////////////////////////////
	public void changeActiveTabTitle(String title) {
		// REMPLACEMENT DU COMPOSANT DE L'ONGLET
		tabs.setTabComponentAt( ChronoWindow.active, new ButtonTabComponent(title, ChronoWindow.active) );
		// fileName keeps the label so checkModifToSave can later add or strip the star.
		chrono.get( ChronoWindow.active ).fileName = title;
	}
	
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////
	//			AJOUT OU SUPPRESSION DE L'ETOILE DE L'ONGLET ACTIF           //
	///////////////////////////////////////////////////////////////////////////
	public void checkModifToSave() {
		// Only the active tab is updated. An unsaved "timing.chr" becomes "timing.chr*", and the
		// endsWith checks stop a second star from being added or a name without one from losing
		// its last character.
		if ( chrono.get(active).modifToSave ) {
			if ( ! chrono.get( active ).fileName.endsWith( "*" ) ) {
				tabs.setTabComponentAt( active, new ButtonTabComponent( chrono.get(active).fileName + "*", active ) );
				chrono.get( active ).fileName += "*";
			}
		} else {
			if ( chrono.get( active ).fileName.endsWith( "*" ) ) {
				// The last character, the star, is cut off, and the tab component is rebuilt with
				// the plain name.
				chrono.get( active ).fileName = chrono.get( active ).fileName.substring( 0, chrono.get( active ).fileName.length() - 1 );
				tabs.setTabComponentAt( active, new ButtonTabComponent( chrono.get(active).fileName, active ) );
			}
		}
	}
	
	
	
	

	

	///////////////////////////////////////////////////////////////////////////////////
	//							LISTENER ACTION SUR LE CLAVIER 						 //
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	public void keyPressed( KeyEvent e ) {
		
		// SUPPRESSION LIGNE LROSQUE LA SUPPR EST APPUYEE
		if ( e.getKeyCode() == KeyEvent.VK_DELETE ) {
			// Delete removes whatever is selected in the active panel, then the window is
			// repainted.
			chrono.get( active ).removeSelected();
			repaint();
		}
	}

	/**
	 * Required by KeyListener. Releases need no handling.
	 */
	@Override
	public void keyReleased( KeyEvent e ) {

	}

	/**
	 * Required by KeyListener. Typed characters need no handling.
	 */
	@Override
	public void keyTyped( KeyEvent e ) {

	}
	/////////////////////////////////////////////////////////////////////////////
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////////////////
	//	LISTENER LORSQU'ON SWITCHE D'UN CHRONOGRAM A L'AUTRE DANS LE GESTIONNAIRE 	 //
	//						DES ONGLES											 //
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	public void stateChanged( ChangeEvent e ) {
		JTabbedPane pane = (JTabbedPane) e.getSource();
		// getSelectedIndex returns -1 when the pane holds no tabs, and active then names no panel
		// until a tab is added.
		active = pane.getSelectedIndex();
	}
	///////////////////////////////////////////////////////////////////////////////////
	
	
	
}
