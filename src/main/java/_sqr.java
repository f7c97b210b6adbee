/*
 * Outputs the square of input X through Math.pow(X, 2), then clears X to NaN for the next step. A
 * NaN input gives a NaN output.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _sqr extends JMCADObject{
    private final Image img=new ImageIcon(this.getClass().getResource("_sqr.gif")).getImage();

    @Override
    public void paint_info(Graphics g){
        g.drawImage(img, 0, 0, this);
    }

    public _sqr(){
        ToolTipText="<html>OUT=X<sup>2</sup></html>";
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
        // Example: X = -3 gives 9.0, since the exponent is an integral value.
        out[0]=Math.pow(in[0], 2.);
        in[0]=Double.NaN;
    }
}
