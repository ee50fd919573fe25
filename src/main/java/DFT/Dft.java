package DFT;

import java.util.Vector;

/**
 * N stays 0 for a null or empty vector, and every dftPoint call then returns 0+0i.
 */
public class Dft {

	private int N = 0;      // # points of data
	private Vector data = null;


	public Dft( Vector d ) { // Constructor
	// d is Vector of Points
	if( d != null ) {
		int len = d.size();
		if( len > 0 ) {
			N = len;
			data = d;
		}
	}
	}

	public Complex dftPoint( int m ) {
	// Do the DFT for 1 sample/frequency
	// This gives the amplitude & phase of that freq component
	// Returns a Complex. Useful for signal processor
	// Evaluate DFT at this frequency point (m)
	double twoPi = 2*Math.PI;
	Complex cx = new Complex(0,0); // start value
	// Any m outside 0..N-1 returns 0+0i.
	if( m >= 0 && m < N  ) { // check that point exists
	double R=0, I=0; // Real, Imaginary @ m
	if( m ==  0 ) { // DC component?
		// Zero freq is a special case
		for( int n = 0; n < N; n++ ) {
			// Get amplitude at each x
			Point p = (Point)(data.elementAt(n));
			// Accumulate the sum of values
			R += p.y; // Real,	Imaginary is 0
		}
	}
	else { // All freqs except DC
		for( int n = 0; n < N; n++ ) {
		// Get amplitude at each x
		Point p = (Point)(data.elementAt(n));
		double x = p.y;
		// The angle is 2πnm/N. For example, N=4, m=1, n=1 gives π/2. Only p.y is used; p.x is
		// ignored.
		double scale = twoPi*n*m/N;
		// Accumulate the sums of real, imaginary values
		R += x*Math.cos( scale );
		// The minus sign follows the forward DFT kernel e^(-i·angle).
		I -= x*Math.sin( scale ); // Minus = leading phase
	}
	}
	cx.real( (float)R ); // Convert to floats
	cx.imag( (float)I ); // can return a Complex
}//if m
return cx;
}//dftPoint(m)

}
