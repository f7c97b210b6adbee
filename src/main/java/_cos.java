/*
 * Labels the block "cos" and outputs the cosine of its input multiplied by k; all other setup
 * comes from _acos.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _cos extends _acos {

    public _cos() {
        ////////////////////////////////////////////////////////////////////////// TOOL-TIP
        ToolTipText = "OUT=cos(IN)";
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paint_info(Graphics g) {
        g.setColor(Color.black);
        g.drawString("cos", 5, 16);
    }

    @Override
    public void calc() {
        // The input is multiplied by k before the cosine is taken, and then reset to NaN.
        out[0] = Math.cos(in[0]*k);
        in[0] = Double.NaN;
    }

}
