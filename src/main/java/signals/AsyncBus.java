/*
 * Builds a bus-type signal whose wave is never regenerated, since generate does nothing.
 */
package signals;

public class AsyncBus extends Signals{
	
	private static final long serialVersionUID = 1L;
	private int nb_points=100;
	
	
	public AsyncBus(String name){
		this.name=name;
		setUpTime=8;
		bus=true;
		clockDomainId=id;
		widthUnit=20;
		type="bus";
	}
	
	public AsyncBus(String name, int period){
	    // setId runs before clockDomainId copies id, making the bus its own clock domain; the
	    // one-argument constructor copies id without calling setId.
	    setId();
		this.name=name;
		setUpTime=8;
		bus=true;
		clockDomainId=id;
		widthUnit = period;
		type = "bus";
		
		for(int i=0;i<nb_points;i++){
			wave[i]=0;
	}
	}
	
	
	@Override
	public void generate(boolean beginOnRisingEdge) {
	}

}
