/*
 * Main application window: it stacks a toolbar, a split pane with the scrollable drawing panel
 * above a read-only text area, and a status panel, then builds File, Edit and ? menus whose items
 * dispatch through actionPerformed to methods of the shared panel. The toolbar, panel, status
 * panel and transfer object are static, so the static helpers let other classes update the status
 * display, read or clear the toolbar's selected action and pass a string through the transfer
 * object without a reference to the window. Released keys are mapped to panel actions by
 * keyReleased, which needs the frame to hold keyboard focus.
 */
import main.ChronoWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class split02 extends JFrame implements ActionListener, KeyListener{


   private JMenuBar menuBar = new JMenuBar();
   
   private JMenuItem nouveau;
   private JMenuItem ouvrir;
   private JMenuItem sauver;
   private JMenuItem exporter;
   private JMenuItem imprimer;
   private JMenuItem quitter;
   
   private JMenuItem export_JPEG;
   private JMenuItem export_PNG;
   private JMenuItem export_CLIPBOARD;
   
   private JMenuItem undo;
   private JMenuItem redo;
   private JMenuItem preferences;
   private JMenuItem test_menu;
   
   private JMenuItem apropos;

   /**
    * Public and static so any class can write to the single message area shown in the lower part
    * of the split pane.
    */
   public static JTextArea myArea = new JTextArea(1,1);


   private JScrollPane myControlArea = new JScrollPane(myArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
   private JSplitPane mySplitePane;  

	    /**
	     * These static fields are created once when the class loads, before the constructor runs,
	     * and are shared by every split02 instance.
	     */
	    private static Toolbar myToolbar = new Toolbar();
	      private static TopPanel15 panel = new TopPanel15();
   
	    private JScrollPane area = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
	 

	    private static StatusPanel stPanel = new StatusPanel();  
	    private static ClasseTransfert transfert = new ClasseTransfert();



	   private JFrame frame;
	    
	  

	   	public split02(){
		    
			setTitle("FSM GUI by Bricolo  2018  \u00a9");

			  setSize(1200, 1000);
		      setLocation(200, 0);       
		        
		        
		      frame = new JFrame();
		    
			    Container cp = this.getContentPane();
			    cp.add(stPanel, BorderLayout.SOUTH);

			    myArea.setEditable(false);

			    // The panel takes 85% of extra height on resize, and disabling the split pane
			    // keeps the user from dragging the divider.
			    mySplitePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(panel),  myControlArea);
			    mySplitePane.setResizeWeight(0.85);
			    mySplitePane.setEnabled(false);

			    
			    cp.add(myToolbar, BorderLayout.NORTH);
			    cp.add(mySplitePane);
			    
			    setVisible(true);
				// Focus plus the key listener let keyReleased receive keys typed while the frame
				// is active.
				requestFocusInWindow();
			    addKeyListener(this);

			    // A relative path is resolved by getResource against this class's location, which
			    // for this unpackaged class is the classpath root.
			    ImageIcon icon = createImageIcon("resources/diagram.png", "");
			    setIconImage(icon.getImage());

			    // This local bar, not the menuBar field, is the one installed by setJMenuBar.
			    JMenuBar menuBar = new JMenuBar();		
			    JMenu menu = new JMenu("File");
			    menuBar.add(menu);
			    
			    
			    nouveau = new JMenuItem("Nouveau");
				nouveau.addActionListener(this);
				menu.add(nouveau);
				
				ouvrir = new JMenuItem("Ouvrir");
				ouvrir.addActionListener(this);
				menu.add(ouvrir);
				
				sauver = new JMenuItem("Sauver");
				sauver.addActionListener(this);
				menu.add(sauver);
							
				
				JMenu submenu = new JMenu("Exporter");
				menu.add(submenu);
							
				
				export_JPEG = new JMenuItem("JPEG");
				export_JPEG.addActionListener(this);
				submenu.add(export_JPEG);

				export_PNG = new JMenuItem("PNG");
				export_PNG.addActionListener(this);
				submenu.add(export_PNG);
				
				export_CLIPBOARD = new JMenuItem("CLIPBOARD");
				export_CLIPBOARD.addActionListener(this);
				submenu.add(export_CLIPBOARD);
				
				
				imprimer = new JMenuItem("Imprimer");
				imprimer.addActionListener(this);
				menu.add(imprimer);


				menu.addSeparator();
				quitter = new JMenuItem("Quitter");
				quitter.addActionListener(this);
				menu.add(quitter);
				
				
				JMenu  menu2  = new JMenu("Edit");
				menuBar.add(menu2);
				
				undo = new JMenuItem("Undo");
				undo.addActionListener(this);
				menu2.add(undo);
				
				redo = new JMenuItem("Redo");
				redo.addActionListener(this);
				menu2.add(redo);
				
				preferences = new JMenuItem("Preferences");
				preferences.addActionListener(this);
				menu2.add(preferences);
				
				test_menu = new JMenuItem("Test");
				test_menu.addActionListener(this);
				menu2.add(test_menu);
				
				
				JMenu  menu3  = new JMenu("?");
				menuBar.add(menu3);
				
				apropos = new JMenuItem("A propos");
				apropos.addActionListener(this);
				menu3.add(apropos);
				
				
				setJMenuBar(menuBar);			
				setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				setVisible(true);

	    }

	   	public static void main(String[] args) {
	   		new split02();
	   	}
		
	 public void adjustmentValueChanged(AdjustmentEvent e) {
		    repaint();
		  }


	    
	 /**
	  * Logs the missing path to standard error and returns null when the resource is not found.
	  */
	 public ImageIcon createImageIcon(String path,String description) {
	 		URL imgURL = getClass().getResource(path);
	 		if (imgURL != null) {
	 			return new ImageIcon(imgURL, description);
	 		} 
	 		else {
	 			System.err.println("Couldn't find file: " + path);
	 			return null;
	 		}
	 	}



	    public static void mouse_compter_click(){

	    	stPanel.incrementClickCount();

	    }
	    
	    public static void mouse_position(int x ,int y){

	    	stPanel.setCoordinates(x, y);

	    }
	    
	    /**
	     * Coordinates of -1, -1 together with "no" mark the pointer as outside the panel.
	     */
	    public static void mouse_exit_panel(){
	    	stPanel.setInOut("no");
	    	stPanel.setCoordinates(-1, -1);

	    }
	    
	    public static void mouse_inside(){
	    	stPanel.setInOut("yes");

	    }
	    
	    public static String return_action_selected(){
	    
	    	return myToolbar.get_action_selected();

	    }

	    /**
	     * An empty string clears the toolbar's selected action.
	     */
	    public static void stop_action_selected(){
	    
	    	myToolbar.set_action_selected("");

	    }
	    
	    
	    public static  void transfert_set(String val){
	    	transfert.setData(val);

	    }

	    public static String transfert_get(){
	    	return transfert.getData();

	    }

	    public static String gloup(){

	    	return transfert.get_Btn_clicked();

	    }
	    
	    /**
	     * Brings the frame back to the front and asks for focus so its key listener receives key
	     * events again.
	     */
	    public void frame_focus() {		
		    // request the focus to this frame		    
		    this.requestFocus();
		    setVisible(true);
		    this.requestFocusInWindow();		
		}


		

		/**
		 * Each branch compares the event source by identity with one menu item, so at most one
		 * branch runs per event.
		 */
		public void actionPerformed(ActionEvent e) {
			
			if (e.getSource() == nouveau)
			{
				System.out.println("nouveau");
				panel.effacer_tout();
			}
			if (e.getSource() == ouvrir)
			{
				panel.ouvrir_fichier();
			}
			if (e.getSource() == sauver)
			{
				panel.sauver_fichier();
			}	
			if (e.getSource() == export_JPEG)
			{
				panel.export_image("jpeg");
			}	
			if (e.getSource() == export_PNG)
			{
				panel.export_image("png");
			}				
			if (e.getSource() == export_CLIPBOARD)
			{
				panel.clipboard();
			}				
			if (e.getSource() == imprimer)
			{
				panel.imprimer_fichier();
			}			
			if (e.getSource() == quitter)
			{
			
				quitter_appli();	            
	            
			}
			if (e.getSource() == preferences)
			{
				System.out.println("display preferences");
				// Passes the starting values 5 and a name through initialise, then reads them back
				// from getDonnees after show() returns; the casts need index 0 to hold an Integer
				// and index 1 a String.
				MonDialogue md1=new MonDialogue(this,"Préférences",true);
				md1.pack();
				
				int i=5;
				String nom = "bricolo";
				md1.initialise(new Object[]{i,nom});
				md1.show(); // Bloquant
					
				Object retour[]=md1.getDonnees();
				i=(Integer)retour[0];
				nom=(String)retour[1];
			     
				System.out.println("Valeur de retour de la Jdialog preferences: "+i+"  "+nom);
			}
			if (e.getSource() == test_menu)
			{
				// Each Test selection opens a new ChronoWindow.
				new ChronoWindow();
		        
			}
			if (e.getSource() == apropos)
			{
				AboutDialog dialog_box = new AboutDialog(this);
			    dialog_box.setVisible(true);
	    	}	
			
			
		}
		
		
		public Frame getFrame() {
		     Component parent = this;
		     
		     // this window is itself the frame, so the test comes before the climb
		     while (true) {
		         if (parent instanceof Frame) {
		             return (Frame) parent;
		         }
		         parent = parent.getParent();
		     }
		 }

		
	
		@Override
		public void keyPressed(KeyEvent e) {				
		}

		@Override
		public void keyTyped(KeyEvent e) {
			
		}

		 /**
		  * Only the key code is compared, so modifier keys are ignored: Shift+Q also runs query,
		  * and each branch is checked independently.
		  */
		 public void keyReleased(KeyEvent e)
		 {			   
			  if (e.getKeyCode() == KeyEvent.VK_DELETE)
			   {
				   System.out.println("Delete key Released");
				   panel.effacer_selection();
			   }
			  if (e.getKeyCode() == KeyEvent.VK_Q)
			   {
				   System.out.println("Query key");
				   panel.query();
			   }
			  if (e.getKeyCode() == KeyEvent.VK_U)
			   {
				   System.out.println("Unselect all");
				   panel.unselect_all();
			   }
			  if (e.getKeyCode() == KeyEvent.VK_T)
			   {
				   System.out.println("Add text");
			   }
			  if (e.getKeyCode() == KeyEvent.VK_M)
			   {
				   panel.showPopup();
			   }
			  
			  if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			   {
				   System.out.println("Escape key");
			   }
			  if (e.getKeyCode() == KeyEvent.VK_SPACE)
			   {
				   System.out.println("Space key");
			   }
			  
		 }
		 
		 public void quitter_appli(){
		    	// With no parent window the confirmation dialog is centered on the screen.
		    	int option = JOptionPane.showConfirmDialog(null, "Exit Program ?", "EXIT confirmation", JOptionPane.YES_NO_OPTION);			              
		        if (option == JOptionPane.YES_OPTION)
		        {
		            dispose();
		        }
		        else
		        {
		            // After a No answer the close operation changes to DO_NOTHING_ON_CLOSE, so
		            // from then on the title-bar close button no longer ends the program and only
		            // a Yes here disposes the window.
		            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		        }
		    }


	    	
    
}
