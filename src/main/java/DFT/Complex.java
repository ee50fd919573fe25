/*
 * Represents a complex number as mutable float real and imaginary parts, with conversions to and
 * from the polar Phasor form. Arithmetic methods leave both operands unchanged and return a new
 * Complex, while the setters change the value in place.
 */
package DFT;

public class Complex {

  private float R;  // Real Component
  private float I;  // Imaginary Component

  public Complex() {
    R = 0;
    I = 0;
  }

  public Complex(float r, float i) {
    R = r;
    I = i;
  }

  /**
   * Converts polar to rectangular through Phasor.cx(), which is computed twice, once per
   * component.
   */
  public Complex(Phasor ph) { // Convert from phasor
    R = ph.cx().R;
    I = ph.cx().I;
  }

  public void real(float r) {
    R = r;
  }

  public float real() {
    return R;
  }

  public void imag(float i) {
    I = i;
  }

  public float imag() {
    return I;
  }

  /**
   * Euclidean length, e.g. (3, 4) gives 5.
   */
  public float mag() {
    return (float)Math.sqrt(R*R + I*I);
  }

  public float angle() {
    // Angle in degrees from atan2(I, R), so the result lies between -180 and 180.
    return (float)Math.atan2(I, R)*180/(float)Math.PI;
  }

  public Phasor phase() {
    return new Phasor(mag(), angle());
  }

  public Complex add(Complex rhs) { // Addition
    float newR = R + rhs.R;
    float newI = I + rhs.I;
    return new Complex(newR, newI);
  }

  public Complex sub(Complex rhs) { // Subtraction
    float newR = R - rhs.R;
    float newI = I - rhs.I;
    return new Complex(newR, newI);
  }

  /**
   * Uses (a+bi)(c+di) = (ac-bd) + (ad+bc)i; e.g. (1,2) times (3,4) gives (-5, 10).
   */
  public Complex mult(Complex rhs) { // Multiplication
    float newR = (R*rhs.R - I*rhs.I);
    float newI = (R*rhs.I + rhs.R*I);
    return new Complex(newR,newI);
  }

  public Complex mult(float rhs) { // Multiplication by real number
    float newR = R*rhs;
    float newI = rhs*I;
    return new Complex(newR,newI);
  }

  /**
   * Multiplies by the divisor's conjugate and divides by its squared magnitude: (1,2)/(3,4) gives
   * (11, 2)/25 = (0.44, 0.08); a zero divisor yields NaN parts.
   */
  public Complex div(Complex divisor) { // Division
    float R2 = divisor.R;
    float I2 = divisor.I;
    float div = R2*R2 + I2*I2;
    float newR = (R*R2 + I*I2)/div;
    float newI = (R2*I - R*I2)/div;
    return new Complex(newR, newI);
  }
  /**
   * Works out the same as dividing each part by the divisor, since R*d/(d*d) reduces to R/d.
   */
  public Complex div(float divisor) { // Division by real number
    float R2 = divisor;
    float div = R2*R2;
    float newR = R*R2/div;
    float newI = R2*I/div;
    return new Complex(newR, newI);
  }

  /**
   * Exact float comparison, so values that differ only by rounding compare unequal.
   */
  public boolean eq(Complex rhs) {
    if( R == rhs.R && I == rhs.I ) return true;
    else return false;
  }
  
}
