/*
 * Generator with no inputs that emits the time elapsed since the run began, ti minus t0, on OUT at
 * each start call and then calls put(). It draws the label "ti-to".
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _ti_t0 extends JMCADObject{

    public _ti_t0(){
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Current_time_from_the_beginning_of_start_of_model")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms");
        in=new double[0];
        in_text=new String[0];
        out=new double[1];
        out[0]=Double.NaN;
        out_text=new String[1];
        out_text[0]="OUT";
        out_obj=new Object[1];
        out_obj_index=new int[1];
        w=60;
        h=10;
        panel_c.setBackground(Color.GREEN);
        try{ init(); }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void paint_info(Graphics g){
        g.setColor(Color.black);
        g.drawString("ti-to",5,15);
    }

    @Override
    public synchronized void start(long t0, long ti, long dt){
        // The subtraction is done in long before widening, so precision does not depend on how
        // large t0 is. Example: t0 = 1000, ti = 1250 gives 250.0.
        out[0]=ti-t0;
        put();
    }
}
