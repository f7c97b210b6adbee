/*
 * A generator block with no inputs that emits a sine wave computed from the times passed to
 * start(). The output is sin((ti - t0)/a + d) * b/2 + c, so a stretches time, b is the
 * peak-to-peak swing, c the offset and d a phase shift in radians. Each step sends the value on
 * with put(). The four double parameters are saved by write(), read back by parse(), and edited
 * through four text fields in edit_pre()/edit_post().
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _sinusoidal_wave extends JMCADObject {
  private final Image img = new ImageIcon(getClass().getResource("_sinusoidal_wave.gif")).getImage();

  JTextField tf_a = new JTextField();
  JTextField tf_b = new JTextField();
  JTextField tf_c = new JTextField();
  JTextField tf_d = new JTextField();
  /**
   * With these defaults, one full cycle takes 2π·500, about 3142 time units, and the output swings
   * between -10 and 10.
   */
  double a = 500, b = 20, c = 0, d = 0;
  public void write(RandomAccessFile fout) throws IOException {
    super.write(fout);
    fout.writeBytes("a = " + a + "\n");
    fout.writeBytes("b = " + b + "\n");
    fout.writeBytes("c = " + c + "\n");
    fout.writeBytes("d = " + d + "\n");
  }
  public void parse(String pst) {
    super.parse(pst);

    String st0, st;
    StringTokenizer stt0, stt = new StringTokenizer(pst, "\n");
    while (stt.hasMoreTokens()) {
      try {
        st = stt.nextToken();
        st = st.trim();
        if (st.length() != 0) {
          // Each line is split on spaces, '=', ',' and tabs, so "b = 20" yields the tokens B and
          // 20. Keys are matched ignoring case.
          stt0 = new StringTokenizer(st, " =,\t");
          st0 = stt0.nextToken();
          if (st0.equalsIgnoreCase("A")) {
            st0 = stt0.nextToken();
            if (!st0.equalsIgnoreCase("NAN")) {
              try { a = Double.parseDouble(st0); } catch (Exception e3) { error(e3); }
            }
          } else if (st0.equalsIgnoreCase("B")) {
            st0 = stt0.nextToken();
            if (!st0.equalsIgnoreCase("NAN")) {
              try { b = Double.parseDouble(st0); } catch (Exception e3) { error(e3); }
            }
          } else if (st0.equalsIgnoreCase("C")) {
            st0 = stt0.nextToken();
            if (!st0.equalsIgnoreCase("NAN")) {
              try { c = Double.parseDouble(st0); } catch (Exception e3) { error(e3); }
            }
          } else {
            // Keys other than A, B, C and D, including any that super.parse() handles, are skipped
            // here.
            if (st0.equalsIgnoreCase("D")) {
              st0 = stt0.nextToken();
              if (!st0.equalsIgnoreCase("NAN")) {
                try { d = Double.parseDouble(st0); } catch (Exception e3) { error(e3); }
              }
            }
          }
        }
      } catch (Exception e1) { error(e1); }
    }
    // A failure in init() is reported through error() and does not undo the values already read.
    try { init(); } catch (Exception e2) { error(e2); }
  }

  public _sinusoidal_wave() {
    isGeneranor = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sinusoidal_wave");
    in = new double[0];
    in_text = new String[0];
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 70;
    h = 36;
    panel_c.setBackground(Color.GREEN);
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void edit_pre() {
    edit_panel = new JPanel(new BorderLayout());

    edit_panel.add(new JLabel(new ImageIcon(getClass().getResource("_sinusoidal_wave_cfg.gif"))),
                   BorderLayout.CENTER);
    JPanel p = new JPanel(new GridLayout(4, 1));
    JPanel p1 = new JPanel(new BorderLayout());
    JPanel p2 = new JPanel(new BorderLayout());
    JPanel p3 = new JPanel(new BorderLayout());
    JPanel p4 = new JPanel(new BorderLayout());

    tf_a.setText(a + "");
    tf_b.setText(b + "");
    tf_c.setText(c + "");
    tf_d.setText(d + "");

    p1.add(new JLabel("a = "), BorderLayout.WEST);
    p1.add(tf_a, BorderLayout.CENTER);
    p1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")),
           BorderLayout.EAST);

    p2.add(new JLabel("b = "), BorderLayout.WEST);
    p2.add(tf_b, BorderLayout.CENTER);
    p2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")),
           BorderLayout.EAST);

    p3.add(new JLabel("c = "), BorderLayout.WEST);
    p3.add(tf_c, BorderLayout.CENTER);
    p3.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")),
           BorderLayout.EAST);

    p4.add(new JLabel("d = "), BorderLayout.WEST);
    p4.add(tf_d, BorderLayout.CENTER);
    p4.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")),
           BorderLayout.EAST);

    edit_panel.add(p, BorderLayout.SOUTH);
    p.add(p1);
    p.add(p2);
    p.add(p3);
    p.add(p4);
  }

  public void edit_post() {
    try {
      // All four fields are parsed before any parameter changes, so one bad entry keeps every old
      // value.
      double ai = Double.parseDouble(tf_a.getText());
      double bi = Double.parseDouble(tf_b.getText());
      double ci = Double.parseDouble(tf_c.getText());
      double di = Double.parseDouble(tf_d.getText());
      a = ai;
      b = bi;
      c = ci;
      d = di;
    }
    catch (Exception e) {
      error(e);
    }
  }

  public void paint_info(Graphics g) {
    // Offsetting the centre of panel_c by 18 pixels on each axis centres an image that is 36
    // pixels square.
    g.drawImage(img, (panel_c.getWidth() / 2) - 18, (panel_c.getHeight() / 2) - 18, this);
  }

  public synchronized void start(long t0, long ti, long dt) {
    // ti - t0 is a long but a is a double, so the division is not truncated. With a=500, b=20, c=0
    // and d=0, an elapsed time of 785 gives about π/2, a sine near 1, and an output near 10. An a
    // of 0 makes the output NaN.
    out[0] = Math.sin((ti - t0) / a + d) * b / 2 + c;
    // put() runs on every step.
    put();
  }
}
