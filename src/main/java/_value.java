/*
 * Displays the last value it received as text and passes it unchanged to OUT. calc() copies IN to
 * OUT, resets IN to NaN and repaints. calc_pre() and calc_post() also repaint, so the shown number
 * follows each step.
 */
import java.awt.Color;
import java.util.ResourceBundle;

public class _value extends JMCADObject {

	public _value() {

		isVisual = true;

		ToolTipText = ResourceBundle
				.getBundle("JMCAD_Internationalize")
				.getString("Shows_current_value") + " OUT=IN";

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

		w = 200;
		h = 10;

		try {
			init();
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public void paint_info(java.awt.Graphics g) {

		g.setColor(Color.black);
		// Shows NaN until calc() has copied a value in.
		g.drawString( out[0] + "",5,16);
	}

	public void calc_pre() {
		
		repaint();
		
	}
	
	public void calc() {
		
		out[0] = in[0];
		
		in[0] = Double.NaN;
		
		repaint();
	}

	public void calc_post() {
		
		repaint();
	}

}
