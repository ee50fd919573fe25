/*
 * Rebuilds a deserialized signal as an AdaptSignals by copying its fields, widening wave, busNames
 * and busFill to 500 entries when wave is shorter. Loaded clocks can regenerate their wave.
 */
package signals;

//reformatting the signals to include future modified fields
public final class AdaptSignals extends Signals {
	private static final long serialVersionUID = 1L;
	
	public AdaptSignals(Signals s) {
		id=s.id;
		widthUnit=s.widthUnit;
		name=s.name;
		setUpTime=s.setUpTime;
		bus=s.bus;
		clock=s.clock;
		dependsOnClk=s.dependsOnClk;
		selected_for_edit=s.selected_for_edit;
		clkToQdelay=s.clkToQdelay;
		wave=s.wave;
		busNames=s.busNames;
		busFill=s.busFill;
		ratio=s.ratio;
		clockDomainId=s.clockDomainId;
		displayRisingEdges=s.displayRisingEdges;
		
		// Only the first 200 entries are copied, so a 200-entry wave becomes 500 with indices 200
		// to 499 at 0, busNames null and busFill false; an old array shorter than 200 throws.
		if (wave.length<500){
			System.out.println("Wave size conversion");
			int[] tempWave= wave;
			String[] tempbusNames = busNames;
			boolean[] tempbusFill = busFill;
			
			wave= new int[500];
			busNames= new String[500];
			busFill= new boolean[500];
			for (int i=0; i<500; i++){
				if (i<200) {
					wave[i]=tempWave[i];
					busNames[i]=tempbusNames[i];
					busFill[i]=tempbusFill[i];
				}
				else
					wave[i]=0;
			}
		}
		
		bold=s.bold;
		
		// A null color leaves the field as construction set it.
		if (s.color!=null)
			color=s.color;
	}

	@Override
	public void generate(boolean beginOnRisingEdge) {
		// a loaded clock regenerates its own wave array, as a Clock does
		if (clock) {
			Clock c = new Clock(name);
			// The array reference is shared, so Clock.generate writes straight into this signal's
			// wave.
			c.wave = wave;
			c.generate(beginOnRisingEdge);
		}
	}

}
