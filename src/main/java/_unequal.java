/*
 * Passes IN0 to OUT when the two inputs differ and sends positive infinity when they are equal,
 * then clears both inputs.
 */
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _unequal extends _less {

	private final Image img = new ImageIcon(
			getClass().getResource("_unequal.gif")).getImage();

	public _unequal() {

		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString(
						"Compares_values_IN0<>IN1_if_the_condition_is_met_OUT=IN0_else_OUT=INFINITY");

		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void paint_info(java.awt.Graphics g) {

		g.drawImage(img, 0, 0, this);

	}

	public void calc() {

		// With inputs 3 and 4 OUT is 3; with 3 and 3 it is infinity. NaN never equals itself, so
		// two NaN inputs give NaN.
		if (in[0] != in[1]) {
			out[0] = in[0];
		} else {
			out[0] = Double.POSITIVE_INFINITY;
		}

		in[0] = Double.NaN;
		in[1] = Double.NaN;

	}

}
