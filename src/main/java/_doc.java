/*
 * Wraps another saved model as one block. init_pre reads the model file named by file_name and
 * splits it into sections, each starting at a bracketed header line. It makes one input for each
 * section whose header ends in _docin and one output for each _docout section, naming each port
 * from the section's in[0]{...} or out[0]{...} text. The model itself is opened as a JMCADDocument
 * in edit_post, and calc_pre, calc and calc_post then pass each step on to its components. This
 * block's inputs go to the _docin objects and its results are read from the _docout objects. Port
 * arrays are rebuilt by init_pre and must exist before init lays the block out, so parse and
 * edit_post both call init_pre before init.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class _doc extends JMCADObject {

private final Image img = new ImageIcon(getClass().getResource("_doc.gif")).getImage();

    /**
     * Holds the model file name while the edit panel is open; edit_pre fills it and edit_post
     * reads it back into file_name.
     */
    private JTextField tf=new JTextField();
    /**
     * Name of the model file; write saves it as a "model = ..." line and parse reads it back. A
     * blank name means no ports are built.
     */
    public String file_name="";
    /** The model of file_name, opened by Document_Open or edit_post; calc runs through it. */
    public JMCADDocument model;

    private RandomAccessFile fin;

    public void
    write(RandomAccessFile fout) throws IOException
    {
        super.write(fout);
        // Appended after the superclass's lines so that parse can find it by its first token,
        // MODEL, once the line is split on spaces, '=', commas and tabs.
        fout.writeBytes("model = "+file_name+"\n");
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
                    if(st0.equalsIgnoreCase("MODEL")){
                        // Only the first token after MODEL is kept, so "model = a.jmcad" gives
                        // file_name "a.jmcad".
                        file_name=stt0.nextToken();
                    }
                }catch(Exception e){
                    error(e);
                }
            }
         try {
          // The ports are rebuilt from the model file before super.parse is given the text, and
          // init runs last so the layout uses the new port counts. Each step reports its own
          // failure, and the next step still runs.
          init_pre();
         }catch(Exception e){
                    error(e);
         }


       super.parse(pst);
        try {
          init();
         }catch(Exception e){
                    error(e);
         }

    }

    public _doc () {
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Model_from_file");

        w=60;
        h=36;
        // file_name is still empty here, so init_pre returns at once and only the size set above
        // takes effect.
        try{init_pre();}catch(Exception e){e.printStackTrace();}
        try{init();}catch(Exception e){e.printStackTrace();}
    }


    public void init_pre() {
    try{
     // With no file name, the current ports and size are left as they are.
     if((file_name==null)||(file_name.trim().length()==0)) return;
     Vector vin=new Vector();
     Vector vout=new Vector();

     // The model is found as Document_Open finds it: by its path, else in the model folders.
     String path=JMCADSystemProperties.findFile(file_name);
     DataInputStream infile=new DataInputStream(new FileInputStream(path));
     byte[] b=new byte[(int)((new File(path)).length())];
     infile.read(b);
     infile.close();
     String st_infile=new String(b);

     StringTokenizer stt=new StringTokenizer(st_infile,"\n");

     String st_hdr="",st_hdr_new="",st_obj="";
     // Lines are trimmed first, so a header may be indented. A header line closes the section
     // before it: the pending header and the body lines gathered since are classified, and then
     // the new header starts an empty body.
     while(stt.hasMoreTokens()){
      String st_i=stt.nextToken().trim();
      if(st_i.startsWith("[")&&st_i.endsWith("]")){
       st_hdr=st_hdr_new;
       if(st_hdr.length()>0){
        // The class is the last token after splitting on spaces, tabs, '=' and brackets, compared
        // without case; e.g. a header "[a = _docin]" gives the tokens a and _docin. Sections of
        // any other class are dropped.
        StringTokenizer stt_i=new StringTokenizer(st_hdr," \t=[]");
        String class_name="";
        while(stt_i.hasMoreTokens())class_name=stt_i.nextToken();
        if(class_name.equalsIgnoreCase("_docin"))vin.addElement(st_hdr+"\n"+st_obj);
        else if(class_name.equalsIgnoreCase("_docout"))vout.addElement(st_hdr+"\n"+st_obj);
       }
       st_hdr_new=st_i;
       st_obj="";
      }else st_obj+=st_i+"\n";
     }
     // The last section has no following header to close it, so it is classified here, after the
     // loop.
     st_hdr=st_hdr_new;
     if(st_hdr.length()>0){
      StringTokenizer stt_i=new StringTokenizer(st_hdr," \t=[]");
      String class_name="";
      while(stt_i.hasMoreTokens())class_name=stt_i.nextToken();
      if(class_name.equalsIgnoreCase("_docin"))vin.addElement(st_hdr+"\n"+st_obj);
      else if(class_name.equalsIgnoreCase("_docout"))vout.addElement(st_hdr+"\n"+st_obj);
     }

     ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Model_from_file")+(file_name.length()>0?" - "+file_name:"");

     // A model with neither inputs nor outputs gets the smaller empty-block size and zero-length
     // port arrays.
     if(vin.size()==0&&vout.size()==0){
      w=60;
      h=36;
      in= new double[0];
      in_text= new String[0];
      out= new double[0];
      out_obj=new Object[0];
      out_obj_index=new int[0];
      return;
     }

     w=76;
     h=36;
     in= new double[vin.size()];
     in_text= new String[vin.size()];
     out= new double[vout.size()];
     out_obj=new Object[vout.size()];
     out_obj_index=new int[vout.size()];

     // Output values start as NaN until the first calc.
     for(int i=0;i<vout.size();i++) out[i]=Double.NaN;
     out_text= new String[vout.size()];
     for(int i=0;i<vout.size();i++){
      String st_vout=vout.elementAt(i).toString();
      // The name is the text between "out[0]{" (7 characters) and the next "}"; e.g. a section
      // holding out[0]{Level} gives the output name Level.
      st_vout=st_vout.substring(st_vout.indexOf("out[0]{")+7);
      st_vout=st_vout.substring(0,st_vout.indexOf("}"));
      out_text[i]=st_vout;
     }

     for(int i=0;i<vin.size();i++) in[i]=Double.NaN;
     in_text= new String[vin.size()];
     for(int i=0;i<vin.size();i++){
      String st_vin=vin.elementAt(i).toString();
      // Inputs are named the same way from "in[0]{" (6 characters). Ports keep the order in which
      // their sections appear in the file.
      st_vin=st_vin.substring(st_vin.indexOf("in[0]{")+6);
      st_vin=st_vin.substring(0,st_vin.indexOf("}"));
      in_text[i]=st_vin;
     }


    }catch(Exception e){
     error(e);
    }
    }


    public void paint_info (Graphics g) {
    // Draws the icon with its top-left corner 18 pixels left of and above the centre of the panel.
    g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
    }



    public void calc_pre() {
        // With no opened model there is nothing to prepare; calc_post has the same guard.
        if(model==null) return;
        Component[] comp=model.getComponents();
        for(int i=0;i<comp.length;i++){
            JMCADObject obj=(JMCADObject)comp[i];
            // Every input of every component is cleared to NaN before that component's own
            // calc_pre, so no value from an earlier run is left in the model.
            for(int j=0;j<obj.in.length;j++) obj.in[j]=Double.NaN;
            obj.calc_pre();
        }
    }

    public void calc_post() {
        if(model==null) return;
        Component[] comp=model.getComponents();
        for(int i=0;i<comp.length;i++) ((JMCADObject)comp[i]).calc_post();
    }

    /**
     * Input i goes into the i-th _docin of the model and flows through it; output j is then the
     * j-th _docout's OUT.
     */
    public void calc() {
        Component[] comp=model.getComponents();
        int i=0,j=0;
        // All _docin objects are fed first, in component order, each taking the next input of this
        // block.
        for(int k=0;k<comp.length;k++)
            if(comp[k] instanceof _docin) ((_docin)comp[k]).set(in[i++],0);
        // Only after that is each _docout's out[0] copied, again in component order, into the next
        // output.
        for(int k=0;k<comp.length;k++)
            if(comp[k] instanceof _docout) out[j++]=((_docout)comp[k]).out[0];
    }

    public void
    edit_pre()
    {
        // The text field and the "..." button are added to the existing edit_panel rather than to
        // a new one.
        tf.setText(file_name);
        JButton b=new JButton("...");
        b.addActionListener(
         new ActionListener(){
             public void actionPerformed(ActionEvent e){
                 try{
                  final FileNameExtensionFilter filter = new FileNameExtensionFilter(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open_JMCAD_model_*.jmcad"), "jmcad");
                  JFileChooser fd=new JFileChooser(".");
                  fd.addChoosableFileFilter(filter);
                  fd.setMultiSelectionEnabled(false);
                  int choice = fd.showOpenDialog((Component)e.getSource());
                  if(choice==JFileChooser.APPROVE_OPTION){
                   File f=fd.getSelectedFile();
                   // Only the bare file name, not its folder, is copied, and only when the jmcad
                   // filter was the one selected.
                   if(fd.getFileFilter().equals(filter)&&f!=null)tf.setText(f.getName());
                  }
                 }catch(Exception e1){
                    error(e1);
                 }
             }
         }
        );
	edit_panel.add(tf, BorderLayout.CENTER);
        edit_panel.add(b, BorderLayout.EAST);
    }

    public void
    edit_post()
    {
        try {
         file_name=tf.getText();
         // init_pre rebuilds the ports from the file before the model is opened, and init then
         // lays the block out with those ports.
         init_pre();
         model=JMCADDocument.Document_Open(file_name);
         init();
         revalidate();
        }catch(Exception e){
                error(e);
        }
    }


}
