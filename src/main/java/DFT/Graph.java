/*
 * Paints a bar chart of a magnitude array on a light background, with one-pixel bars scaled so the
 * largest reaches 30 px from the top, plus red axes and the peak value as an integer label. update
 * replaces the array and schedules a repaint.
 */
package DFT;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class Graph extends JPanel {
  private static final long serialVersionUID = 1L;

  private float[] dft = new float[0];

  public void update(float[] dft) {
    this.dft = dft;
    repaint();
  }

  @Override
  public void paintComponent(Graphics g) {
    g.setColor(new Color(250, 250, 250));
    g.fillRect(0, 0, getWidth(), getHeight());

    float space = (float)(getWidth()-30)/dft.length;

    float max = 0;
    float indexMax = 0;
    float tmp =0;
    // Finds the largest value and the first index holding it: indexMax moves only when the running
    // maximum strictly grows.
    for(int i=0 ; i<dft.length ; i++) {
      max = Math.max(max,dft[i]);
      if(max != tmp) {
        indexMax = i;
        tmp = max;
      }
    }
    
    
    float heightScale = (float)(getHeight()-50)/max;
    
    // Draw axis
    g.setColor(Color.RED);
    g.drawLine(18, getHeight()-20, getWidth()-10, getHeight()-20);
    g.drawLine(getWidth()-10, getHeight()-20, getWidth()-15, getHeight()-15);
    g.drawLine(getWidth()-10, getHeight()-20, getWidth()-15, getHeight()-25);
    g.drawString("N", getWidth()-10, getHeight()-5);
    g.drawLine(18, getHeight()-20, 18, 20);
    g.drawLine(18, 20, 13, 25);
    g.drawLine(18, 20, 23, 25);
    g.drawString("mag", 2, 15);

    // Print peak magnitude above the dominant freq
    g.drawString(String.valueOf((int)max), (int)(indexMax*space)+25, getHeight()-(int)(max*heightScale)-20);

    // Shifts the bars 20 px right and 20 px up so their bases sit on the horizontal axis at
    // height-20; the reverse translate restores the origin.
    g.translate(20, -20);
    g.setColor(Color.BLACK);

    // Draw each bar
    for(int i=0 ; i<dft.length ; i++) {
      g.fillRect((int)(i*space), getHeight()-(int)(dft[i]*heightScale),1,(int)(dft[i]*heightScale));

    }
    g.translate(-20, 20);
  }
}
