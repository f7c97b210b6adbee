/*
 * Generator block that outputs the index of the current time step, counting from zero, with no
 * inputs.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _i extends JMCADObject
{
	private long i = 0L;

	public _i()
	{
		isGeneranor = true;
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize")
			.getString("Current_value_of_an_index_of_a_step_of_time");

		in = new double[0];
		in_text = new String[0];
		out = new double[1];
		out[0] = Double.NaN;
		out_text = new String[1];
		out_text[0] = "OUT";
		out_obj = new Object[1];
		out_obj_index = new int[1];
		w = 50;
		h = 10;
		panel_c.setBackground(Color.GREEN);
 
		try{init();}catch(Exception e)
		{e.printStackTrace();}
	}//_i(
	
	public void paint_info(Graphics g)
	{
		g.setColor(Color.black);
		g.drawString("i",8,15);
	}//paint_info(

	public void calc_pre()
	{
		i = 0L;
	}//calc_pre(
	
	/**
	 * Sends the current index and then increments it, so the first step outputs 0; calc_pre()
	 * resets it to 0 for each run.
	 */
	public synchronized void start(long t0, long ti, long dt)
	{
		out[0] = i;
		i++;
		put();
	}//start(
}//class _i
