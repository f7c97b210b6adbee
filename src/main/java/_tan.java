/*
 * Reuses the ports and the factor k inherited from _acos and replaces only the tooltip, the drawn
 * label and the formula, which computes tan(IN*k).
 */
import java.awt.Color;
import java.awt.Graphics;

public class _tan extends _acos{

    public _tan(){
        ToolTipText="OUT=tan(IN)";
        try{ init(); }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void paint_info(Graphics g){
        g.setColor(Color.black);
        g.drawString("tan",5,16);
    }

    @Override
    public void calc(){
        out[0]=Math.tan(in[0]*k);
        in[0]=Double.NaN;
    }
}
