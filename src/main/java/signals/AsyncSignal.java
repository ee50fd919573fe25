/*
 * Builds a signal that sets neither the clock nor the bus flag, and whose wave generate leaves
 * untouched.
 */
package signals;

public class AsyncSignal extends Signals{
	
	private static final long serialVersionUID = 1L;
	private int nb_points=100;
	
	
	public AsyncSignal(String name){
		this.name=name;
		clockDomainId=id;
		widthUnit=20;
	}
	
	public AsyncSignal(String name, int period){
	    setId();
		this.name=name;
		clockDomainId=id;
		widthUnit = period;
		
		// Zeros the first 100 wave entries, so wave must hold at least that many.
		for(int i=0;i<nb_points;i++){
			wave[i]=0;
	}
	}
	
	
	@Override
	public void generate(boolean beginOnRisingEdge) {
	}

}
