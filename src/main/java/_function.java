import java.awt.BorderLayout;
import java.awt.Image;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * calc copies in[0] to out[0]. st_function is only stored and shown in the editor and is never
 * evaluated here.
 */
public class _function extends JMCADObject
{

private final
Image img=new ImageIcon(getClass().getResource("_function.gif")).getImage();

private
JTextField tfx; // parameters

private
JTextField tff; // function

private
String st_param="IN"; //x,y,z 

private
String st_function="IN"; 

    public
    _function()
    {
        ToolTipText=
        ResourceBundle.getBundle("JMCAD_Internationalize").getString("Does_not_work!")+
        ResourceBundle.getBundle("JMCAD_Internationalize").getString("Function_defined_by_the_user")+" OUT=f(...)";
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
        try
        {
             init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
//----------------------------------
    public void paint_info(java.awt.Graphics g) //override
    {
        g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
    }
//----------------------------------
    public void calc()
    {
        out[0]=in[0];
        // Reset so the next step sees no value unless a new one arrives.
        in[0]=Double.NaN;
    }
//----------------------------------
    public void edit_pre()
    {
        edit_panel = new JPanel(new VerticalFlowLayout());

        tfx=new JTextField(); 		// x
        tff=new JTextField(); 		// f(x)

        JPanel row0=new JPanel(new BorderLayout());
	JPanel row1=new JPanel(new BorderLayout());

        tfx.setText(st_param);
        row0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Parametres")),BorderLayout.WEST);
        row0.add(tfx,BorderLayout.CENTER);

        tff.setText(st_function);
        row1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Function")),BorderLayout.WEST);
        row1.add(tff,BorderLayout.CENTER);

        edit_panel.add(row0);
        edit_panel.add(row1);

    }
//----------------------------------
    public void edit_post()
    {
        // Only the inputs are rebuilt. The single output port stays as created in the constructor.
        w=76;
        h=36;

        st_param=tfx.getText();
        // Spaces are removed from the function text. The parameter text keeps them, because they
        // act as separators there.
        st_function=tff.getText().replaceAll(" ","");

        // Each name becomes one input port. For example, "x, y z" gives the three inputs x, y and
        // z, and an empty field gives none.
        StringTokenizer stt=new StringTokenizer(st_param," ,");

        in=new double[stt.countTokens()];
        for(int i=0;i<in.length;i++)
            in[i]=Double.NaN;

        // countTokens counts only tokens not yet taken. It is called before the loop consumes any,
        // so it still matches in.length.
        in_text=new String[stt.countTokens()];
        int i=0;
        while(stt.hasMoreTokens())
        {
            in_text[i]=stt.nextToken();
            i++;
        }

        try
        {
             init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Needs the block to be inside a container, since getParent() is null otherwise.
        getParent().validate();
        revalidate(); 
    }

}
