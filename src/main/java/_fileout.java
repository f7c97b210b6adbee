/*
 * Records its inputs as tab-separated text rows in a file during a simulation run, and passes each
 * input through to the output with the same index. write saves the file name and the input count
 * as "file_in" and "amount_in" lines, and parse reads them back. parse and edit_post each rebuild
 * all six port arrays to size count, fill them with NaN, label them IN0, OUT0 and so on, then call
 * init. A run needs calc_pre to open and empty the file, then calc once per step to write a row,
 * then calc_post to close it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _fileout extends JMCADObject
{

    private final
    Image img = new ImageIcon(getClass().getResource("_fileout.gif")).getImage();

    private
    JTextField tf;

    private
    JTextField tf_in;

    private
    RandomAccessFile file_out;

    private
    int count = 0;

    private
    String file_name;

    /**
     * Appends this block's two keys after the base class's lines; parse matches each line by its
     * key, so the order of the two lines does not matter.
     */
    public void write(RandomAccessFile fout) throws IOException
    {
          super.write(fout);
          fout.writeBytes("file_in = "+file_name+"\n");
          fout.writeBytes("amount_in = "+count+"\n");
    }

    /**
     * Each line is split on space, '=', ',' and tab, so the value is the token after the key:
     * "amount_in = 3" gives count 3, and a file name ends at the first of those characters. Lines
     * with other keys are passed over here.
     */
    public void parse(String pst)
    {
        StringTokenizer stt=new StringTokenizer(pst,"\n");
        while(stt.hasMoreTokens())
        {
            try
            {
                String st=stt.nextToken();
                st=st.trim();
                if(st.length()==0)continue;
                StringTokenizer stt0=new StringTokenizer(st," =,\t");
                String st0=stt0.nextToken();
                if(st0.equalsIgnoreCase("FILE_IN"))
                {
                    try
                    {
                        file_name=stt0.nextToken();
                    }
                    catch(Exception e3)
                    {
                        // A key with no value leaves an empty name rather than the previous one.
                        file_name="";
                    }
                    continue;
                }
                if(st0.equalsIgnoreCase("AMOUNT_IN"))
                {
                    try
                    {
                         st0=stt0.nextToken();
                         count=Integer.parseInt(st0);
                    }
                    catch(Exception e3)
                    {
                        // A bad number is reported, and count keeps the value it had before this
                        // line.
                        error(e3);
                    }
                    continue;
                }
            }
            catch(Exception e1)
            {
                error(e1);
            }
        }

        if(count==0)
            w=60;
        else
            w=78;
        h=36;

        ToolTipText=
        ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_recording_in_a_file")+" - "+file_name; 

        // The arrays are rebuilt from count before the base parse gets the whole section; with
        // count 0 all six arrays are empty.
        in=new double[count];
        in_text=new String[count];
        out=new double[count];
        out_text=new String[count];
        out_obj = new Object[count];
        out_obj_index = new int[count];
        
        for(int i=0;i<count;i++)
        {
            in[i]=Double.NaN;
            in_text[i]="IN"+i;
            out[i]=Double.NaN;
            out_text[i]="OUT"+i;
        }
        super.parse(pst);

        try
        {
             init();
        }
        catch(Exception e2)
        {
            error(e2);
        }

    }
    

    public
    _fileout()
    {
        ToolTipText=
        ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_recording_in_a_file");

        w=60;
        h=36;

        panel_c.setBackground(Color.YELLOW);

        try
        {
             init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void paint_info(java.awt.Graphics g) //override
    {
	g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
    }

    public
    void calc()
    {
        String st="";
        // Example with two inputs 1.5 and 2.0: out becomes {1.5, 2.0} and the row is 1.5, a tab,
        // 2.0 and a tab, so each row ends with a tab before the newline. An input not fed this
        // step is written as NaN, because every input is reset to NaN after it is copied.
        for(int i=0;i<in.length;i++)
        {
            out[i]=in[i];
            st=st+out[i]+"\t";
            in[i]=Double.NaN;
        }
        // file_out stays null if calc_pre could not open the file, and then no rows are written.
        // Write errors are ignored so the run goes on.
        if(file_out!=null)
            try
            {
                file_out.writeBytes(st+"\n");
            }
            catch(Exception e){};
    }

    public
    void calc_pre()
    {
        try
        {
             // Opened once per run in "rw" mode, which creates the file if it is missing, and
             // emptied, so each run writes only its own rows.
             file_out = new RandomAccessFile(file_name, "rw");
             file_out.setLength(0);
        }
        catch(Exception e)
        {
            error(e);
        }
    }

    public
    void calc_post()
    {
        try
        {
             file_out.close();
        }
        catch(Exception e)
        {
            error(e);
        }
    }

    public
    void edit_pre()
    {
        edit_panel = new JPanel(new VerticalFlowLayout());
        tf = new JTextField();
        tf_in = new JTextField();
        JPanel row0=new JPanel(new BorderLayout());
	JPanel row1=new JPanel(new BorderLayout());
        // The fields start from the current values; edit_post reads them back, so it relies on
        // edit_pre having created them.
        tf.setText(file_name==null?"":file_name);
        tf_in.setText(""+count);
        JButton b=new JButton("...");
        b.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        FileDialog fd=new FileDialog(getFrame(),ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save_data"),FileDialog.SAVE);
                        fd.setDirectory(".");
                        fd.show();
                        // file_name is assigned from the dialog, but tf, which edit_post reads,
                        // changes only when a file was picked.
                        file_name=fd.getDirectory()+fd.getFile();
                        if(fd.getFile()!=null)
                            tf.setText(file_name);
                    }
                    catch(Exception e1)
                    {
                        error(e1);
                    }
                }
            }
        );
        row0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Name_of_a_file_for_data_recording")),BorderLayout.NORTH); 
        row0.add(tf,BorderLayout.CENTER);
        row0.add(b,BorderLayout.EAST);
        row1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Amount_of_inputs")),BorderLayout.NORTH);
        row1.add(tf_in,BorderLayout.CENTER);
        edit_panel.add(row0);
        edit_panel.add(row1);
    }

    public
    void edit_post()
    {
        try
        {
            file_name=tf.getText();
            // An empty name is rejected before count is read, so count, the size and the ports
            // stay as they were.
            if(file_name.trim().length()==0)
            {
                error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_name_of_a_file_for_data_recording_is_not_set!")); 
                return;
            }
            // A non-numeric count reaches the catch with file_name already taken from the field
            // and the ports unchanged.
            count=Integer.parseInt(tf_in.getText());
            if(count==0)
                w=60;
            else
                w=76;
            h=36;

            ToolTipText=
            ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_recording_in_a_file")+" - "+file_name; 

            in=new double[count];
            in_text=new String[count];
            out=new double[count];
            out_text=new String[count];
            out_obj = new Object[count];
            out_obj_index = new int[count];
            for(int i=0;i<count;i++)
            {
                in[i]=Double.NaN;
                in_text[i]="IN"+i;
                out[i]=Double.NaN;
                out_text[i]="OUT"+i;
            }

            init();
            revalidate();
        }
        catch(Exception e)
        {
            error(e);
        }
    }

} // _fileout
