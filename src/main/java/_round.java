/*
 * Outputs its input rounded with Math.round and resets the input to NaN. The block draws "round"
 * as its face.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _round extends JMCADObject {
  public _round() {
    ToolTipText = "OUT=round(IN)";
    in = new double[1];
    in[0] = Double.NaN;
    in_text = new String[1];
    in_text[0] = "IN";
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 90;
    h = 10;
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public void paint_info(Graphics g) {
    g.setColor(Color.black);
    g.drawString("round", 5, 16);
  }
  public void calc() {
    // Halves round up: 2.5 gives 3 and -2.5 gives -2. A NaN input gives 0.
    out[0] = Math.round(in[0]);
    in[0] = Double.NaN;
  }
}
