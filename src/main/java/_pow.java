/*
 * Raises input X to the power of input Y with Math.pow and sends the result to its single output.
 * After each calculation both inputs are reset to NaN. The block draws a fixed image as its face.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _pow extends JMCADObject {
  private final Image img = new ImageIcon(getClass().getResource("_pow.gif")).getImage();

  public _pow() {
    ToolTipText = "<html>OUT=X<sup>y</sup></html>";
    in = new double[2];
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in_text = new String[2];
    in_text[0] = "X";
    in_text[1] = "Y";
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 76;
    h = 36;
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public void paint_info(Graphics g) {
    g.drawImage(img, 0, 0, this);
  }
  public void calc() {
    // Math.pow gives NaN when either input is NaN. For example, X=2 and Y=3 give 8.
    out[0] = Math.pow(in[0], in[1]);
    in[0] = Double.NaN;
    in[1] = Double.NaN;
  }
}
