/*
 * Block that passes IN0 through when it equals IN1 and otherwise outputs positive infinity.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _equally extends _less {

private final Image img = new ImageIcon(getClass().getResource("_equally.gif")).getImage();


    public _equally () {
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Compares_values_IN0=IN1_if_the_condition_is_met_OUT=IN0_else_OUT=INFINITY");
        try{init();}catch(Exception e){e.printStackTrace();}
    }


    public void paint_info (Graphics g) {
       g.drawImage(img,0,0,this);
    }



    public void calc() {
    	// E.g. 3 and 3 give 3, while 3 and 4 give infinity. NaN never equals itself, so a missing
    	// input gives infinity.
    	if(in[0]==in[1]) out[0]=in[0];
        else out[0]=Double.POSITIVE_INFINITY;
        in[0]=Double.NaN;
        in[1]=Double.NaN;
    }

}
