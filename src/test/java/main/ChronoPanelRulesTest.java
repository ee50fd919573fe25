package main;

import static org.junit.Assert.*;
import static main.ChronoWindowTest.button;
import static main.ChronoWindowTest.find;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import signals.AsyncSignal;
import signals.Clock;
import signals.Signals;
import signals.SyncBus;
import signals.SyncSignal;

// Clock domains, time lapse order and the wave values dialog. The dialog part needs a display.
public class ChronoPanelRulesTest {

	private ChronoPanel p;
	private Clock a, b, c;
	private SyncSignal s, t;

	// a (40) leads s at ratio 0.75 and clock b at ratio 2; c (30) leads t
	@Before
	public void setUp() {
		Signals.resetIdBank();
		ChronoPanel.metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(ChronoPanel.myFont);
		p = new ChronoPanel();
		a = new Clock("a", 40);
		p.add(a);
		s = new SyncSignal("s", a.id);
		s.ratio = 0.75f;
		p.add(s);
		b = new Clock("b", 10);
		b.clockDomainId = a.id;
		b.dependsOnClk = true;
		b.ratio = 2;
		p.add(b);
		c = new Clock("c", 30);
		p.add(c);
		t = new SyncSignal("t", c.id);
		p.add(t);
	}

	@Test
	public void addTakesDomainClockPeriodTimesRatio() {
		assertEquals(40, a.widthUnit);
		assertEquals(30, s.widthUnit);
		assertEquals(80, b.widthUnit);
		assertEquals(30, t.widthUnit);
		AsyncSignal free = new AsyncSignal("free", 35);
		p.add(free);
		assertEquals(35, free.widthUnit);
		SyncBus lost = new SyncBus("lost", 99); // no clock has id 99: 20 is used
		lost.ratio = 1.5f;
		p.add(lost);
		assertEquals(30, lost.widthUnit);
	}

	@Test
	public void changePeriodRescalesOnlyTheSelectedClockDomain() {
		SyncSignal u = new SyncSignal("u", b.id);
		p.add(u);
		p.elmt_to_edit = true;
		p.selected = 0;
		p.changePeriod(60);
		assertEquals(60, a.widthUnit);
		assertEquals(45, s.widthUnit);
		assertEquals(120, b.widthUnit);
		assertEquals(30, c.widthUnit);
		assertEquals(30, t.widthUnit);
		p.selected = 2; // b follows a: it cannot set a period, not even for u
		p.changePeriod(100);
		assertEquals(120, b.widthUnit);
		assertEquals(80, u.widthUnit);
	}

	@Test
	public void signalIsIndependentUnlessAnotherClockFollowsIt() {
		assertFalse(p.checkIfSignalIndependent(a.id));
		assertTrue(p.checkIfSignalIndependent(c.id)); // only a signal follows c
		assertTrue(p.checkIfSignalIndependent(b.id));
	}

	@Test
	public void timeLapsesAreRankedByStart() {
		p.timeLapse = new int[][] {{300, 310, 320, 330}, {100, 110, 120, 130}, {200, 210, 220, 230}, {0, 0, 0, 0}, {0, 0, 0, 0}};
		p.nbrTimeLapse = 3;
		p.sortTimeLapseArray();
		assertArrayEquals(new int[] {100, 110, 120, 130}, p.timeLapse[0]);
		assertArrayEquals(new int[] {200, 210, 220, 230}, p.timeLapse[1]);
		assertArrayEquals(new int[] {300, 310, 320, 330}, p.timeLapse[2]);
	}

	@Test
	public void waveDialogShowsWaveUpToLastChangeAndRefillsOnValid() {
		s.wave[1] = 1;
		s.wave[2] = 1;
		DialogBox db = new DialogBox(null, "Set Wave Values", s, true);
		DialogBox cancelled = new DialogBox(null, "Set Wave Values", s, true);
		try {
			JTextField field = find(db, JTextField.class).get(0);
			assertEquals("011", field.getText());
			button(db, "Valid").doClick();
			assertTrue(db.valid);
			assertArrayEquals(s.wave, db.waveSet); // Valid on the text shown gives the wave back
			field.setText("0 110");
			button(db, "Valid").doClick();
			assertArrayEquals(new int[] {0, 1, 1, 0, 1}, Arrays.copyOf(db.waveSet, 5));

			// a wave all 0 shows an empty field, and Valid leaves it all 0
			DialogBox zeros = new DialogBox(null, "Set Wave Values", t, true);
			assertEquals("", find(zeros, JTextField.class).get(0).getText());
			button(zeros, "Valid").doClick();
			zeros.dispose();
			assertArrayEquals(new int[500], zeros.waveSet);

			find(cancelled, JTextField.class).get(0).setText("1");
			button(cancelled, "Cancel").doClick();
			assertFalse(cancelled.valid);
		} finally {
			db.dispose();
			cancelled.dispose();
		}
	}
}
