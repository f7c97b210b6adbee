/*
 * Plots the single input against time on an offscreen image and passes the value unchanged to the
 * output. start receives time values, appends each ti to the x list and sets the x scale from t0
 * to ti. calc appends each y value and widens the y range; in real-time mode it also redraws the
 * whole line every few steps, and when real-time is off calc_post draws it once at the end. Each
 * redraw first copies the gray grid from getImageGrid, and paint_info shows the plot image, or a
 * fresh grid before the first run. write saves the plot width, the height and the real-time flag,
 * and parse reads them back.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _graph1 extends JMCADObject
{

private
BufferedImage offscreen;

private
BufferedImage offscreen_grid;

private
Graphics2D offgraphics;

private
Graphics2D offgraphics_grid;

private
Vector valueX,valueY;

/**
 * sx and sy are data units per pixel, and dx and dy are pixel offsets, so a value v maps to
 * v/sx+dx on x and h_c-v/sy-dy on y; count and count_i pace the real-time redraws.
 */
private
double sx,sy,min_x,max_x,min_y,max_y,dx,dy,count,count_i;

/**
 * Size of the drawing area in pixels; when the width comes from a saved or edited value, the block
 * width w is 40 more than w_c.
 */
private
int w_c,h_c;

/**
 * True only while paint_info runs, so that calc does not redraw offscreen while it is being drawn
 * to the screen.
 */
private
boolean isPainted=false;

private
boolean isRt=true; // Real time

private
JTextField tfw=new JTextField(); // Width

private
JTextField tfh=new JTextField(); // Height

