/*
 * Tests a TraceDFT window built for one AsyncSignal at width 800. Its tools panel must hold, in
 * the private field dft, the magnitudes that Dft gives for samples taken along the drawn wave.
 * expected computes those values independently from the same wave. The tests then change the
 * sample count, remove the continuous part, and narrow the sampled width by a click.
 */
package DFT;

import static org.junit.Assert.*;
import static main.ChronoWindowTest.button;
import static main.ChronoWindowTest.find;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.ChronoPanel;
import signals.AsyncSignal;
import signals.Signals;

// The DFT window of a signal. Needs a display: run under xvfb-run.
public class TraceDFTTest {

	private AsyncSignal sig;
	private TraceDFT win;
	private Tools tools;

	@Before
	public void setUp() throws Exception {
		Signals.leftSpace = 80;
		// Takes font metrics from an off-screen image, so text can be measured without a component
		// on screen.
		ChronoPanel.metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(ChronoPanel.myFont);
		sig = new AsyncSignal("d");
		// The 40 samples are 0 or 1: positions 0, 1, 5, 6, 10, 11 and so on are 1, and 7 is 1 too.
		for (int i = 0; i < 40; i++) sig.wave[i] = (i % 5 < 2 || i == 7) ? 1 : 0;
		// The window is built on the EDT and the test waits for it before reading its tools.
		SwingUtilities.invokeAndWait(() -> win = new TraceDFT(sig, 800));
		tools = (Tools) get(win, "tools");
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> win.dispose());
	}

	private static Object get(Object o, String name) throws Exception {
		// getDeclaredField only sees fields declared by the object's own class, so the field must
		// not be inherited.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private float[] dft() throws Exception {
		return (float[]) get(tools, "dft");
	}

	// |X[m]| for m < n/2 of the n samples taken across [leftSpace, width)
	private float[] expected(int width, int n) {
		Vector<Point> pts = new Vector<Point>();
		for (int i = 0; i < n; i++) {
			// With integer division, for width 800 and n = 150, sample 1 falls at x = 80 + 720 /
			// 150 = 84 and sample 10 at x = 128.
			int x = Signals.leftSpace + i * (width - Signals.leftSpace) / n;
			pts.add(new Point(i, sig.wave[(x - Signals.leftSpace) / sig.widthUnit]));
		}
		Dft d = new Dft(pts);
		float[] mags = new float[n / 2];
		// Only bins below n / 2 are compared, matching the length of the window's array.
		for (int m = 0; m < n / 2; m++) mags[m] = d.dftPoint(m).mag();
		return mags;
	}

	@Test
	public void graphGetsTheDftOfTheSampledWave() throws Exception {
		assertArrayEquals(expected(800, 150), dft(), 1e-3f);
		SwingUtilities.invokeAndWait(() -> tools.paint(new BufferedImage(800, 90, BufferedImage.TYPE_INT_RGB).getGraphics()));
		// The graph must hold the very same array as tools, not a copy.
		assertSame(dft(), get(get(win, "graph"), "dft"));
	}

	@Test
	public void samplingRateAndContinuousPartChangeTheMagnitudes() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(tools, JTextField.class).get(0).setText("64");
			button(tools, "Ok").doClick();
		});
		assertEquals(32, dft().length);
		// The new magnitudes must match 64 samples over the same width.
		assertArrayEquals(expected(800, 64), dft(), 1e-3f);
		SwingUtilities.invokeAndWait(() -> button(tools, "Remove continous part").doClick());
		assertEquals(0f, dft()[0], 0f);
		assertEquals(expected(800, 64)[1], dft()[1], 1e-3f);
	}

	@Test
	public void clickOnTheWaveNarrowsTheSampledWidth() throws Exception {
		click(70); // left of the wave: ignored
		assertArrayEquals(expected(800, 150), dft(), 1e-3f);
		click(80 + 200 + 13); // rounds to the nearest column edge, 300
		assertArrayEquals(expected(300, 150), dft(), 1e-3f);
		// Narrowing the width must actually change bin 1, so the equality above is not trivially
		// true.
		assertNotEquals(expected(800, 150)[1], dft()[1], 1e-3f);
	}

	private void click(int x) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A move to the same point comes before the click, both on the EDT.
			tools.mouseMoved(new MouseEvent(tools, MouseEvent.MOUSE_MOVED, 0, 0, x, 50, 0, false));
			tools.mouseClicked(new MouseEvent(tools, MouseEvent.MOUSE_CLICKED, 0, 0, x, 50, 1, false));
		});
	}
}
