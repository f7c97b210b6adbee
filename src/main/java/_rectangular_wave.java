/*
 * A generator block with no inputs that emits a rectangular pulse train from the times passed to
 * start(). Each step it takes the elapsed time minus the delay d and finds the position within the
 * period a. The output is level c while that position is at most b, and 0 otherwise; put() then
 * sends the value on. The four parameters are saved by write(), read back by parse(), and edited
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

public class _rectangular_wave extends JMCADObject {
  private final Image img = new ImageIcon(getClass().getResource("_rectangular_wave.gif")).getImage();

  JTextField tf_a = new JTextField();
  JTextField tf_b = new JTextField();
  JTextField tf_c = new JTextField();
  JTextField tf_d = new JTextField();
  /**
   * a is the period, b the pulse length measured from the start of each period, and d the delay
   * before the first period. All three are in the same units as the times given to start(). c is
   * the pulse level.
   */
  long a = 500, b = 200, d = 0;
  double c = 50;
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
          // Each line is split on spaces, '=', ',' and tabs, so "c = 2.5" yields the tokens C and
          // 2.5. Keys are matched ignoring case.
          stt0 = new StringTokenizer(st, " =,\t");
          st0 = stt0.nextToken();
          if (st0.equalsIgnoreCase("A")) {
            st0 = stt0.nextToken();
            if (!st0.equalsIgnoreCase("NAN")) {
              try { a = Long.parseLong(st0); } catch (Exception e3) { error(e3); }
            }
          } else if (st0.equalsIgnoreCase("B")) {
            st0 = stt0.nextToken();
            if (!st0.equalsIgnoreCase("NAN")) {
              try { b = Long.parseLong(st0); } catch (Exception e3) { error(e3); }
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
                try { d = Long.parseLong(st0); } catch (Exception e3) { error(e3); }
              }
            }
          }
        }
      } catch (Exception e1) { error(e1); }
    }
    // A failure in init() is reported through error() and does not undo the values already read.
    try { init(); } catch (Exception e2) { error(e2); }
  }

  public _rectangular_wave() {
    isGeneranor = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Rectangular_impulses");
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

    edit_panel.add(new JLabel(new ImageIcon(getClass().getResource("_rectangular_wave_cfg.gif"))),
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
    p1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")),
           BorderLayout.EAST);

    p2.add(new JLabel("b = "), BorderLayout.WEST);
    p2.add(tf_b, BorderLayout.CENTER);
    p2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")),
           BorderLayout.EAST);

    p3.add(new JLabel("c = "), BorderLayout.WEST);
    p3.add(tf_c, BorderLayout.CENTER);
    p3.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")),
           BorderLayout.EAST);

    p4.add(new JLabel("d = "), BorderLayout.WEST);
    p4.add(tf_d, BorderLayout.CENTER);
    p4.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")),
           BorderLayout.EAST);

    // p is attached to edit_panel before its rows are added. The rows still fill the 4x1 grid in
    // the order a, b, c, d.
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
      long ai = Long.parseLong(tf_a.getText());
      long bi = Long.parseLong(tf_b.getText());
      double ci = Double.parseDouble(tf_c.getText());
      long di = Long.parseLong(tf_d.getText());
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
    long dti, k;
    dti = ti - t0 - d;
    // An a of 0 throws ArithmeticException. During the delay dti is negative and the output is 0.
    k = dti / a;
    // With a=500, b=200 and d=0, an elapsed time of 1150 gives k=2 and a remainder of 150, which
    // is at most 200, so the output is c. An elapsed time of 1300 leaves 300, so the output is 0.
    // Because the test is <=, a remainder of exactly b still outputs c.
    if (dti >= 0 && dti - k * a <= b) {
      out[0] = c;
    }
    else {
      out[0] = 0;
    }
    // put() runs on every step, whether the output is c or 0.
    put();
  }
}
