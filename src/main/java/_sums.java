/*
 * Keeps a running total of every value arriving at IN during a run. calc_pre zeroes the total
 * before the run, and each calc adds the current input and then clears it to NaN.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _sums extends JMCADObject{
    private final Image img=new ImageIcon(this.getClass().getResource("_sums.gif")).getImage();

    @Override
    public void paint_info(Graphics g){
        g.drawImage(img, 0, 0, this);
    }

    public _sums(){
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sum")+" OUT=IN0+IN1+...+INn";
        in=new double[1];
        in[0]=Double.NaN;
        in_text=new String[1];
        in_text[0]="IN";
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
    	// Only infinities are skipped. Example: inputs 2, 3, +Infinity leave 5. A NaN input passes
    	// the check and makes the total NaN.
    	if(!Double.isInfinite(in[0])) out[0]+=in[0];
       in[0]=Double.NaN;
    }

    @Override
    public void calc_pre(){
    	out[0]=0;
    }    
}
