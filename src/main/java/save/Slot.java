/*
 * Writes the active chronogram of ChronoWindow to a file with Java serialization and reads one
 * back into the active chronogram. Both methods walk the same fixed sequence: signal count, each
 * signal, nbrTimeLapse, timeLapse, displayBackLines, the version string, antialiasing, arrow
 * count, then each arrow. A change to the order in one method must be mirrored in the other. Each
 * method returns false after showing an error dialog.
 */
package save;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

import main.ChronoWindow;
import main.Main;

import signals.AdaptSignals;
import signals.Signals;

import tools.Arrow;

public class Slot {

	// false, after an error box, when the file could not be written whole
	public static boolean save(File saveDir) {
		try (ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(saveDir)))) {
			// signal size
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.size());
			// signal
			for (int i = 0; i < ChronoWindow.chrono.get(ChronoWindow.active).signals_2.size(); i++) {
				oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i));
			}
			// nbrTimeLapse
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).nbrTimeLapse);
			// timeLapse
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).timeLapse);
			// displayBackLines
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).displayBackLines);
			// version
			oos.writeObject(Main.version);
			// antialiasing
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).antialiasing);
			// save arrows
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).arrows.size());
			for (int i = 0; i < ChronoWindow.chrono.get(ChronoWindow.active).arrows.size(); i++) {
				oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).arrows.get(i));
			}
			// Returning inside try-with-resources still closes the stream first, flushing the
			// buffer to the file; if that close fails, the IOException path below runs and false
			// is returned.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		JOptionPane.showMessageDialog( null, "Error during saving", "Error", JOptionPane.ERROR_MESSAGE );
		return false;
	}

	// false, after an error box, when the file is not a whole chronogram
	public static boolean load(File openDir) {
		int size = 0;
		try (ObjectInputStream ois = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(openDir)))) {
			// only the classes a chronogram is written with (its panel comes along with its arrows)
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.*;java.util.*;java.text.*;java.io.File;java.beans.*;java.awt.**;javax.swing.**;"
					+ "signals.*;tools.Arrow;tools.Text;main.ChronoPanel;!*"));
			// A class outside the filter's pattern list makes readObject throw
			// InvalidClassException, which lands in the IOException handler below; the trailing !*
			// rejects every class not matched earlier.
			try {
				// signal size
				size = (Integer) ois.readObject();
				// signal
				for (int i = 0; i < size; i++) {
					// Signals are appended to lists the active chronogram already holds, which are
					// not cleared here; each is wrapped in AdaptSignals to bring short wave arrays
					// up to 500 entries.
					ChronoWindow.chrono.get(ChronoWindow.active).signals_2.add(
							new AdaptSignals((Signals) ois.readObject()));
				}
                // nbrTimeLapse
                ChronoWindow.chrono.get(ChronoWindow.active).nbrTimeLapse = (Integer) ois.readObject();
                // timeLapse
                ChronoWindow.chrono.get(ChronoWindow.active).timeLapse = (int[][]) ois.readObject();
                // displayBackLines
                ChronoWindow.chrono.get(ChronoWindow.active).displayBackLines = (Boolean) ois.readObject();
                // version
                String version = (String) ois.readObject();
                // antialiasing
                ChronoWindow.chrono.get(ChronoWindow.active).antialiasing = (Boolean) ois.readObject();
                // number of arrows
                int arrowSize = (Integer) ois.readObject();
                // A stream whose objects arrive in a different order fails the casts with
                // ClassCastException, and anything read before the failure stays added to the
                // active chronogram.
                for (int i = 0; i < arrowSize; i++) {
                    ChronoWindow.chrono.get(ChronoWindow.active).arrows.add((Arrow) ois.readObject());
                }
                return true;
			} catch (ClassNotFoundException | ClassCastException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		JOptionPane.showMessageDialog( null, "Error during opening", "Error", JOptionPane.ERROR_MESSAGE );
		return false;
	}
}
