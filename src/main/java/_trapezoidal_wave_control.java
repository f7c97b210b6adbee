/*
 * Produces the same trapezoidal wave as its parent, but a, b, c, d and v can each be replaced at
 * run time through inputs IN0 to IN4. set() only stores an arriving value. start() copies each
 * non-NaN input into its field, computes the output and calls put(), then resets all inputs to
 * NaN. A parameter that gets no new input in a step keeps its last value.
 */
import java.awt.Color;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _trapezoidal_wave_control extends _trapezoidal_wave {
	
	/**
	 * Shadows the parent's image so this class's paint_info() draws its own icon.
	 */
	private final Image img = new ImageIcon(getClass().getResource("_trapezoidal_wave_control.gif")).getImage();	
	    
	public _trapezoidal_wave_control() {

		isGeneranor = true;

		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Trapezoidal_wave_control");

		in = new double[5];
		
		in[0] = Double.NaN;
		in[1] = Double.NaN;
		in[2] = Double.NaN;
		in[3] = Double.NaN;
		in[4] = Double.NaN;
		
		in_text = new String[5];
		
		in_text[0] = "IN0(a)";
		in_text[1] = "IN1(b)";
		in_text[2] = "IN2(c)";
		in_text[3] = "IN3(d)";
		in_text[4] = "IN4(v)";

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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void paint_info(java.awt.Graphics g) {
		
		g.drawImage(img,panel_c.getWidth()/2-18,
				panel_c.getHeight()/2-18,this);
	}

	// An arriving input is only stored, for start() to use.
	protected void set(double v, int i) {
		in[i] = v;
	}

	public void start(long t0, long ti, long dt) {

		if ( !Double.isNaN( in[0] ) ) {
			a = in[0]; 
		}
		if ( !Double.isNaN( in[1] ) ) {
			b = in[1]; 
		}
		if ( !Double.isNaN( in[2] ) ) {
			c = in[2]; 
		}
		if ( !Double.isNaN( in[3] ) ) {
			d = in[3]; 
		}
		if ( !Double.isNaN( in[4] ) ) {
			v = in[4]; 
		}

		// Unlike the parent, dt is not subtracted, so the phase is the plain elapsed time ti - t0.
		double dti = (ti - t0);

		if (dti > d+v)
		{
			dti = dti % (d+v);			
		}

		if (dti <= b)
		{
			out[0] = a*dti/b  ;

		}
		else if (dti > b && dti <= d-c)
		{
			out[0] = a ;

		}
		else if (dti > d-c && dti <= d)
		{
			out[0] = a * (1 - ((dti - ( d-c ))/c) ) ;

		}
		else if (dti > d && dti <= d+v)
		{
			out[0] = 0 ;

		}

		put();
		
		in[0] = Double.NaN;
		in[1] = Double.NaN;
		in[2] = Double.NaN;
		in[3] = Double.NaN;
		in[4] = Double.NaN;



	}

}
