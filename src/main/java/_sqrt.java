/*
 * Outputs the square root of input X through Math.sqrt, then clears X to NaN for the next step.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _sqrt extends JMCADObject{
    private final Image img=new ImageIcon(this.getClass().getResource("_sqrt.gif")).getImage();

    @Override
    public void paint_info(Graphics g){
        g.drawImage(img, 0, 0, this);
    }

    public _sqrt(){
        ToolTipText="<html>OUT=X<sup>0.5</sup></html>";
        in=new double[1];
        in[0]=Double.NaN;
        in_text=new String[1];
        in_text[0]="X";
        out=new double[1];
        out[0]=Double.NaN;
        out_text=new String[1];
        out_text[0]="OUT";
        out_obj=new Object[1];
        out_obj_index=new int[1];
        w=76;
        h=36;
        try{ init(); }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void calc(){
        // Negative input gives NaN: X = 9 gives 3.0, X = -4 gives NaN.
        out[0]=Math.sqrt(in[0]);
        in[0]=Double.NaN;
    }
}
