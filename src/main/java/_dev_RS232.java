/*
 * Bridges a serial port to the diagram. Each calc step sends the TxD value as one byte, and bytes
 * received are pushed from the port's event thread to the object wired to RxD. Port name, baud
 * rate, data bits, stop bits and parity are saved by write as "Key = value" lines and read back by
 * parse. edit_pre and edit_post map these settings to and from five combo boxes. calc_pre opens
 * the port with the settings and sets ins and outs, which calc and serialEvent use, so it must run
 * first; calc_post closes them.
 */
import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

public class _dev_RS232 extends JMCADObject implements SerialPortEventListener
{
 private final Image img=new ImageIcon(this.getClass().getResource("_dev_RS232.gif")).getImage();
 private JComboBox cb_port=new JComboBox();
 /**
  * Offered rates as strings. edit_pre selects BaudRate only when its text matches one of these
  * exactly, and edit_post parses the choice back to an int.
  */
 private JComboBox cb_br=new JComboBox(new String[]{"110","150","300","600","1200","2400","4800","9600","19200","38400","57600","115200"});
 private JComboBox cb_db=new JComboBox(new String[]{"5","6","7","8"});
 /**
  * The "1.5" choice is not stored as a number; edit_post turns it into SerialPort.STOPBITS_1_5 and
  * edit_pre turns that code back into the label.
  */
 private JComboBox cb_sb=new JComboBox(new String[]{"1","1.5","2"});
 private JComboBox cb_p=new JComboBox(new String[]{"NONE","ODD","EVEN","MARK","SPACE"});
 private String PortName="";
 private int BaudRate=9600;
 private int DataBits=8;
 /**
  * Holds the stop-bit code passed straight to setSerialPortParams, so a saved "StopBits = 3" means
  * 1.5 stop bits.
  */
 private int StopBits=1;
 /**
  * Kept as text and turned into a SerialPort parity constant only when calc_pre opens the port.
  */
 private String Parity="NONE";
 private boolean PortChecked=false;
 private SerialPort SPort=null;
 private InputStream ins;
 private OutputStream outs;
 
