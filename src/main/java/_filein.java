/*
 * Source block that plays a text data file into the model, one row per step. The number of outputs
 * comes from the first data line of the file, counted when the block is parsed or edited, and each
 * output is named OUTn. calc_pre opens the file, each start reads the next data row into the
 * outputs and sends them with put, and calc_post closes the file. Reaching the end of the file
 * stops the document's calculation. Blank lines and lines beginning with "#" or "//" are skipped
 * everywhere, so the counted width matches the rows that are read.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics;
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

public class _filein extends JMCADObject {

private final Image img = new ImageIcon(getClass().getResource("_filein.gif")).getImage();
	/**
	 * Edit field for the data file name; edit_pre fills it and edit_post reads it.
	 */
	private JTextField tf;
        private String file_name="";

    /**
     * The data file being read. calc_pre opens it, and start and calc_post share it; the
     * column-counting code also uses it briefly.
     */
    private RandomAccessFile fin;

    public void
    write(RandomAccessFile fout) throws IOException
    {
        super.write(fout);
        // Read back by parse through its first token, FILE_IN.
        fout.writeBytes("file_in = "+file_name+"\n");
    }

    public void
    parse(String pst)
    {
            StringTokenizer stt=new StringTokenizer(pst,"\n");
            while(stt.hasMoreTokens()){
                try{
                    String st=stt.nextToken();
                    st=st.trim();
                    if(st.length()==0) continue;
                    StringTokenizer stt0=new StringTokenizer(st," =,\t");
                    String st0=stt0.nextToken();
                    if(st0.equalsIgnoreCase("FILE_IN")){
                        // A FILE_IN line with no name leaves file_name empty, which skips the
                        // counting below.
                        try{file_name=stt0.nextToken();}catch(Exception e3){file_name="";}
                    }
                }catch(Exception e){
                    error(e);
                }
            }

       // The output count is the tokens, split as rows are, in the first line that is not blank,
       // "#" or "//". E.g. "1.0 2.5 3" gives OUT0..OUT2.
       if(file_name.length()!=0){
        try{
            fin=new RandomAccessFile(file_name,"r");
            String st;
            int count=0;
            // Lines are tested after trimming, so an indented "#" still marks a comment.
            while((st=fin.readLine())!=null) {
              if(st.trim().startsWith("#"))continue;
              if(st.trim().startsWith("//"))continue;
              if(st.trim().length()==0)continue;
              count=(new StringTokenizer(st," ,\t")).countTokens();
              break;
            }
            // If the file has no data line, count stays 0 and the block gets no outputs.
            fin.close();
            w=66;
            h=36;
            out= new double[count];
            out_obj=new Object[count];
            out_obj_index=new int[count];
            for(int i=0;i<count;i++) out[i]=Double.NaN;
            out_text= new String[count];
            for(int i=0;i<count;i++) out_text[i]="OUT"+i;
        }catch(Exception e){
                        // A missing or unreadable file is reported, and the previous outputs are
                        // kept, since the arrays are replaced only after the count succeeds.
                        error(e);
        }
       }


       // The outputs are sized before super.parse receives the text, and init runs afterwards so
       // the layout matches the count.
       super.parse(pst);
        try {
          init();
         }catch(Exception e){
                    error(e);
         }

    }

    public _filein () {
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_reading_from_a_file");
    	// Nothing is known of the file yet, so every port array starts empty until parse or
    	// edit_post counts the columns.
    	in= new double[0];
        in_text= new String[0];
	out= new double[0];
   	out_text= new String[0];
    	out_obj=new Object[0];
    	out_obj_index=new int[0];
        w=60;
        h=36;
        panel_c.setBackground(Color.GREEN);
        try{init();}catch(Exception e){e.printStackTrace();}
    }

    public void paint_info (Graphics g) {
    // Draws the icon 18 pixels left of and above the centre of the panel.
    g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
    }

    public void
    edit_pre()
    {
	edit_panel=new JPanel(new VerticalFlowLayout());
	tf=new JTextField();
        JPanel p0=new JPanel(new BorderLayout());
        tf.setText(file_name==null?"":file_name);
        JButton b=new JButton("...");
        b.addActionListener(
         new ActionListener(){
             public void actionPerformed(ActionEvent e){
                 try{
                  FileDialog fd=new FileDialog(getFrame(),ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open_data_file"),FileDialog.LOAD);
                  fd.setDirectory(".");
                  fd.show();
                  file_name=fd.getDirectory()+fd.getFile();
                  // The edit field is updated only when a file was picked, and edit_post then
                  // takes the name from that field.
                  if(fd.getFile()!=null)tf.setText(file_name);
                 }catch(Exception e1){
                    error(e1);
                 }
             }
         }
        );
        p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Name_of_a_file_with_data")),BorderLayout.NORTH);
	p0.add(tf,BorderLayout.CENTER);
        p0.add(b,BorderLayout.EAST);

        edit_panel.add(p0);
    }

    public void
    edit_post()
    {
    try{
    file_name=tf.getText();

     // A blank name is refused before any file is opened, and the ports are left unchanged.
     if(file_name.trim().length()==0){
        error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_name_of_a_file_with_data_is_not_set!"));
        return;
       }
            // Uses the same first-data-line count as parse, so editing and loading size the
            // outputs alike.
            fin=new RandomAccessFile(file_name,"r");
            String st;
            int count=0;
            while((st=fin.readLine())!=null) {
              if(st.trim().startsWith("#"))continue;
              if(st.trim().startsWith("//"))continue;
              if(st.trim().length()==0)continue;
              count=(new StringTokenizer(st," ,\t")).countTokens();
              break;
            }
            fin.close();
            w=66;
            h=36;
            out= new double[count];
            out_obj=new Object[count];
            out_obj_index=new int[count];
            for(int i=0;i<count;i++) out[i]=Double.NaN;
            out_text= new String[count];
            for(int i=0;i<count;i++) out_text[i]="OUT"+i;
            try{init();}catch(Exception e){e.printStackTrace();}
            // The parent is validated and the block revalidated so that the new port count is laid
            // out.
            getParent().validate();
            revalidate();
    }catch(Exception e){
        error(e);
       }
   }

    public void calc_pre() {
        try{
          // The file is opened afresh for each run so reading starts at its first line; a failure
          // is reported.
          fin=new RandomAccessFile(file_name,"r");
        }catch(Exception e3){
         error(e3);
        }
    }

    public void calc_post() {
        try{
         // Closes the file opened by calc_pre; any error is reported.
         fin.close();
        }catch(Exception e){
            error(e);
        }
    }

    public synchronized void start(long t0,long ti,long dt) {
        try{
            // If no file has been opened, no row is sent.
            if(fin==null) return;
            String st;
            // Blank and comment lines are skipped with the same tests used when counting columns.
            st=fin.readLine();
            while(st!=null&&(st.trim().startsWith("#")||st.trim().startsWith("//")||st.trim().length()==0)) st=fin.readLine();
            // End of file stops the document's calculation, and nothing is sent.
            if(st==null){getDocument().Document_Calc_Stop(); return;}

            try{
            // Each token fills the next output in order; e.g. "1.0, 2.5 3" sets OUT0..OUT2 to 1.0,
            // 2.5 and 3. A bad number or an extra token ends the filling at that point, and any
            // outputs not reached keep their previous values.
            StringTokenizer stt=new StringTokenizer(st," ,\t");
            int i=0;
            while(stt.hasMoreTokens()){
             out[i]=Double.parseDouble(stt.nextToken());
             i++;
            }
            }catch(Exception e){}

            // The row is sent even when it was only partly read.
            put();

        }catch(Exception e){
        }
    }

}
