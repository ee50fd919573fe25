/*
 * Main window of a chronogram editor that keeps one ChronoPanel per tab in the static list chrono
 * and tracks the selected tab in active through stateChanged. The constructor builds the menus and
 * initButtons wires them, and almost every action reads or changes chrono.get(active), so at least
 * one tab, made by newChrono, must exist first. save writes through save.save and then ties the
 * file to the panel and renames its tab, and checkModifToSave adds or drops a trailing star from
 * the stored name. export paints the active panel into an image and writes it with ImageIO.
 */
package chrono;

import main.ChronoPanel;
import tormeDex.ButtonTabComponent;

import dralaNor.save;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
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

import signals.AsyncBus;
import signals.AsyncSignal;
import signals.Clock;
import signals.SyncBus;
import signals.SyncSignal;

/**
 * Classe correspondant à l'application
 */
public class ChronoFrame extends JFrame implements KeyListener, ChangeListener 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Start size of the window; the resize listener overwrites WIDTH and HEIGHT with the frame's
	 * new size each time it changes.
	 */
	public static int WIDTH =  800;
	public static int HEIGHT = 500;
	/**
	 * Shared by every tab: index i of this list is the panel shown in tab i, because newChrono
	 * appends to both at the same time.
	 */
	public static ArrayList<ChronoPanel> chrono = new ArrayList<ChronoPanel>();
	/**
	 * Index of the selected tab, kept up to date by stateChanged; every menu action works on
	 * chrono.get(active).
	 */
	public static int active = 0;
	/**
	 * Static so that it and the list above describe one set of open chronograms.
	 */
	public static JTabbedPane tabs;
	
	
	private JMenuBar menuBar= new JMenuBar();
	/**
	 * Each chooser is created once and reused, so its directory and filter stay in place between
	 * calls.
	 */
	JFileChooser docChooser = new JFileChooser();
	JFileChooser imgChooser = new JFileChooser();
	
	private JMenu file = new JMenu("File");
		private JMenuItem file_new = new JMenuItem("New");
		private JMenuItem file_open = new JMenuItem("Open");
		private JMenuItem file_save = new JMenuItem("Save");
		private JMenuItem file_save_as = new JMenuItem ("Save As..");
		private JMenuItem file_export = new JMenuItem(" to..");
		private JMenuItem file_quit = new JMenuItem("Quit");
	
	private JMenu add = new JMenu("Add");
		private JMenuItem add_clock = new JMenuItem("Clock");
		private JMenuItem add_sync_signal = new JMenuItem("Synchronous Signal");
		private JMenuItem add_sync_bus = new JMenuItem("Synchronous Bus");
		private JMenuItem add_async_signal = new JMenuItem("Asynchronous Signal");
		private JMenuItem add_async_bus = new JMenuItem("Asynchronous Bus");
		
	private JMenu tools = new JMenu("Tools");
		private JMenu tools_timeLapse = new JMenu("Time Lapse");
			private JMenuItem tools_timeLapse_add = new JMenuItem("Add");
			private JMenuItem tools_timeLapse_removeAll = new JMenuItem("Remove all");
		private JMenu tools_back_lines = new JMenu("Background Lines");
			private JMenuItem tools_back_lines_show = new JMenuItem("Show/Hide");
		private JMenu tools_antialiasing = new JMenu("Antialiasing");
			private JMenuItem tools_antialiasing_on = new JMenuItem("On/Off");
		private JMenu tools_assertion = new JMenu("Assertion");
			private JMenuItem tools_assertion_add = new JMenuItem("Add");
			private JMenuItem tools_assertion_delete_all = new JMenuItem("Delete All");
	
	/**
	 * Appended to the window title.
	 */
	private String version = "1.0";

	/**
	 * Constructeur par défaut de la classe ChronoFrame
	 */
	public ChronoFrame()
	{
		this.setTitle("Chronogram Editor " + version);
		this.setSize(WIDTH, HEIGHT);
		this.setLocationRelativeTo(null);
		this.addKeyListener(this);
		
		// These UI defaults are set before the JTabbedPane below is created so that the new pane's
		// look picks them up.
		UIManager.put("TabbedPane.borderHightlightColor", Color.BLACK);
		UIManager.put("TabbedPane.contentAreaColor", Color.WHITE);
		UIManager.put("TabbedPane.selected", Color.WHITE);
		
		tabs = new JTabbedPane();
		tabs.addChangeListener(this);
		// Clicking the tab headers does not move keyboard focus to them.
		tabs.setFocusable(false);
		
		this.addComponentListener(
			new ComponentAdapter()
			{	
				/**
				 * Permet de détecter tout changement de taille de la fenêtre
				 * Actualise la taille de la fenêtre
				 * et actualise l'affichage
				 */
				public void componentResized(ComponentEvent e)
				{
					// For a resize event, paramString gives text such as "COMPONENT_RESIZED
					// (100,50 800x500)"; its third space-separated token is "800x500)".
					String sizeA = e.paramString().split(" ")[2];
					String size = "";
					for(int i=0; i<sizeA.length(); i++)
					{
						// Drops the closing parenthesis, leaving "800x500".
						if(sizeA.charAt(i)!=')') size += sizeA.charAt(i);
					}
					
					// Splitting on "x" gives WIDTH 800 and HEIGHT 500 in that example.
					WIDTH = Integer.parseInt(size.split("x")[0]);
					HEIGHT = Integer.parseInt(size.split("x")[1]);	
					repaint();
				}	
			});
		
		// The window does not close by itself; windowClosing routes the close button through quit,
		// the same path as File > Quit.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(
				new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						quit();
					}
				}
				);
		
		//Configuration du menu principale
		//onglet Fichier
		file_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_MASK));
		// Ctrl+N, Ctrl+O, Ctrl+S and Ctrl+E are shortcuts; Save As and Quit have none.
		file.add(file_new);
		file_open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));
		file.add(file_open);
		file_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));
		file.add(file_save);
		file.add(file_save_as);
		file.addSeparator();
		file_export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK));
		file.add(file_export);
		file.addSeparator();
		file.add(file_quit);

		//onglet Ajout
		add.add(add_clock);
		add.addSeparator();
		add.add(add_sync_signal);
		add.add(add_sync_bus);
		add.addSeparator();
		add.add(add_async_signal);
		add.add(add_async_bus);
		
		//onglet Outils
		tools_timeLapse.add(tools_timeLapse_add);
		tools_timeLapse.add(tools_timeLapse_removeAll);
		tools.add(tools_timeLapse);
		tools_back_lines.add(tools_back_lines_show);
		tools.add(tools_back_lines);
		tools_antialiasing.add(tools_antialiasing_on);
		tools.add(tools_antialiasing);
		tools_assertion.add(tools_assertion_add);
		tools_assertion.add(tools_assertion_delete_all);
		tools.add(tools_assertion);
		
		// Listeners are attached before the menu bar is installed and the frame is shown.
		initButtons();	
		
		menuBar.add(file);
		menuBar.add(add);
		menuBar.add(tools);
	
		this.setJMenuBar(menuBar);
		    
		this.getContentPane().add(tabs);
		// The frame opens with no tabs; chrono stays empty until newChrono runs.
		this.setVisible(true);
	}
	
	/**
	 * Ajoute les listener des élément du menu
	 */
	public void initButtons()
	{
		//File->New
		file_new.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// Creates a tab and makes it the active one.
						newChrono();
						repaint();
					}
				});
		
		//File->Save
		file_save.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// With false, a panel that already has a valid file is written straight to
						// it; otherwise a chooser opens.
						save(false, active);
					}
				});
		
		//File->Save As..
		file_save_as.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// With true, the chooser always opens, even if a file is already known.
						save(true, active);
					}
				});
		
		//File->Export to
		file_export.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						export();
					}
				});
		
		//File->Quit
		file_quit.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						quit();
					}
				});
		
		//Add->Clock
		add_clock.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						DialogBox db = new DialogBox(null,"Add clock",new Clock(""));
						db.showDialog();
						
						// A null name leaves the chronogram unchanged.
						if(db.name != null)
						{
							// A clock with a chosen domain and a positive ratio is built from that
							// domain; with domain -1 or a ratio of 0 or less, only its own
							// frequency is used.
							if(db.clockDomain != -1 && db.ratio > 0)
								chrono.get(active).add(new Clock(db.name,db.freq,db.clockDomain,db.ratio));
							else
								chrono.get(active).add(new Clock(db.name,db.freq));
						}
					}
				});
		
		//Add->Synchronious Signal
		add_sync_signal.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						DialogBox db = new DialogBox(null,"Add synchronous signal",new SyncSignal(""));
						db.showDialog();
						
						if(db.name != null)
							chrono.get(active).add(new SyncSignal(db.name,db.clockDomain));
					}
				});
		
		//Add->Synchronious Bus
		add_sync_bus.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						DialogBox db = new DialogBox(null,"Add synchronous bus",new SyncBus(""));
						db.showDialog();
						
						if(db.name != null)
							chrono.get(active).add(new SyncBus(db.name,db.clockDomain));
					}
				});
		
		//Add->Asynchronious Signal
		add_async_signal.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						DialogBox db = new DialogBox(null,"Add asynchronous signal",new AsyncSignal(""));
						db.showDialog();
						
						if(db.name != null) chrono.get(active).add(new AsyncSignal(db.name,db.freq));
					}
				});
		
		//Add->Asynchronious Bus
		add_async_bus.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						DialogBox db = new DialogBox(null,"Add asynchronous bus",new AsyncBus(""));
						db.showDialog();
						
						if(db.name != null) chrono.get(active).add(new AsyncBus(db.name,db.freq));
					}
				});
		
		//Tools->Time Lapse->Add
		tools_timeLapse_add.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{

						// At most 5 time lapses per chronogram; the count is checked here, before
						// addTimeLapse.
						if(chrono.get(active).nbrTimeLapse<5)
						{
							chrono.get(active).addTimeLapse();
							repaint();
						}
						else
						{
							JOptionPane.showMessageDialog(null, "Can not set more than 5 timelapses", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				});
		
		//Tools->Time Lapse->Remove All
		tools_timeLapse_removeAll.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						chrono.get(active).removeTimeLapse();
						tools_timeLapse_add.setEnabled(true);
						repaint();
					}
				});
		
		//Tools->Background lines->Show/Hide
		tools_back_lines_show.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						chrono.get(active).displayBackLines=!chrono.get(active).displayBackLines;
						// Each tool below sets modifToSave, but the tab's star only changes when
						// checkModifToSave runs, which in this file is at the end of save.
						chrono.get(active).modifToSave = true;
						repaint();
					}
				});
		
		//Tools->Antialiasing->On/Off
		tools_antialiasing_on.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// Toggles the flag on the active panel only; other tabs keep their own
						// setting.
						chrono.get(active).antialiasing = !chrono.get(active).antialiasing;
						chrono.get(active).modifToSave = true;
						repaint();
					}
				});
		
		//Tools->Assertion->Add
		tools_assertion_add.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						chrono.get(active).newAssertion();
						chrono.get(active).modifToSave = true;
						repaint();
					}
				});
		
		//Tools->Assertion->Delete All
		tools_assertion_delete_all.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						chrono.get(active).removeAssertions();
						chrono.get(active).modifToSave = true;
						repaint();
					}
				});
		
	}
	
	/**
	 * Ferme l'application
	 */
	public void quit()
	{
		// Disposes the frame without checking modifToSave.
		this.dispose();
	}
	
	/**
	 * Propose d'exporter le chronogramme actif en image
	 */
	public void export()
	{	
		// With a file already open, the chooser starts in its folder and proposes its name with
		// a trailing "chr" replaced by "png", for example "a.chr" becomes "a.png".
		if(chrono.get(active).openedFile!=null)
		{
			imgChooser.setCurrentDirectory(chrono.get(active).openedFile.getParentFile());
			imgChooser.setSelectedFile(new File(chrono.get(active).openedFile.getName().replaceAll("chr$","png")));
		}
		else
			imgChooser.setCurrentDirectory(new File("."));
		
		// Nothing happens if the dialog is cancelled.
		if (imgChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) 
		{
		  File choosenFile = imgChooser.getSelectedFile();
		  // The chosen file must pass the chooser's current filter, otherwise an extension error
		  // is shown and nothing is written.
		  if (imgChooser.getFileFilter().accept(choosenFile)) 
		  {
			// Drops the panel's selection before it is painted into the image.
			chrono.get(active).releaseSelection();
			
			// The image has the panel's current on-screen size and no alpha channel.
			BufferedImage bufImg = new BufferedImage((int)(chrono.get(active).getSize().getWidth()),
					(int)(chrono.get(active).getSize().getHeight()), BufferedImage.TYPE_3BYTE_BGR);

	        Graphics g = bufImg.getGraphics();
	        chrono.get(active).paint(g);

			try 
		    {
				// The format comes from the name's ending; a name ending in none of jpg, png or
				// gif passes through without writing anything and without a message.
				if(choosenFile.getName().endsWith("jpg"))
					ImageIO.write(bufImg, "JPG", choosenFile);
				if(choosenFile.getName().endsWith("png"))
					ImageIO.write(bufImg, "PNG", choosenFile);
				if(choosenFile.getName().endsWith("gif"))
					ImageIO.write(bufImg, "GIF", choosenFile);
			} 
		    catch (FileNotFoundException e)
		    {
		    	JOptionPane.showMessageDialog(null, "File directory error", "Error", JOptionPane.ERROR_MESSAGE);
			}
		    catch (IOException e)
		    {
		    	JOptionPane.showMessageDialog(null, "Error during exportation", "Error", JOptionPane.ERROR_MESSAGE);
			}
		  }
		  else
		  {
			  JOptionPane.showMessageDialog(null, "File extension error", "Error", JOptionPane.ERROR_MESSAGE);
		  }
		}
	}
	
	/**
	 * Sauvegarde le chronogramme actif dans le fichier courant ou propose d'en choisir un nouveau
	 */
	public void save(boolean saveAs, int chronoIndex)
	{
		// Quick path: saveFileOk and no Save As means the known openedFile is written again; the
		// flag is only cleared if save.save reports success.
		if(chrono.get(chronoIndex).saveFileOk && !saveAs)
		{
			if(save.save(chrono.get(chronoIndex).openedFile))
				chrono.get(chronoIndex).modifToSave = false;
		}
		else
		{
			// With a file already known, the chooser starts in its folder with its name filled in;
			// otherwise it starts in the working directory.
			if(chrono.get(chronoIndex).openedFile!=null)
			{
				docChooser.setCurrentDirectory(chrono.get(chronoIndex).openedFile.getParentFile());
				docChooser.setSelectedFile(new File(chrono.get(active).openedFile.getName()));
			}
			else
				docChooser.setCurrentDirectory(new File("."));
				
			if (docChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			  File choosenFile = docChooser.getSelectedFile();
			  String ext ="";
			  // The name is split on dots and the extension is kept only when there is exactly one
			  // dot or the name ends in ".chr", so "a.b.chr" keeps "chr" while "a.b.c" and "a" leave
			  // ext empty.
			  String[] tmp = choosenFile.getName().split("[.]");
			  
			  if(tmp.length==2 || choosenFile.getName().endsWith(".chr")) ext = tmp[tmp.length-1];
			  
			  // An empty ext gets ".chr" appended, so "report" becomes "report.chr" while
			  // "report.chr" is kept as it is.
			  if(ext=="")
			  {
				  choosenFile = new File(choosenFile.getPath()+".chr");
				  System.out.println(choosenFile.getPath());
			  }
			  
			  // The filter check runs on the name after ".chr" may have been added.
			  if (docChooser.getFileFilter().accept(choosenFile)) 
			  {
				// A file that could not be written is not tied to the chronogram.
				if(save.save(choosenFile))
				{
					chrono.get(chronoIndex).modifToSave = false;
					// After this, plain Save for this panel writes to choosenFile without asking.
					chrono.get(chronoIndex).saveFileOk = true;
					chrono.get(chronoIndex).openedFile = choosenFile;
					// Renames the tab and stores the name that checkModifToSave later uses for the
					// star.
					changeActiveTabTitle(choosenFile.getName());
				}
			  }
			  else
			  {
				  JOptionPane.showMessageDialog(null, "File extension error", "Error", JOptionPane.ERROR_MESSAGE);
			  }
			}
		}
		// Works on the active tab, not on chronoIndex; both callers in this file pass active.
		checkModifToSave();
	}
	
	/**
	 * Créée un nouvel onglet contenant un chronogramme vide prêt à être édité
	 */
	public void newChrono()
	{
		// The panel is appended, so its index in chrono is the new last index and matches the tab
		// index added just below.
		chrono.add(new ChronoPanel());
		active = chrono.size()-1;
		tabs.addTab("New", chrono.get(active));
		// Replaces the default tab header with a ButtonTabComponent titled "New" and given the
		// tab's index.
		tabs.setTabComponentAt(active,new ButtonTabComponent("New",active));
		tabs.setSelectedIndex(active);
		// A new chronogram has no file, so its first Save opens the chooser.
		chrono.get(active).saveFileOk = false;
	}
	
	/**
	 * Actualise le titre de l'onglet du chronogramme actif
	 * @param title le nouveau titre
	 */
	public void changeActiveTabTitle(String title)
	{
		// A new header component is built each time instead of changing the text of the old one.
		tabs.setTabComponentAt(active,new ButtonTabComponent(title, active));
		// fileName is kept in step with the header so checkModifToSave can test and edit it.
		chrono.get(active).fileName=title;
	}
	
	/**
	 * Vérifie si nécessaire s'il y a eu des modification depuis le dernier enregistrement, le cas échéant,
	 * ajoute un ajoute un «*» au nom de l'onglet.
	 * Sinon retire le «*» si celui-ci est présent
	 */
	public void checkModifToSave()
	{
		// Example: with unsaved changes "a.chr" becomes "a.chr*"; after a save it goes back to
		// "a.chr".
		if(chrono.get(active).modifToSave)
		{
			// The endsWith test keeps a second star from being added.
			if(!chrono.get(active).fileName.endsWith("*"))
			{
				tabs.setTabComponentAt(active,new ButtonTabComponent(chrono.get(active).fileName+"*", active));
				chrono.get(active).fileName+="*";
			}
		}
		else
		{
			if(chrono.get(active).fileName.endsWith("*"))
			{
				// The stored name is trimmed first, then the header is rebuilt from it.
				chrono.get(active).fileName = chrono.get(active).fileName.substring(0, chrono.get(active).fileName.length()-1);
				tabs.setTabComponentAt(active,new ButtonTabComponent(chrono.get(active).fileName, active));
			}
		}
	}

	public void keyPressed(KeyEvent e)
	{
		// Delete removes the selected items of the active panel; other keys are ignored.
		if(e.getKeyCode()==KeyEvent.VK_DELETE)
		{
			chrono.get(active).removeSelected();
			chrono.get(active).removeSelected();
			repaint();
		}		
	}

	public void keyReleased(KeyEvent e)
	{}

	public void keyTyped(KeyEvent e)
	{}

	public void stateChanged(ChangeEvent e) {
		JTabbedPane pane = (JTabbedPane)e.getSource();
		// Keeps active equal to the selected tab; getSelectedIndex returns -1 once no tab is
		// selected.
		active = pane.getSelectedIndex();
	}
}
