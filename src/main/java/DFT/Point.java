package DFT;

/**
 * Simple x/y pair. Dft reads only y.
 */
public class Point {
  public float x;
  public float y;

  public Point(float aix, float why) { // Constructor
    x = aix;
    y = why;
  }
}
