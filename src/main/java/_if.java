/*
 * Selects between two inputs: OUT takes IN1 when IN0 is infinite, and IN2 otherwise. A centered
 * icon is drawn as its face.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _if extends JMCADObject
{
	private final Image img = new ImageIcon(getClass().getResource("_if.gif")).getImage();

	public _if()
	{
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize")
			.getString("Checks_the_value_IN0_if_it_equals_INFINITY_that__OUT=IN1_else_OUT=IN2");

		in = new double[3];
		in[0] = Double.NaN;
		in[1] = Double.NaN;
		in[2] = Double.NaN;
		in_text = new String[3];
		in_text[0] = "IN0";
		in_text[1] = "IN1";
		in_text[2] = "IN2";
		out = new double[1];
		out[0] = Double.NaN;
		out_text = new String[1];
		out_text[0] = "OUT";
		out_obj = new Object[1];
		out_obj_index = new int[1];
		w = 76;
 
		try{init();}catch(Exception e)
		{e.printStackTrace();}
	}//_if(

	public void paint_info(Graphics g)
	{
		g.drawImage(img, panel_c.getWidth()/2 - 18, 
				panel_c.getHeight()/2 - 18, this);
	}//paint_info(

	/**
	 * Either sign of infinity selects IN1; a NaN or any finite IN0 selects IN2. All three inputs
	 * are then reset to NaN.
	 */
	public void calc()
	{
		if(Double.isInfinite(in[0]))
		{
			out[0] = in[1];
		}else
		{
			out[0] = in[2];
		}
		in[0] = Double.NaN;
		in[1] = Double.NaN;
		in[2] = Double.NaN;
	}//calc(
}//class _if
