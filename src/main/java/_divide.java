/*
 * Block that computes OUT = IN0 / IN1 with double arithmetic on each calc step.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _divide extends JMCADObject
{
 private final Image img=new ImageIcon(this.getClass().getResource("_divide.gif")).getImage();
 
 public _divide()
 {
  ToolTipText="OUT=IN0/IN1";
  
  in=new double[2];
  in[0]=Double.NaN;
  in[1]=Double.NaN;
  in_text=new String[2];
  in_text[0]="IN0";
  in_text[1]="IN1";
  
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
 }
 @Override
 public void paint_info(Graphics g)
 {
  g.drawImage(img,0,0,this);
 }
 @Override
 public void calc()
 {
  // This is IEEE double division: 5/0 gives Infinity and 0/0 gives NaN. Both inputs are then reset
  // to NaN for the next step.
  out[0]=in[0]/in[1];
  in[0]=Double.NaN;
  in[1]=Double.NaN;
 }
}
