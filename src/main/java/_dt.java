/*
 * Source block with no inputs that outputs the step delay given by the model's parameters.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _dt extends JMCADObject {

    public _dt () {
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Delay")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")+". "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("It_is_set_in_model_parametres");
    	in= new double[0];
        in_text= new String[0];
	out= new double[1];
        out[0]=Double.NaN;
   	out_text= new String[1];
    	out_text[0]="OUT";
    	out_obj=new Object[1];
    	out_obj_index=new int[1];
        w=50;
        h=10;
        panel_c.setBackground(Color.GREEN);
        try{init();}catch(Exception e){e.printStackTrace();}
    }

    public void paint_info (Graphics g) {
        g.setColor(Color.black);
        g.drawString("dt",3,15);
    }

    /**
     * Each call writes the dt passed in to out[0] and sends it with put(), so the output follows
     * any change to the delay between steps.
     */
    public synchronized void start(long t0,long ti,long dt) {
       out[0]=dt;
       put();
    }

}
