/*
 * Outputs the negated input and draws a fixed icon as its face.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _invert extends JMCADObject
{
	private final Image img = new ImageIcon(getClass().getResource("_invert.gif")).getImage();

	public _invert()
	{
		ToolTipText = "OUT=-IN";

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
		w = 76;
		h = 36;
 
		try{init();}catch(Exception e)
		{e.printStackTrace();}
	}//_invert(

	public void paint_info(Graphics g)
	{
		g.drawImage(img, 0, 0, this);
	}//paint_info(

	/**
	 * Negation keeps NaN as NaN and flips infinities; the input is then reset to NaN until the
	 * next value arrives.
	 */
	public void calc()
	{
			out[0] = -in[0];
			in[0] = Double.NaN;
	}//calc(
}//class _invert
