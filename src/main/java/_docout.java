/*
 * One named output point inside a model used as a block. calc copies its single input to out[0],
 * which _doc.calc reads as one of the block's outputs. Its name is kept in out_text[0] and is
 * edited through a text field.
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

public class _docout extends JMCADObject {

private final Image img = new ImageIcon(getClass().getResource("_docout.gif")).getImage();
	private JTextField tf;

    public _docout () {
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_from_the_document")+" OUT=IN";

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

        panel_c.setBackground(Color.YELLOW);
        try{init();}catch(Exception e){e.printStackTrace();}
    }


    public void paint_info (Graphics g) {
    g.drawImage(img,0,0,this);
    }



    public void calc() {
        out[0]=in[0];
        // Because the input is cleared, the next calc copies NaN unless a new value has arrived in
        // the meantime.
        in[0]=Double.NaN;
    }

    public void
    edit_pre()
    {
	edit_panel=new JPanel(new VerticalFlowLayout());
        JPanel p0=new JPanel(new BorderLayout());
	tf=new JTextField();
	tf.setText(out_text[0]);
        p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_name")),BorderLayout.WEST);
	p0.add(tf,BorderLayout.CENTER);
        edit_panel.add(p0);
    }

    public void
    edit_post()
    {
        try {
         // A blank name is refused with an error and the old name is kept; otherwise the tooltip
         // shows the new name in the form "<name>=IN".
         if(tf.getText().trim().length()!=0){
          out_text[0]=tf.getText();
          ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_from_the_document")+" "+tf.getText()+"=IN";
          init();
          revalidate();
         }else
        error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_exit_name_is_not_set!"));
        }catch(Exception e){
                    error(e);
        }
    }


}