private
JCheckBox cb=new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Display_of_data_in_real_time"),isRt); 

    public void write(RandomAccessFile fout) throws IOException
    {
          super.write(fout);
          fout.writeBytes("width = "+w_c+"\n");
          fout.writeBytes("height = "+h_c+"\n");
          fout.writeBytes("real_time = "+cb.isSelected()+"\n");
    }

    public void parse(String pst)
    {
        // The base class reads its own lines first; the keys below then set the size, and each
        // key's value is the next token.
        super.parse(pst);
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
                if(st0.equalsIgnoreCase("WIDTH"))
                {
                    st0=stt0.nextToken();
                    try
                    {
                        // Example: "width = 150" makes w 190 and w_c 150, so the plot itself is
                        // 150 pixels wide.
                        w=Integer.parseInt(st0)+40;
                    }
                    catch(Exception e3)
                    {
                        error(e3);
                    }
                    w_c=w-40;
                    continue;
                }
                if(st0.equalsIgnoreCase("HEIGHT"))
                {
                    st0=stt0.nextToken();
                    try
                    {
                        h=Integer.parseInt(st0);
                    }
                    catch(Exception e3)
                    {
                        error(e3);
                    }
                    h_c=h;
                    continue;
                }
                if(st0.equalsIgnoreCase("REAL_TIME"))
                {
                    st0=stt0.nextToken();
                    try
                    {
                        isRt=Boolean.valueOf(st0).booleanValue();
                    }
                    catch(Exception e3)
                    {
                        error(e3);
                    }
                    // The checkbox is set as well, because write saves its state rather than isRt.
                    cb.setSelected(isRt);
                    continue;
                }
            }
            catch(Exception e1)
            {
                error(e1);
            }
        }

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
    _graph1()
    {
        isVisual = true;
        isGeneranor = true;
        ToolTipText=
        ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_time_graph:_Y_-_a_variable;_X_-_time_ti"); 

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

        w=150;
        h=100;

        w_c=w;
        h_c=h;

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
        isPainted=true;
        if(offscreen!=null)
        {
            g.drawImage(offscreen,0,0,this);
        }
        else
        {
            g.drawImage(getImageGrid(),0,0,this);
        }    
        isPainted=false;
    }

    private
    BufferedImage getImageGrid()
    {
        offscreen_grid = new BufferedImage(w_c,h_c,BufferedImage.TYPE_3BYTE_BGR);
        offgraphics_grid = (Graphics2D) offscreen_grid.getGraphics();
        offgraphics_grid.setColor (panel_c.getBackground());
        offgraphics_grid.fillRect(0,0,w_c,h_c);
        offgraphics_grid.setColor (Color.gray);
        offgraphics_grid.setStroke(new BasicStroke(1.0f));
        double w_step=w_c/10.0;
        for(double i=0.0;i<=w_c+1;i+=w_step)
        {
            offgraphics_grid.draw(new Line2D.Double(i,0,i,h_c));
        }
        double h_step=h_c/10.0;
        for(double i=0.0;i<=h_c+1;i+=h_step)
        {
            offgraphics_grid.draw(new Line2D.Double(0,i,w_c,i));
        }
        return offscreen_grid;
    }

    public 
    void calc_pre()
    {
        valueX=new Vector();
        valueY=new Vector();
        // A zero panel size, as before the block is laid out, keeps the stored w_c and h_c.
        if(panel_c.getWidth()!=0)
        w_c=panel_c.getWidth();
        if(panel_c.getHeight()!=0)
        h_c=panel_c.getHeight();
        count_i=0.0;
        // count carries over from the last start call and is divided by the plot width; it sets
        // how many calc steps pass between redraws.
        count=count/w_c;
        sx=1;
        sy=1;
        // The extremes are inverted so that the first value sets both ends of each range.
        min_x=Double.MAX_VALUE;
        max_x=-Double.MAX_VALUE;
        min_y=Double.MAX_VALUE;
        max_y=-Double.MAX_VALUE;
        valueX.removeAllElements();
        valueY.removeAllElements();
        // Made directly, as the grid is, so a panel not yet displayable still gets one.
        offscreen = new BufferedImage(w_c,h_c,BufferedImage.TYPE_INT_RGB);
        offgraphics = (Graphics2D) offscreen.getGraphics();
        getImageGrid();
    }

    public 
    void calc()
    {
        out[0]=in[0];
        if(Double.isInfinite(in[0]))return;
        valueY.addElement(new Double(in[0]));
        min_y=Math.min(min_y,in[0]);
        max_y=Math.max(max_y,in[0]);
        // Example: values from 2 to 12 with h_c 100 give sy 0.1 and dy -20, so the value 7 lands
        // at 100-70+20 = 50, mid-height.
        sy=(max_y-min_y)/h_c;
        // A flat signal has no range; a scale of 1 draws it as a line at the bottom.
        if(sy==0) sy=1;
        dy=-min_y/sy;
        in[0]=Double.NaN;
        if(!isRt)return;
        if(count<count_i)
        {
            // count_i is not reset here, so the next step tries the redraw again.
            if(isPainted)return;
            offgraphics.drawImage(offscreen_grid,null,0,0);
            offgraphics.setColor(Color.BLUE);
            offgraphics.setStroke(new BasicStroke(2.0f));
            double vx[] = new double[valueX.size()];
            double vy[] = new double[valueY.size()];
            // The whole polyline is recomputed from the stored values each time, so it follows the
            // latest y range.
            for(int i=0;i<valueX.size() && i<valueY.size();i++)
            {
                vx[i]=((Double)valueX.elementAt(i)).doubleValue()/sx+dx;
                vy[i]=h_c-((Double)valueY.elementAt(i)).doubleValue()/sy-dy;
            }
            try
            {
                for(int i=0;i<vx.length-1;i++)
                {
                    offgraphics.draw(new Line2D.Double(vx[i],vy[i],vx[i+1],vy[i+1]));
                }
            }
            catch(Exception e){}
            repaint();
            count_i=0;
        }
        else
        {
            count_i++;
        }
        in[0]=Double.NaN;
    }

    public
    void calc_post()
    {
        // In real-time mode the last redraw from calc stands; otherwise the line is drawn only by
        // this method.
        if(isRt)return;
        offgraphics.drawImage(offscreen_grid,null,0,0);
        offgraphics.setColor(Color.BLUE);
        offgraphics.setStroke(new BasicStroke(2.0f));
        if(valueX==null ||valueY==null)return;
        double vx[] = new double[valueX.size()];
        double vy[] = new double[valueY.size()];
        for(int i=0;i<valueX.size() && i<valueY.size();i++)
        {
            vx[i]=((Double)valueX.elementAt(i)).doubleValue()/sx+dx;
            vy[i]=h_c-((Double)valueY.elementAt(i)).doubleValue()/sy-dy;
        }
        try
        {
            for(int i=0;i<vx.length-1;i++)
            {
                offgraphics.draw(new Line2D.Double(vx[i],vy[i],vx[i+1],vy[i+1]));
            }
        }
        catch(Exception e){}
        repaint();
    }

    public synchronized
    void start(long t0,long ti,long dt)
    {
	// Example: t0 0, ti 1000 and w_c 200 give sx 5 and dx 0, so time 500 maps to x 100; as ti
	// grows the range widens, and earlier points are squeezed left.
	valueX.addElement(new Double(ti));
        min_x=t0;
        max_x=ti;
        count=(t0-ti)/h;
        sx=(max_x-min_x)/w_c;
        dx=-min_x/sx;
    }

    public
    void edit_pre()
    {
        edit_panel = new JPanel(new VerticalFlowLayout());
	tfw.setText(""+w_c);
	tfh.setText(""+h_c);
	cb.setSelected(isRt);
	JPanel row0=new JPanel(new BorderLayout());
	JPanel row1=new JPanel(new BorderLayout());
	row0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Width")),BorderLayout.WEST);
	row0.add(tfw,BorderLayout.CENTER);
	row1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Height")),BorderLayout.WEST);
	row1.add(tfh,BorderLayout.CENTER);
	edit_panel.add(row0);
	edit_panel.add(row1);
        edit_panel.add(cb);
    }

    public
    void edit_post()
    {
        try
        {
            // The new size is applied first, so the panel's actual size, read back next, sets w_c,
            // h_c and the scales.
            setSize(Integer.parseInt(tfw.getText())+40,Integer.parseInt(tfh.getText()));
            validate();
            revalidate();
            w_c=panel_c.getWidth();
            h_c=panel_c.getHeight();
            size_visual_w=w_c;
            size_visual_h=h_c;
            w=w_c;
            h=h_c;
            sx=(max_x-min_x)/w_c;
            dx=-min_x/sx;
            sy=(max_y-min_y)/h_c;
            dy=-min_y/sy;
            offscreen = (BufferedImage) panel_c.createImage(w_c,h_c);
            offgraphics = (Graphics2D) offscreen.getGraphics();
            getImageGrid();
            // isRt is forced off so that calc_post redraws the stored data at the new size; isRt
            // then takes the checkbox value.
            isRt=false;
            calc_post();
            panel_c.removeAll();
            isRt=cb.isSelected();
            validate();
        }
        catch(Exception e)
        {
            error(e);
        }
    }

} // _graph1
