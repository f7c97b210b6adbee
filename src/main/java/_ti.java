/*
 * Generator with no inputs that emits the current time ti, the second start argument, on OUT at
 * each start call and then calls put(). It draws the label "ti" instead of an image.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _ti extends JMCADObject{
    public _ti(){
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Current_value_of_time")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms");
        in=new double[0];
        in_text=new String[0];
        out=new double[1];
        out[0]=Double.NaN;
        out_text=new String[1];
        out_text[0]="OUT";
        out_obj=new Object[1];
        out_obj_index=new int[1];
        w=50;
        h=10;
        panel_c.setBackground(Color.GREEN);
        try{ init(); }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void paint_info(Graphics g){
        g.setColor(Color.black);
        g.drawString("ti",5,15);
    }

    @Override
    public synchronized void start(long t0, long ti, long dt){
        // Only ti is used; t0 and dt are ignored. The long is widened to double, which is exact up
        // to 2^53.
        out[0]=ti;
        put();
    }
}