 @Override
 public void write(RandomAccessFile fout) throws IOException
 {
  super.write(fout);
  fout.writeBytes("PortName = "+PortName+"\n");
  fout.writeBytes("BaudRate = "+BaudRate+"\n");
  fout.writeBytes("DataBits = "+DataBits+"\n");
  fout.writeBytes("StopBits = "+StopBits+"\n");
  fout.writeBytes("Parity = "+Parity+"\n");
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
	 // Space, '=', comma and tab all split, so "BaudRate = 9600" gives the key and then "9600". A
	 // missing value or a non-integer number throws into error and leaves that field unchanged.
	 stt0=new StringTokenizer(st," =,\t");
     st=stt0.nextToken();
     if(st.equalsIgnoreCase("PORTNAME"))
     {
      try
      {
       PortName=stt0.nextToken();
      }catch(Exception e) {error(e);}
     }
     else if(st.equalsIgnoreCase("BAUDRATE"))
     {
      try
      {
       // The number is taken as is; whether the port supports it is settled only when calc_pre
       // sets the port parameters.
       BaudRate=Integer.parseInt(stt0.nextToken());
      }catch(Exception e) {error(e);}
     }
     else if(st.equalsIgnoreCase("DATABITS"))
     {
      try
      {
       DataBits=Integer.parseInt(stt0.nextToken());
      }catch(Exception e) {error(e);}
     }
     else if(st.equalsIgnoreCase("STOPBITS"))
     {
      try
      {
       StopBits=Integer.parseInt(stt0.nextToken());
      }catch(Exception e) {error(e);}
     }
     else if(st.equalsIgnoreCase("PARITY"))
     {
      try
      {
       Parity=stt0.nextToken();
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

 public _dev_RS232()
 {
  ToolTipText="RS-232";
  
  in=new double[1];
  for(int i=0;i<in.length;i++) in[i]=Double.NaN;
  in_text=new String[1];
  in_text[0]="TxD";
  
  out=new double[1];
  out[0]=Double.NaN;
  out_text=new String[1];
  out_text[0]="RxD";
  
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
   SPort=(SerialPort)CPI.open(PortName, 2000);

   // DataBits and StopBits go in unchanged as codes. A Parity text that matches none of the five
   // names skips setSerialPortParams, so the port keeps the line settings it already had.
   if(Parity.equalsIgnoreCase("NONE")) SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_NONE);
   else if(Parity.equalsIgnoreCase("ODD")) SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_ODD);
   else if(Parity.equalsIgnoreCase("EVEN")) SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_EVEN);
   else if(Parity.equalsIgnoreCase("MARK")) SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_MARK);
   else if(Parity.equalsIgnoreCase("SPACE")) SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_SPACE);

   ins=SPort.getInputStream();
		outs=SPort.getOutputStream();

   // RXTX accepts one listener per port, so any earlier one is dropped before this object
   // registers for data-available events.
   SPort.removeEventListener();
   SPort.addEventListener(this);
   SPort.notifyOnDataAvailable(true);
  }catch(Exception e) {error(e);}
 }
 @Override
 public void calc()
 {
  try
  {
   if(!Double.isInfinite(in[0]))
   {
    // write keeps only the low 8 bits of the int, so a TxD of 65.9 sends 65 and 300 sends 44.
    outs.write((int)in[0]);
		in[0]=Double.NaN;
	   }
  }catch(Exception e) {}
 }
 @Override
 public void calc_post()
 {
  try
  {
   // The streams are missing when setting the line failed after the open; the port is closed all
   // the same.
   if(ins!=null) ins.close();
		 if(outs!=null) outs.close();
		 SPort.close();
  }catch(Exception e) {error(e);}
}
 @Override
 public void edit_pre()
 {
  // The system's serial ports are listed once per object; later edits reuse the cached combo-box
  // model.
  if(!PortChecked)
  {
   String[] st_arr;
   Vector v=new Vector();
   Enumeration ports=CommPortIdentifier.getPortIdentifiers();
   CommPortIdentifier port;
   while(ports.hasMoreElements())
   {
    port=(CommPortIdentifier)ports.nextElement();
       if(port.getPortType()==CommPortIdentifier.PORT_SERIAL) v.addElement(port.getName());
    }
   st_arr=new String[v.size()];
   for(int i=0;i<st_arr.length;i++) st_arr[i]=v.elementAt(i)+"";
   cb_port.setModel(new DefaultComboBoxModel(st_arr));
      PortChecked=true;
  }
  // setSelectedItem leaves the selection unchanged when the saved value is not among the items,
  // for example a port that is no longer present.
  cb_port.setSelectedItem(PortName);
  
  cb_br.setSelectedItem(BaudRate+"");
  cb_db.setSelectedItem(DataBits+"");
  // The 1.5 code is mapped back to its label; 1 and 2 match their labels directly.
  cb_sb.setSelectedItem(StopBits==SerialPort.STOPBITS_1_5 ? "1.5" : StopBits+"");
  cb_p.setSelectedItem(Parity);
  
  // Two-column grid with one setting per row from 0 to 4: labels sit in column 0 anchored west,
  // and combo boxes sit in column 1 stretched horizontally. The first row relies on the default
  // relative placement.
  edit_panel=new JPanel(new GridBagLayout());
  GridBagConstraints gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Port")+": "),gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(cb_port, gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=0;
  gridBagConstraints.gridy=1;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Baud_Rate")+": "),gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=1;
  gridBagConstraints.gridy=1;
  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(cb_br, gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=0;
  gridBagConstraints.gridy=2;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_Bits")+": "),gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=1;
  gridBagConstraints.gridy=2;
  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(cb_db, gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=0;
  gridBagConstraints.gridy=3;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Stop_Bits")+": "),gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=1;
  gridBagConstraints.gridy=3;
  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(cb_sb, gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=0;
  gridBagConstraints.gridy=4;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Parity")+": "),gridBagConstraints);
  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.gridx=1;
  gridBagConstraints.gridy=4;
  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
  gridBagConstraints.anchor=GridBagConstraints.WEST;
  edit_panel.add(cb_p, gridBagConstraints);
 }
 @Override
 public void edit_post()
 {
  try
  {
   PortName=cb_port.getSelectedItem()+"";
   // Fields are parsed in order, so if one item fails, the fields before it keep their new values
   // and those after it keep the old ones.
   BaudRate=Integer.parseInt(cb_br.getSelectedItem()+"");
   DataBits=Integer.parseInt(cb_db.getSelectedItem()+"");
   // 1.5 stop bits has a code of its own, STOPBITS_1_5 (3); 1 and 2 are their own codes.
   StopBits=cb_sb.getSelectedItem().equals("1.5") ? SerialPort.STOPBITS_1_5 : Integer.parseInt(cb_sb.getSelectedItem()+"");
   Parity=cb_p.getSelectedItem()+"";
  }catch(Exception e) {error(e);}
 }
 public void serialEvent(SerialPortEvent event)
 {
     switch (event.getEventType()) 
  {
   case SerialPortEvent.DATA_AVAILABLE:
    int data;
    try 
    {
     // Reads until read returns -1, sending each byte (0 to 255) to input out_obj_index[0] of the
     // object in out_obj[0].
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
