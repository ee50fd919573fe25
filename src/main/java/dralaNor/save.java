package dralaNor;

import chrono.ChronoFrame;
import main.Main;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

//writes the signal values on a corresponding file
public class save {

	//false, after an error box, when the file could not be written whole
	public static boolean save(File saveDir){
		// Everything is written from the active chrono tab.
		try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(saveDir)))) {
			//first, write the number of signals
			oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.size());
			//then write the signals values
			for(int i=0; i<ChronoFrame.chrono.get(ChronoFrame.active).signals_2.size(); i++)
				oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).signals_2.get(i));
			oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).nbrTimeLapse);
			oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).timeLapse);
			oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).displayBackLines);
			//to know the main version at which the file was saved
			oos.writeObject(Main.version);
			oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).antialiasing);
			//number of arrows
			oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).arrows.size());
			for(int i=0;i<ChronoFrame.chrono.get(ChronoFrame.active).arrows.size();i++)
				oos.writeObject(ChronoFrame.chrono.get(ChronoFrame.active).arrows.get(i));
				
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		JOptionPane.showMessageDialog(null, "Error during saving", "Error", JOptionPane.ERROR_MESSAGE);
		return false;
	}
}
