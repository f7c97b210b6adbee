/*
 * Outputs Math.random() multiplied by its input, then resets the input to NaN. The block draws the
 * word "random" as its face.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _random extends JMCADObject
{
    public _random() {
	ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_generator_of_random_numbers_in_a_range_from_0.0_to_1.0")+" OUT=(0.0 ... 1.0)*IN";
	in      = new double[1];
	in[0]   = Double.NaN;
	out     = new double[1];
	out[0]  = Double.NaN;
	out_obj = new Object[1];
	w       = 90;
	h       = 10;
	in_text = new String[1]; in_text[0] = "IN";
	out_text= new String[1]; out_text[0]= "OUT";
	out_obj_index = new int[1];
	try { init(); } catch (Exception e) { e.printStackTrace(); }
    }
    
    public void paint_info(Graphics g) {
	g.setColor(Color.black);
	g.drawString("random", 3, 16);
    }
    
    public void calc()
    {
	// Math.random() lies in [0, 1), so IN=10 gives a value from 0 up to but not including 10. A
	// NaN input gives NaN.
	out[0] = Math.random() * in[0];
	in[0] = Double.NaN;
    }
}
