/*
 * One named input point inside a model that another model uses as a block. _doc.calc hands it a
 * value through set, and calc passes that value straight to its single output for the rest of the
 * model. The input's name is kept in in_text[0] and is edited through a text field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _docin extends JMCADObject {

private final Image img = new ImageIcon(getClass().getResource("_docin.gif")).getImage();
	private JTextField tf;

    public _docin () {
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_in_document_OUT=")+"IN";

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
        w=76;
        h=36;

        panel_c.setBackground(Color.GREEN);
        try{init();}catch(Exception e){e.printStackTrace();}
    }


    public void paint_info (Graphics g) {
    g.drawImage(img,0,0,this);
    }



    public void calc() {
        // The input is cleared after it is copied, so each value is passed on once and NaN stands
        // until the next value arrives.
        out[0]=in[0];
        in[0]=Double.NaN;
    }

    public void
    edit_pre()
    {
	edit_panel=new JPanel(new VerticalFlowLayout());
	tf=new JTextField();
        JPanel p0=new JPanel(new BorderLayout());
        tf.setText(in_text[0]);
        p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_name")),BorderLayout.WEST);
	p0.add(tf,BorderLayout.CENTER);
        edit_panel.add(p0);
    }

    public void
    edit_post()
    {
        try {
         // A blank name is refused with an error and the old name is kept; otherwise the text is
         // stored untrimmed and the tooltip is updated to show it.
         if(tf.getText().trim().length()!=0){
          in_text[0]=tf.getText();
          ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_in_document_OUT=")+tf.getText();
          init();
          revalidate();
         }else
        error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_input_name_is_not_set!"));
        }catch(Exception e){
                    error(e);
        }
    }


}
