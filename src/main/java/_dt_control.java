/*
 * Source block that outputs the step delay. When its input holds a finite number, it also replaces
 * the document's delay with that number.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _dt_control extends JMCADObject {

    public _dt_control () {
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Delay")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")+". "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("It_is_set_in_model_parametres");
    	in= new double[1];
        in[0]=Double.NaN;
        in_text= new String[1];
        in_text[0]="IN";
	out= new double[1];
        out[0]=Double.NaN;
   	out_text= new String[1];
    	out_text[0]="OUT";
    	out_obj=new Object[1];
    	out_obj_index=new int[1];
        w=60;
        h=10;
        panel_c.setBackground(Color.GREEN);
        try{init();}catch(Exception e){e.printStackTrace();}
    }

    public void paint_info (Graphics g) {
       g.setColor(Color.black);
       g.drawString("dt",3,15);
    }

    // An arriving input is only stored, for start() to use.
    protected void set(double v, int i) {
        in[i]=v;
    }

    public synchronized void start(long t0,long ti,long dt) {
        // A NaN or infinite input leaves the delay alone, and the dt passed in is output.
        // Otherwise the value is cut to a whole number: an input of 250.7 sets time_sleep to 250
        // and outputs 250. The input is never cleared, so it keeps acting on every later step.
        if(Double.isNaN(in[0])||Double.isInfinite(in[0])){
         out[0]=dt;
        }else{
         getDocument().time_sleep=(long)in[0];
         out[0]=(long)in[0];
        }
        put();
    }

}
