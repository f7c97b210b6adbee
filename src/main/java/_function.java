/*
 * Evaluates a user-written expression with exp4j over named inputs and puts the result on the
 * single output. st_param lists the input names, split on spaces and commas, and st_function holds
 * the expression. set_param turns both into the input arrays and a compiled Expression; the
 * constructor, parse and edit_post each call it before the names are used. Each calc binds every
 * input name to its current value, evaluates, and clears the inputs to NaN. write saves both
 * strings as "param" and "function" lines, and parse reads them back.
 */
import java.awt.BorderLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;

/**
 * OUT=f(...): each parameter name is an input, and calc evaluates st_function over their values.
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

private
Expression expression; // null while st_function can't be read

    public
    _function()
    {
        ToolTipText=
        ResourceBundle.getBundle("JMCAD_Internationalize").getString("Function_defined_by_the_user")+" OUT=f(...)";
        // set_param replaces these single-input arrays, rebuilding in and in_text from st_param
        // "IN" to the same one input; out stays at one element.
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
        set_param();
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
    public void write(RandomAccessFile fout) throws IOException
    {
        super.write(fout);
        fout.writeBytes("param = "+st_param+"\n");
        fout.writeBytes("function = "+st_function+"\n");
    }
//----------------------------------
    public void parse(String pst)
    {
        // The value is everything after the first '=', with inner spaces kept, so "function = x *
        // y" keeps "x * y"; lines with other keys are ignored here.
        StringTokenizer stt=new StringTokenizer(pst,"\n");
        while(stt.hasMoreTokens())
        {
            String st=stt.nextToken().trim();
            StringTokenizer stt0=new StringTokenizer(st," =\t");
            if(!stt0.hasMoreTokens()) continue;
            String st0=stt0.nextToken();
            if(st0.equalsIgnoreCase("PARAM"))
                st_param=st.substring(st.indexOf("=")+1).trim();
            else if(st0.equalsIgnoreCase("FUNCTION"))
                st_function=st.substring(st.indexOf("=")+1).trim();
        }
        // The inputs come from param with their case; the base parse would upper-case the saved
        // input lines, so it gets the section without them.
        set_param();
        // Example: a line starting with "in[" or "IN[", after any leading spaces, is blanked,
        // while the other lines reach the base parse unchanged.
        super.parse(pst.replaceAll("(?im)^\\s*in\\[.*$",""));
    }
//----------------------------------
    public void paint_info(java.awt.Graphics g) //override
    {
        g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
    }
//----------------------------------
    public void calc()
    {
        // A function that can't be read or computed gives NaN.
        out[0]=Double.NaN;
        try
        {
            // Example: param "x,y" and function "x*y" with inputs 2 and 3 bind x=2 and y=3 and
            // give OUT 6.
            for(int i=0;i<in.length;i++)
                expression.setVariable(in_text[i],in[i]);
            out[0]=expression.evaluate();
        }
        catch(Exception e){}
        // Inputs go back to NaN after each step, so an input not fed in the next step enters the
        // expression as NaN.
        for(int i=0;i<in.length;i++)
            in[i]=Double.NaN;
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
        w=76;
        h=36;

        st_param=tfx.getText();
        // Spaces are stripped from the function, so "x * y" becomes "x*y", but not from the
        // parameter list, which set_param splits on spaces anyway.
        st_function=tff.getText().replaceAll(" ","");
        set_param();

        try
        {
             init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        getParent().validate();
        revalidate(); 
    }
//----------------------------------
    /**
     * Rebuilds the inputs from st_param and the expression over their names; a function that
     * can't be read is reported here.
     */
    private void set_param()
    {
        StringTokenizer stt=new StringTokenizer(st_param," ,");

        // countTokens does not advance the tokenizer, so in and in_text get the same length, one
        // element per name: "x, y" gives {"x","y"}.
        in=new double[stt.countTokens()];
        for(int i=0;i<in.length;i++)
            in[i]=Double.NaN;

        in_text=new String[stt.countTokens()];
        int i=0;
        while(stt.hasMoreTokens())
        {
            in_text[i]=stt.nextToken();
            i++;
        }
        try
        {
            // Only the listed names are declared as variables, so a function using any other name
            // fails here; validate(false) checks the expression without requiring values to be
            // set.
            expression=new ExpressionBuilder(st_function).variables(in_text).build();
            ValidationResult vr=expression.validate(false);
            if(!vr.isValid())
                throw new IllegalArgumentException(st_function+" "+vr.getErrors());
        }
        catch(Exception e)
        {
            expression=null;
            error(e);
        }
    }

}
