/*
 * Holds a complex value in polar form as a magnitude and an angle in degrees, converting to and
 * from Complex.
 */
package DFT;

public class Phasor {

  private float M; // magnitude
  private float A; // angle in degrees

  public Phasor() {
    M = 0;
    A = 0;
  }

  public Phasor(float m, float a) {
    M = m;
    A = a;
  }

  public Phasor(Complex c) { // Convert from Complex
    M = c.mag();
    A = c.angle();
  }

  public void mag(float m) {
    M = m;
  }

  public float mag() {
    return M;
  }

  public void angle(float a) {
    A = a;
  }

  public float angle() {
    return A;
  }

  /**
   * Converts degrees to radians first; M=2, A=90 gives roughly (0, 2).
   */
  public Complex cx() {
    double radA = A*Math.PI/180;
    double R = Math.cos(radA)*M;
    double I = Math.sin(radA)*M;
    return new Complex((float)R, (float)I);
  }

}
