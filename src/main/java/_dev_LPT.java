/*
 * Bridges a parallel port to the diagram. Each calc step sends the value on IN to the port as one
 * byte, and bytes the port receives are pushed from its event thread to the object wired to OUT.
 * The port name is the only saved state: write and parse store it as a "PortName = ..." line, and
 * edit_pre and edit_post let the user pick it from the machine's parallel ports. calc_pre must run
 * before calc and parallelEvent, since it opens the port and sets ins and outs; calc_post closes
 * them.
 */
import gnu.io.CommPortIdentifier;
import gnu.io.ParallelPort;
import gnu.io.ParallelPortEvent;
import gnu.io.ParallelPortEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class _dev_LPT extends JMCADObject implements ParallelPortEventListener
{
 private final Image img=new ImageIcon(this.getClass().getResource("_dev_LPT.gif")).getImage();
 /**
  * Holds the detected parallel ports; PortChecked makes edit_pre scan the system only on the first
  * edit and reuse this list afterwards.
  */
 private JComboBox cb_port=new JComboBox();
 private String PortName="";
 private boolean PortChecked=false;
 private ParallelPort PPort=null;
 private InputStream ins;
 private OutputStream outs;
 
 @Override
 public void write(RandomAccessFile fout) throws IOException
 {
  super.write(fout);
  fout.writeBytes("PortName = "+PortName+"\n");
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
	 // Space, '=', comma and tab all split, so "PortName = LPT1" gives the key and then "LPT1". A
	 // value containing one of those characters is cut there, and a line with no value makes
	 // nextToken throw into error, leaving PortName unchanged.
	 stt0=new StringTokenizer(st," =,\t");
     st=stt0.nextToken();
     if(st.equalsIgnoreCase("PORTNAME"))
     {
      try
      {
       PortName=stt0.nextToken();
      }catch(Exception e) {error(e);}
     }
	}
   }catch(Exception e) {error(e);}
  }
  
  try
  {
   init();
  }catch(Exception e) {error(e);}
  
  JPanel pl=new JPanel();
  JPanel pr=new JPanel();
  pl.setBackground(Color.YELLOW); 
  pr.setBackground(Color.GREEN);
  panel_c.setLayout(new GridLayout(1,2));
  panel_c.add(pl);
  panel_c.add(pr);
 }

 public _dev_LPT()
 {
  ToolTipText="Parallel Port (IEEE 1284)";
  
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
  }catch(Exception e) {e.printStackTrace();}
  
  JPanel pl=new JPanel();
  JPanel pr=new JPanel();
  pl.setBackground(Color.YELLOW); 
  pr.setBackground(Color.GREEN);
  panel_c.setLayout(new GridLayout(1,2));
  panel_c.add(pl);
  panel_c.add(pr);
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
   CommPortIdentifier CPI=CommPortIdentifier.getPortIdentifier(PortName);
   // The port name also serves as the owner name passed to open, and open waits up to 2000 ms if
   // another owner holds the port.
   PPort=(ParallelPort)CPI.open(PortName, 2000);
   ins=PPort.getInputStream();
		outs=PPort.getOutputStream();

   // RXTX accepts one listener per port, so any earlier one is dropped before this object
   // registers for buffer events.
   PPort.removeEventListener();
   PPort.addEventListener(this);
   PPort.notifyOnBuffer(true);
  }catch(Exception e) {error(e);}
 }
 @Override
 public void calc()
 {
  try
  {
   if(!Double.isInfinite(in[0]))
   {
    // The (byte) cast keeps the low 8 bits and write sends those, so 65.9 goes out as 65 and 300
    // as 44.
    outs.write((byte)in[0]);
		in[0]=Double.NaN;
	   }
  }catch(Exception e) {}
 }
 @Override
 public void calc_post()
 {
  try
  {
   ins.close();
		 outs.close();
		 PPort.close();
  }catch(Exception e) {error(e);}
}
 @Override
 public void edit_pre()
 {
  if(!PortChecked)
  {
   String[] st_arr;
   Vector v=new Vector();
   Enumeration ports=CommPortIdentifier.getPortIdentifiers();
   CommPortIdentifier port;
   while(ports.hasMoreElements())
   {
    port=(CommPortIdentifier)ports.nextElement();
        if(port.getPortType()==CommPortIdentifier.PORT_PARALLEL) v.addElement(port.getName());
    }
   st_arr=new String[v.size()];
   for(int i=0;i<st_arr.length;i++) st_arr[i]=v.elementAt(i)+"";
   cb_port.setModel(new DefaultComboBoxModel(st_arr));
      PortChecked=true;
  }
  // If PortName is not among the listed ports, the combo box keeps its current selection.
  cb_port.setSelectedItem(PortName);
  
     edit_panel=new JPanel(new BorderLayout());
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Port")+": "),BorderLayout.EAST);
  edit_panel.add(cb_port,BorderLayout.CENTER);
 }
 @Override
 public void edit_post()
 {
  try
  {
   // With nothing selected, the concatenation gives the text "null", which then becomes the port
   // name.
   PortName=cb_port.getSelectedItem()+"";
  }catch(Exception e) {error(e);}
 }
 public void parallelEvent(ParallelPortEvent event)
 {
     switch (event.getEventType()) 
  {
   case ParallelPortEvent.PAR_EV_BUFFER:
    int data;
    try 
    {
     // Drains the input until read returns -1, sending each byte (0 to 255) to input
     // out_obj_index[0] of the object held in out_obj[0].
     while ((data = ins.read()) > -1) 
     {
      if(!Double.isInfinite(data) && !Double.isNaN(data)) ((JMCADObject)out_obj[0]).set(data,out_obj_index[0]);
     }
    } catch (IOException e) 
    {
     e.printStackTrace();
    }
   break;
  }
 }
}
