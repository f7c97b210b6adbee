/*
 * A visual block that shows its one input on a horizontal Swing progress bar and passes the same
 * value to its output unchanged. The bar's range is kept in the two int fields from and to.
 * write() saves them as "min = " and "max = " lines, parse() reads them back, and
 * edit_pre()/edit_post() move them through two text fields. calc_pre() applies the range and
 * resets the bar to from, and calc() then moves the bar on each input. Both the constructor and
 * parse() rebuild panel_c so that it holds only the bar.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class _progress_bar_h
    extends JMCADObject {
  public JProgressBar progress_bar = new JProgressBar();
  private JTextField tf_min = new JTextField(), tf_max = new JTextField();
  /**
   * Bar range in whole units. The defaults match the 0..100 the constructor gives the bar.
   */
  private int from = 0, to = 100;

  public void write(RandomAccessFile fout) throws IOException {
    super.write(fout);
    fout.writeBytes("min = " + from + "\n");
    fout.writeBytes("max = " + to + "\n");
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
          // Splitting on spaces, '=', ',' and tabs turns "min = 5" into the tokens MIN and 5. Keys
          // are matched ignoring case.
          stt0 = new StringTokenizer(st, " =,\t");
          st0 = stt0.nextToken();
          if (st0.equalsIgnoreCase("MIN")) {
            st0 = stt0.nextToken();
            // A value of NaN leaves the current bound unchanged. A value that is not an int is
            // reported through error() and also leaves the bound as it was.
            if (!st0.equalsIgnoreCase("NAN")) {
              try {
                from = Integer.parseInt(st0);
              }
              catch (Exception e3) {
                error(e3);
              }
            }
          }
          else if (st0.equalsIgnoreCase("MAX")) {
            st0 = stt0.nextToken();
            if (!st0.equalsIgnoreCase("NAN")) {
              try {
                to = Integer.parseInt(st0);
              }
              catch (Exception e3) {
                error(e3);
              }
            }
          }
        }
      }
      catch (Exception e1) {
        // A key with no value token makes nextToken throw, which is reported here. The loop then
        // carries on with the next line.
        error(e1);
      }
    }
    panel_c.removeAll();
    panel_c.setLayout(new BorderLayout());
    panel_c.add(progress_bar, BorderLayout.CENTER);
  }

  public _progress_bar_h() {
    isVisual = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Progress_Bar");
    in = new double[1];
    in_text = new String[1];
    in[0] = Double.NaN;
    in_text[0] = "IN";
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 250;
    h = 25;
    progress_bar.setToolTipText(ToolTipText);
    progress_bar.setMinimum(0);
    progress_bar.setMaximum(100);
    progress_bar.setValue(0);
    progress_bar.setStringPainted(true);
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // init() runs first; removeAll() then drops whatever panel_c held, so the bar is its only
    // component.
    panel_c.removeAll();
    panel_c.setLayout(new BorderLayout());
    panel_c.add(progress_bar, BorderLayout.CENTER);
    progress_bar.validate();
  }

  public void calc_pre() {
    // The range is set before the value, so the bar starts at from even when the range moved down.
    progress_bar.setMinimum(from);
    progress_bar.setMaximum(to);
    progress_bar.setValue(from);
  }

  public void calc() {
    out[0] = in[0];
    // Math.round returns a long, which is cast to int, so 42.6 shows as 43 and a NaN input shows
    // as 0. The bar's model clamps values outside from..to to the nearer bound.
    progress_bar.setValue((int) Math.round(in[0]));
    in[0] = Double.NaN;
  }

  public void paint_info(Graphics g) {
  }

  public void edit_pre() {
    edit_panel = new JPanel(new VerticalFlowLayout());
    // The fields are refilled from the current range every time the editor opens, so text left
    // from an earlier edit is replaced.
    tf_min.setText(from + "");
    tf_max.setText(to + "");
    JPanel p_min = new JPanel(new BorderLayout());
    JPanel p_max = new JPanel(new BorderLayout());
    p_min.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Minimum_value")),
              BorderLayout.WEST);
    p_min.add(tf_min, BorderLayout.CENTER);
    p_max.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Maximum_value")),
              BorderLayout.WEST);
    p_max.add(tf_max, BorderLayout.CENTER);
    edit_panel.add(p_min);
    edit_panel.add(p_max);
  }

  public void edit_post() {
    try {
      // Both fields are parsed before either bound is assigned. For example, min "10" with max "x"
      // keeps the old from and to together.
      int dfrom = Integer.parseInt(tf_min.getText());
      int dto = Integer.parseInt(tf_max.getText());
      from = dfrom;
      to = dto;
    }
    catch (Exception e) {
      error(e);
    }
  }
}
