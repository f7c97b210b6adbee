/*
 * A two-input comparator. calc passes IN0 through when it is strictly below IN1, otherwise puts
 * positive infinity, and then resets both inputs to NaN. paint_info draws a GIF loaded from the
 * class path at the element's top-left corner.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * OUT=IN0 when IN0<IN1, else OUT=INFINITY. _equally and _unequal inherit its ports.
 */
public class _less extends JMCADObject {

    private final Image img = new ImageIcon(getClass().getResource("_less.gif")).getImage();

    public _less() {
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Compares_values_IN0<IN1_if_the_condition_is_met_OUT=IN0_else_OUT=INFINITY");
        in = new double[2];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in_text = new String[2];
        in_text[0] = "IN0";
        in_text[1] = "IN1";
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        w = 76;
        try { init(); } catch (Exception e) { e.printStackTrace(); }
    }

    public void paint_info(Graphics g) {
        g.drawImage(img, 0, 0, this);
    }

    public void calc() {
        // Equal inputs give INFINITY, and so does NaN in either input, because any comparison with
        // NaN is false. For example, 1 and 2 give 1, and 2 and 1 give INFINITY.
        if (in[0] < in[1]) out[0] = in[0];
        else out[0] = Double.POSITIVE_INFINITY;
        in[0] = Double.NaN;
        in[1] = Double.NaN;
    }
}
