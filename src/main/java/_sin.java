/*
 * Outputs sin(IN * k), with k inherited from _acos, then resets the input to NaN. The block draws
 * "sin" as its face.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _sin
    extends _acos {

  public _sin() {
    this.ToolTipText = "OUT=sin(IN)";
    try {
      this.init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void paint_info(Graphics g) {
    g.setColor(Color.black);
    g.drawString("sin", 5, 16);
  }

  public synchronized void calc() {
    this.out[0] = Math.sin(this.in[0] * this.k);
    this.in[0] = Double.NaN;
  }

}
