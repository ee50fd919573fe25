package signals;

/**
 * A bus tied to a clock domain, with a fixed 8-pixel sloped edge at each change.
 */
public class SyncBus extends Signals { //same as bus but synchronized
	private static final long serialVersionUID = 1L;

	/**
	 * Takes no ID from the bank and leaves clockDomainId at 0.
	 */
	public SyncBus(String name){
		this.name=name;
		setUpTime = 8;
		bus = true;
		dependsOnClk = true;
	}
	
	public SyncBus(String name, int clockDomain){
		setId();
		clockDomainId = clockDomain;
		this.name=name;
		setUpTime = 8;
		bus = true;
		dependsOnClk = true;
		for(int i=0; i<500; i++){ //make sure wave array is all zeros
			wave[i] = 0;
		}
	}
	
	public void generate(boolean beginOnRisingEdge) {}
}
