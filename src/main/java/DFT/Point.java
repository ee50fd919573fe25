/*
 * Mutable pair of float coordinates; Dft reads only y.
 */
package DFT;

public class Point {
  public float x;
  public float y;

  public Point(float x, float y) { // Constructor
    this.x = x;
    this.y = y;
  }
}
