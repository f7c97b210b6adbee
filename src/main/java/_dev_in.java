/*
 * The device path comes from its saved "device = ..." line in parse or from the text field in
 * edit_post. calc_pre opens the path, and each calc step then decodes the next eight bytes as a
 * big-endian double into OUT; calc_post closes both streams. calc depends on calc_pre having
 * opened dins first.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Generator with no inputs that reads a stream of doubles from the named device or file, one value
 * per step, and puts each on OUT.
 */
public class _dev_in extends JMCADObject
{
 private final Image img=new ImageIcon(this.getClass().getResource("_dev_in.gif")).getImage();
 private JTextField tf=new JTextField();
 /**
  * Path handed to FileInputStream. parse keeps only its first token, so a path with a space,
  * comma, tab or '=' comes back cut at that character.
  */
 private String device="";
 private FileInputStream ins;
 private DataInputStream dins;
 
 @Override
 public void write(RandomAccessFile fout) throws IOException
 {
  super.write(fout);
  fout.writeBytes("device = "+device+"\n");
 }
 
 @Override
 public void parse(String pst)
 {
  super.parse(pst);
  String st;
  StringTokenizer stt,stt0;
  stt=new StringTokenizer(pst,"\n");
  while(stt.hasMoreTokens())
  {
   try
   {
    st=stt.nextToken();
	st=st.trim();
	if(st.length()!=0)
	{
	 stt0=new StringTokenizer(st," =,\t");
     st=stt0.nextToken();
     if(st.equalsIgnoreCase("DEVICE"))
     {
      try
      {
       device=stt0.nextToken();
      }catch(Exception e) {error(e);}
     }
	}
   }catch(Exception e) {error(e);}
  }
  
  try
  {
   init();
  }catch(Exception e) {error(e);}
 }

 public _dev_in()
 {
  isGeneranor=true;
  ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_in_the_document_from_the_device");
  
  in=new double[0];
  in_text=new String[0];
  
  out=new double[1];
  // Starts at positive infinity rather than NaN and keeps that value until the first double has
  // been read.
  out[0]=Double.POSITIVE_INFINITY;
  out_text=new String[1];
  out_text[0]="OUT";
  
  out_obj=new Object[1];
  out_obj_index=new int[1];
  
  w=67;
  h=36;
  
  panel_c.setBackground(Color.GREEN);
 
  try
  {
   init();
  }catch(Exception e) {e.printStackTrace();}
 }
 @Override
 public void paint_info(Graphics g)
 {
  g.drawImage(img,0,0,this);
 }
 @Override
 public void calc_pre()
 {
  try
  {
   ins=new FileInputStream(device);
			dins=new DataInputStream(ins);
  }catch(Exception e) {error(e);}
 }
 @Override
 public void calc()
 {
  try
  {
   // At the end of the data, readDouble throws EOFException, which is swallowed here, so OUT keeps
   // the last value read.
   out[0]=dins.readDouble();
   in[0]=Double.NaN;
  }catch(Exception e) {}
 }
 @Override
 public synchronized void start(long t0,long ti,long dt)
 {
  // The three time arguments are ignored; start only calls put.
  put();
 }
 @Override
 public void calc_post()
 {
  try
  {
   // The DataInputStream is closed before the FileInputStream it wraps.
   dins.close();
   ins.close();
  }catch(Exception e) {error(e);}
}
 @Override
 public void edit_pre()
 {
  edit_panel=new JPanel(new BorderLayout());
  tf.setText(device+"");
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Device")),BorderLayout.WEST);
  edit_panel.add(tf,BorderLayout.CENTER);
  edit_panel.add(new JLabel(" "),BorderLayout.NORTH);
  edit_panel.add(new JLabel(" "),BorderLayout.SOUTH);
 }
 @Override
 public void edit_post()
 {
  try
  {
   device=tf.getText();
  }catch(Exception e) {error(e);}
 }
}
