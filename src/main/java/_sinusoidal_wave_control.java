/*
 * A sine generator whose a, b, c and d can also come from four inputs. set() only stores each
 * arriving input. At every start() step, each non-NaN input replaces its parameter, and the wave
 * is computed with the parent's formula and sent with put(). All four inputs are then cleared.
 * Unlike the rectangular variant, the inputs are not rounded.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _sinusoidal_wave_control
    extends _sinusoidal_wave {
  private final Image img = new ImageIcon(getClass().getResource("_sinusoidal_wave_control.gif")).getImage();

  public _sinusoidal_wave_control() {
    isGeneranor = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sinusoidal_wave_control");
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
    in[i] = v;
  }

  public void start(long t0, long ti, long dt) {
    // A NaN input keeps the current value. A received value replaces the field, so it stays in
    // force on later steps and is what write() saves.
    if (!Double.isNaN(in[0])) {
      a = in[0];
    }
    if (!Double.isNaN(in[1])) {
      b = in[1];
    }
    if (!Double.isNaN(in[2])) {
      c = in[2];
    }
    if (!Double.isNaN(in[3])) {
      d = in[3];
    }
    out[0] = Math.sin((ti - t0) / a + d) * b / 2 + c;
    put();
    // Clearing after put() means each input value is read once, while the parameter it set keeps
    // that value.
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in[2] = Double.NaN;
    in[3] = Double.NaN;
  }

}
