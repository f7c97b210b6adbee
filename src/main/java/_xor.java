/*
 * Computes a logical XOR of two inputs, treating any value of 1 or more as true, and writes 1 or 0
 * to OUT.
 */
import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _xor extends JMCADObject {

	private final Image img = new ImageIcon(getClass().getResource(
			"_xor.gif")).getImage();

	public _xor() {

		ToolTipText = "XOR   OUT=(IN0 XOR IN1)";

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
		h = 36;

		try {
			init();
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public void paint_info(java.awt.Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.drawImage(img, 0, 0, this);
	}
	
public void calc() {
		
		// Infinite inputs of either sign are rewritten as 0 and so count as false.
		if (Double.isInfinite(in[0]))
		{
			in[0] = 0;
		}

		if (Double.isInfinite(in[1]))
		{
			in[1] = 0;
		}
		
		// With inputs 2 and 0.5 OUT is 1; with 2 and 3 it is 0. A NaN input compares false and so
		// counts as false.
		if ((in[0] >= 1) ^  (in[1] >= 1))
		{
			out[0] = 1;
		}
		else
		{
			out[0] = 0;
		}
		
	}

}
