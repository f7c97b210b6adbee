/*
 * Holds a value on OUT that the user can set through the number model or that an input can
 * replace. Editing the model copies its value to out[0] at once. start() overwrites out[0] only
 * when IN carries a non-NaN value, calls put(), then resets IN to NaN, so a held value persists
 * between steps.
 */
import java.util.ResourceBundle;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class _var extends _const {

	public _var() {

		isGeneranor = true;
		isVisual = true;

		// Unbounded number model starting at 0 with step 1, matching the initial out[0] = 0.
		sp.setModel(new SpinnerNumberModel(0d, null, null, 1d));

		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString("Variable");

		sp.setToolTipText(ToolTipText);

		sp.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				out[0] = ((Double) sp.getModel().getValue()).doubleValue();
			}

		});

		in = new double[1];
		in[0] = Double.NaN;

		in_text = new String[1];
		in_text[0] = "IN";
		
		out = new double[1];
		out[0] = 0;

		out_text = new String[1];
		out_text[0] = "OUT";

		out_obj = new Object[1];
		out_obj_index = new int[1];

		w = 90;
		h = 20;

		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			init_post();
		} catch (Exception e) {
			error(e);
		}

	}

	// An arriving input is only stored, for start() to use.
	protected void set(double v, int i) {
		in[i] = v;
	}

	public synchronized void start(long t0, long ti, long dt) {

		if ( !Double.isNaN( in[0] ) ) {
			out[0] = in[0]; 
		}

		put();

		in[0] = Double.NaN;
		
	}


}
