/*
 * Samples a Signals wave at Nsample evenly spaced pixel positions, computes spectrum magnitudes
 * with DftGen, and keeps the first Nsample/2 of them, optionally zeroing bin 0. Each paint draws
 * the wave with red sample marks and pushes the current magnitudes into the shared Graph. Moving
 * the mouse snaps a candidate right edge to the wave's widthUnit grid and highlights it; a click
 * adopts it as the sampling span. The sampling field and the checkbox also trigger genDFT, which
 * must run before paintComponent because painting reads samples.
 */
package DFT;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import signals.Signals;

public class Tools extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
  private static final long serialVersionUID = 1L;

  private float[] samples;    // signal
  private float[] dft;        // magnitudes
  /**
   * Also the length of samples; dft holds half as many entries.
   */
  private int Nsample = 150;  // number of test point
  private Signals signal;     // reference to the original signal
  private Graph graph;        // ref to graph
  /**
   * Right pixel edge of the sampled span; sampling starts at Signals.leftSpace.
   */
  private int width;          // available space
  private float offset = 0;   // offset of the signal above wave
  private boolean onSig = false;  // when the mouse hovers the wave

  private int widthTmp;   // to desactivate hover above left waves area
  private boolean removeContinous = false; // force 1st component of dft to be 0

  private JLabel samplingLabel = new JLabel("Sampling Rate: ");
  private JFormattedTextField samplingField = new JFormattedTextField(NumberFormat.getIntegerInstance());
  private JButton okSampleButton = new JButton("Ok");
  private JCheckBox continousPart = new JCheckBox("Remove continous part");

  public Tools(Signals s, int width, Graph graph) {
    signal = s;
    this.graph = graph;
    this.width = width;

    addMouseListener(this);
    addMouseMotionListener(this);

    samplingField.setPreferredSize(new Dimension(60, 20));
    samplingField.setValue(Nsample);

    okSampleButton.setPreferredSize(new Dimension(50, 20));
    okSampleButton.addActionListener(this);
    okSampleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        String tmp = samplingField.getText();
        // Strips the grouping commas the integer format inserts, so "1,000" becomes 1000. Any
        // other text, or a negative count, keeps the previous rate; 9 digits at most fit an int.
        tmp = tmp.replaceAll(",", "");
        if (!tmp.matches("\\d{1,9}")) {
          JOptionPane.showMessageDialog(null, "Sampling rate must be a number, 0 or more", "Error", JOptionPane.ERROR_MESSAGE);
          return;
        }
        // A rate of 0 is accepted: both arrays become empty and nothing is sampled.
        Nsample = Integer.parseInt(tmp);
        genDFT();
        repaint();
      }
    });

    continousPart.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeContinous = continousPart.getModel().isSelected();
        genDFT();
        repaint();
      }
    });

    JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
    sep.setPreferredSize(new Dimension(5,20));

    add(samplingLabel);
    add(samplingField);
    add(okSampleButton);
    add(sep);
    add(continousPart);

    // Fills samples and dft so the first paint has data.
    genDFT();
  }



  public void paintComponent(Graphics g) {    

    // Draw background
    g.setColor(new Color(220,220,220));
    g.fillRect(0,0,getWidth(), getHeight());

    // Drawing starts 30 px down, below the control row; mouseMoved's y > 30 check matches this
    // offset.
    g.translate(0,30);
    int sigHeight = Signals.heightUnit + Signals.Yspace + 10;

    g.setColor(Color.WHITE);
    g.fillRect(3, 5, getWidth()-6, sigHeight-5);
    g.setColor(Color.BLACK);
    g.drawRect(3, 5, getWidth()-6, sigHeight-5);

    // Hover
    if(onSig) {
      g.setColor(new Color(210,210,230));
      g.fillRect(Signals.leftSpace, Signals.Yspace-8, widthTmp-Signals.leftSpace, Signals.heightUnit+16);
    }

    // Draw wave
    signal.draw(g, null, 0, getWidth());


    // Draw sampling points
    g.setColor(Color.RED);
    for(int i=0 ; i<Nsample ; i++) {
      // Integer arithmetic spaces points from leftSpace up to, but not including, width: a 300 px
      // span with 150 samples puts one every 2 px.
      int x = (Signals.leftSpace + ((i*(width-Signals.leftSpace))/Nsample));
      // A sample of 1 is drawn at Yspace and a sample of 0 at Yspace + heightUnit.
      g.fillRect(x-1, (int)((1-samples[i])*Signals.heightUnit) + Signals.Yspace-1, 3, 3);
    }

    g.translate(0,-30);
    // Each repaint hands the latest magnitudes to the graph, which then repaints itself.
    graph.update(dft);
  }


  public void genDFT() {
    samples = new float[Nsample];
    // For a real signal the upper half of the magnitudes mirrors the lower half, so only Nsample/2
    // bins are kept; 151 samples keep 75.
    dft = new float[Nsample/2];

    // Generate some samples
    for(int i=0 ; i<Nsample ; i++) {
      int x = (Signals.leftSpace + ((i*(width-Signals.leftSpace))/Nsample));
      samples[i] = signal.wave[signal.getIndex(x)] + offset;
    }

    // Generate dft data
    float[] dftTmp = DftGen.from(samples);
    for(int i=0 ; i<Nsample/2 ; i++) {
      dft[i] = dftTmp[i];
    }

    // Bin 0 is the plain sum of the samples, which offset shifts; the length check covers Nsample
    // below 2.
    if(removeContinous && dft.length > 0) dft[0] = 0;
  }


  public void actionPerformed(ActionEvent e) {
  }



  public void mouseClicked(MouseEvent e) {
    // The assignment sets onSig to whether the snapped edge lies right of leftSpace, and only then
    // adopts it as the new width.
    if(onSig = (widthTmp > Signals.leftSpace)) {
      width = widthTmp;
      genDFT();
      repaint();
    }
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {
    onSig = false;
    repaint();
  }
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}

  public void mouseDragged(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {
    if(e.getY() > 30) onSig = true;
    else onSig = false;


    // Rounds the pointer's distance from leftSpace to the nearest multiple of widthUnit: with
    // widthUnit 20, a distance of 47 gives (47+10)/20 = 2, so leftSpace + 40.
    widthTmp = ((e.getX()   - Signals.leftSpace + signal.widthUnit/2) / signal.widthUnit) * signal.widthUnit + Signals.leftSpace;
    repaint();
  }

}
