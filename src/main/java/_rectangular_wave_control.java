/*
 * A rectangular-pulse generator whose a, b, c and d can also come from four inputs. start() only
 * records the three times and calls put(). calc() copies each non-NaN input into its parameter,
 * rounding a, b and d to whole numbers, then computes the pulse from the recorded times with the
 * parent's formula. calc() therefore depends on start() having stored the times first.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _rectangular_wave_control
    extends _rectangular_wave {
  private final Image img = new ImageIcon(getClass().getResource("_rectangular_wave_control.gif")).getImage();
  private long xt0, xti, xdt;

  public _rectangular_wave_control() {
    isGeneranor = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString(
              "Rectangular_impulses_c_the_task_of_constant_values_or_with_operated_values");
    in = new double[4];
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in[2] = Double.NaN;
    in[3] = Double.NaN;
    in_text = new String[4];
    in_text[0] = "IN0(a)";
    in_text[1] = "IN1(b)";
    in_text[2] = "IN2(c)";
    in_text[3] = "IN3(d)";
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 80;
    h = 36;
    panel_c.setBackground(Color.GREEN);
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void paint_info(Graphics g) {
    g.drawImage(img, (panel_c.getWidth() / 2) - 18, (panel_c.getHeight() / 2) - 18, this);
  }

  // An arriving input is only stored, for start() to use.
  protected void set(double v, int i) {
    // Overridden so an input only lands in in[i], without further action.
    in[i] = v;
  }

  /**
   * Stores the times for calc and puts every step.
   */
  public void start(long t0, long ti, long dt) {
    xt0 = t0;
    xti = ti;
    xdt = dt;
    put();
  }

  public void calc() {
    long dti, k;
    if (!Double.isNaN(in[0])) {
      // A NaN input keeps the current parameter. A received value replaces the field itself, so it
      // stays in force afterwards and is what write() saves. For example, 999.6 on IN0 sets a to
      // 1000.
      a = Math.round(in[0]);
    }
    if (!Double.isNaN(in[1])) {
      b = Math.round(in[1]);
    }
    if (!Double.isNaN(in[2])) {
      c = in[2];
    }
    if (!Double.isNaN(in[3])) {
      d = Math.round(in[3]);
    }
    // Uses the times from the latest start(); before any start() they are 0. An a of 0 makes the
    // division throw ArithmeticException.
    dti = xti - xt0 - d;
    k = dti / a;
    // During the delay d, dti is negative and the output is 0.
    if (dti >= 0 && dti - k * a <= b) {
      out[0] = c;
    }
    else {
      out[0] = 0;
    }
    in[0] = Double.NaN;
    // in[3] is not reset here, so the last d input is applied again on every calc.
    in[1] = Double.NaN;
    in[2] = Double.NaN;
  }
}
