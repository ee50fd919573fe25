/*
 * Exercises row editing without a panel: setWave turns a pixel x into a column and flips values,
 * setBusName and setBusFill act on a whole run of equal values, and AdaptSignals converts a loaded
 * row. leftSpace is static and set to 80 before each test so that x() maps columns to pixels.
 */
package signals;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

// Wave editing, bus labels and fills, and the conversion applied to every loaded signal.
public class SignalsTest {

	@Before
	public void setUp() {
		Signals.leftSpace = 80;
	}

	// pixel inside column c for a 20 px wide column
	private static int x(int c) {
		// The +5 keeps the point in the left half of column c, away from any half-column shift.
		return 80 + c * 20 + 5;
	}

	private static void set(Signals s, int from, int to, int v) {
		for (int i = from; i <= to; i++) s.wave[i] = v;
	}

	@Test
	public void setWaveFlipsColumnOrRestOfRunAndLeavesClocks() {
		AsyncSignal s = new AsyncSignal("s");
		set(s, 4, 7, 1);
		// A left click flips just that column, here 2.
		s.setWave(x(2), false);
		assertArrayEquals(new int[] {0, 0, 1, 0, 1}, Arrays.copyOf(s.wave, 5));
		s.setWave(x(5), true); // right click: 5..7 follow, 4 and 8 keep theirs
		assertArrayEquals(new int[] {1, 0, 0, 0, 0}, Arrays.copyOfRange(s.wave, 4, 9));
		s.clkToQdelay = true; // drawn half a column left: the right half of 9 is column 10
		// 80 + 180 + 12 = 272 is past the middle of column 9, so with the shift it lands in column
		// 10.
		s.setWave(80 + 9 * 20 + 12, false);
		assertEquals(0, s.wave[9]);
		assertEquals(1, s.wave[10]);

		// Clocks ignore both kinds of click; their generated wave is unchanged.
		Clock c = new Clock("c");
		c.generate(false);
		int[] before = c.wave.clone();
		c.setWave(x(3), false);
		c.setWave(x(3), true);
		assertArrayEquals(before, c.wave);
	}

	@Test
	public void busClickInvertsColumnsAfterTheRunAndKeepsItsLabel() {
		AsyncBus b = new AsyncBus("b");
		set(b, 2, 3, 1);
		set(b, 6, 6, 1);
		b.setBusName(x(2), "A");
		// The right click inverts from the run's start to the end of the array: 2..3 become 0,
		// 4..5 become 1, 6 becomes 0 and the rest 1. The label moves to column 0, where the merged
		// run of zeros now starts.
		b.setWave(x(2), true);
		int[] expected = new int[500];
		Arrays.fill(expected, 4, 500, 1);
		expected[6] = 0;
		assertArrayEquals(expected, b.wave);
		assertEquals("A", b.busNames[0]); // the run now starts at 0
		assertNull(b.busNames[2]);
	}

	@Test
	public void busNameAndFillApplyToTheWholeRun() {
		AsyncBus b = new AsyncBus("b");
		set(b, 3, 6, 1);
		b.setBusName(x(8), "F");
		b.setBusName(x(5), "D");
		b.setBusName(x(4), "E");
		// Each name lands on the first column of its run: F on 7, where the zeros after 6 start,
		// and D then E on 3, the later replacing the earlier.
		assertArrayEquals(new String[] {"E", null, null, null, "F"}, Arrays.copyOfRange(b.busNames, 3, 8));

		b.setBusFill(x(1), false);
		b.setBusFill(x(5), false);
		assertTrue(b.busFill[3]);
		b.setBusFill(x(6), false); // toggles off from any column of the run
		assertFalse(b.busFill[3]);
		b.setBusFill(x(4), false);
		// With true the fill is only cleared, never set.
		b.setBusFill(x(5), true); // clean never toggles on
		b.setBusFill(x(5), true);
		for (int i = 3; i <= 6; i++) assertFalse(b.busFill[i]);
		assertTrue(b.busFill[0]);
		set(b, 10, 10, 1); // a one-column run is cleaned too
		b.setBusFill(x(10), false);
		b.setBusFill(x(10), true);
		assertFalse(b.busFill[10]);
	}

	@Test
	public void loadWidensOldArraysTo500AndKeepsValues() {
		SyncBus old = new SyncBus("old");
		old.wave = new int[200];
		old.busNames = new String[200];
		old.busFill = new boolean[200];
		old.wave[10] = 1;
		old.wave[199] = 1;
		old.busNames[10] = "X";
		old.busFill[10] = true;
		AdaptSignals a = new AdaptSignals(old);
		assertEquals(500, a.wave.length);
		assertEquals(500, a.busNames.length);
		assertEquals(500, a.busFill.length);
		assertEquals(1, a.wave[10]);
		assertEquals(1, a.wave[199]);
		assertEquals(0, a.wave[200]);
		assertEquals("X", a.busNames[10]);
		assertTrue(a.busFill[10]);
	}

	@Test
	public void loadedClockRegeneratesIntoTheArrayItWasLoadedWith() {
		Clock c = new Clock("clk");
		c.generate(false);
		int[] shared = c.wave; // what the loaded arrows hold
		AdaptSignals a = new AdaptSignals(c);
		// generate(true) starts high and generate(false) starts low, both written into the array
		// the clock was loaded with.
		a.generate(true);
		assertSame(shared, a.wave);
		assertEquals(1, shared[0]);
		assertEquals(0, shared[1]);
		assertEquals(0, shared[499]);
		a.generate(false);
		assertEquals(0, shared[0]);
		assertEquals(1, shared[499]);

		// A row that is not a clock keeps its wave through generate.
		SyncSignal s = new SyncSignal("s");
		s.wave[3] = 1;
		AdaptSignals n = new AdaptSignals(s);
		n.generate(true);
		int[] expected = new int[500];
		expected[3] = 1;
		assertArrayEquals(expected, n.wave);
	}
}
