/*
 * Builds clock signals whose wave alternates between 0 and 1, and regenerates 500 entries of it on
 * demand with a chosen starting level.
 */
package signals;

public class Clock extends Signals {

    private static final long serialVersionUID = 1L;
    private int nb_points = 100;


    public Clock(String name) {
        this.name = name;
        clock = true;
        widthUnit = 20;
        type = "clock";
    }

    public Clock(String name, int period){
	init(name, period);
    }

    public Clock(String name, int period, int clockDomain, float ratio){
	this.ratio = ratio;
	init(name, period);
	// Set after init, because init makes the clock its own domain by copying id.
	this.clockDomainId = clockDomain;
    }

    public void init(String name, int period){
        setId();
	this.clockDomainId = id;
	this.name = name;
        clock = true;
        widthUnit = period;
        type = "clock";
	
		boolean level=false;
        // Fills the first 100 entries starting low: 0, 1, 0, 1.
        for (int i = 0; i < nb_points; i++) {
		if(level) wave[i] = 1;
		if(!level) wave[i] = 0;
		
		level = !level;
	}
    }
	
    @Override
    public void generate(boolean beginOnRisingEdge) {
	boolean level = false;
	// With beginOnRisingEdge index 0 is 1, giving 1, 0, 1 and so on; otherwise the pattern starts
	// at 0.
	if(beginOnRisingEdge){
	    for (int i = 0; i < 500; i++) {
		if(level) wave[i] = 0;
		if(!level) wave[i] = 1;
		
		level = !level;
	    }
	}else {
	    for(int i=0; i<500; i++){
		if(level) wave[i] = 1;
		if(!level) wave[i] = 0;
		
		level = !level;
	    }
	}
    }

}
