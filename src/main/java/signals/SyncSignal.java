package signals;

public class SyncSignal extends Signals { //same as signal but synchronized
	private static final long serialVersionUID = 1L;

	/**
	 * Takes no ID from the bank and leaves clockDomainId at 0.
	 */
	public SyncSignal(String name){
		this.name=name;
		dependsOnClk = true;
	}
	
	/**
	 * Takes an ID from the shared bank and is tied to the given clock domain.
	 */
	public SyncSignal(String name, int clockDomain){
		setId();
		this.name=name;
		dependsOnClk = true;
		clockDomainId = clockDomain;
		for(int i=0; i<500; i++){ //make sure wave array is all zeros
			wave[i] = 0;
		}
	}
	
	public void generate(boolean beginOnRisingEdge) {}
}
