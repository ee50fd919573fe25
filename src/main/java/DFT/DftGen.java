package DFT;

import java.util.Vector;

class DftGen {

	
	/**
	 * Returns |X[m]| for every m in 0..N-1, with the sample index used as x. Cost grows as N².
	 */
	public static float[] from(float[] signal) {

		float[] res = new float[signal.length];
		Vector<Point> data = new Vector<Point>();

		// Copy signal into points vector
		for(int i = 0 ; i < signal.length ; ++i) {
			data.addElement(new Point(i, signal[i]));
		}

		// Calculate frequencies domain's data
		Dft dft = new Dft(data); // init DFT
		
		Vector<Complex> transData = new Vector<Complex>(); // init transformation data
		int N = data.size();
		
		for(int i = 0 ; i < N ; ++i) {
			transData.addElement(dft.dftPoint(i));
		}
		
		for( int i = 0; i < N; i++) {
			 res[i] = transData.get(i).mag();
		}
		return res;
	}
}
