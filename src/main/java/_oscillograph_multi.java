/*
 * Plots two to nine input signals as overlaid coloured traces on one scrolling offscreen image,
 * and passes each input straight to the matching output. calc_pre gives every channel an empty
 * history and sizes the images and the shared vy row buffer to the drawing panel. calc appends one
 * sample per channel, rescales all channels to one common range and redraws every trace, and
 * calc_post redraws them once more at the end. The input count comes from parse or from the
 * editor's combo box, and either path rebuilds the port arrays before calling init.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _oscillograph_multi extends JMCADObject {
	private BufferedImage offscreen,offscreen_grid;
	private Graphics2D offgraphics,offgraphics_grid; 
	/**
	 * One history per input with the newest sample first; all histories stay the same length
	 * because calc adds to every channel together.
	 */
	private Vector [] valueY;
	/**
	 * Range and scale are shared by all channels, so every trace uses the same vertical axis.
	 */
	private double sy, min_y, max_y, dy;
	private int w_c,h_c;
	/**
	 * Set while paint_info runs, so calc skips redrawing while offscreen is being copied to the
	 * screen.
	 */
	private boolean isPainted=false;

	/**
	 * Reused row buffer of w_c entries, which is enough because each history is capped at w_c
	 * samples.
	 */
	private double[] vy;

	/**
	 * Combo index i means i+2 inputs, as used by edit_pre and edit_post.
	 */
	String st_inputs[]={"2","3","4","5","6","7","8","9"};
	JComboBox list_inputs = new JComboBox(st_inputs);
	private JTextField tfw=new JTextField();
	private JTextField tfh=new JTextField();

	public void write(RandomAccessFile fout) throws IOException {
		super.write(fout);
		// The input count is written first so that parse can resize the ports.
		fout.writeBytes("inputs = "+in.length+"\n");
		fout.writeBytes("width = "+w_c+"\n");
		fout.writeBytes("height = "+h_c+"\n");
	}

	public void parse(String pst) {
		StringTokenizer stt=new StringTokenizer(pst,"\n");
		String st0;
		while(stt.hasMoreTokens()) {
			try {
				String st = stt.nextToken();
				st = st.trim();
				if(st.length() == 0) continue;
				StringTokenizer stt0 = new StringTokenizer(st," =,\t");
				st0 = stt0.nextToken();
				if(st0.equalsIgnoreCase("WIDTH")) {
					st0 = stt0.nextToken();
					try {
						w = Integer.parseInt(st0)+40;
					} catch(Exception e) {
						error(e);
					}
					w_c = w - 40;
				}
				else if(st0.equalsIgnoreCase("HEIGHT")) {
					st0 = stt0.nextToken();
					try {
						h = Integer.parseInt(st0);
					} catch(Exception e) {
						error(e);
					}
					h_c = h;
				} else if(st0.equalsIgnoreCase("INPUTS")) {
					st0 = stt0.nextToken();
					try {
						// Only the array size is set here; the labels and output arrays are
						// rebuilt from it after the loop.
						in=new double[Integer.parseInt(st0)];
					} catch(Exception e) {
						error(e);
					}
				}
			} catch(Exception e) {
				error(e);
			}
		}

		in_text=new String[in.length];	
		out=new double[in.length];	
		out_text=new String[in.length];	
		out_obj=new Object[in.length];
		out_obj_index=new int[in.length];

		for(int i=0; i<in.length; ++i) {
			in[i]=Double.NaN;
			in_text[i]="IN"+i;	
			out[i]=Double.NaN;
			out_text[i]="OUT"+i;	
		}

		// super.parse runs only after the port arrays match the input count.
		super.parse(pst);

		try {
			init();
		} catch(Exception e) {
			error(e);
		}
	}

	public _oscillograph_multi() {
		isVisual=true;
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").
		            getString("Display_of_data_in_real_time");

		in=new double[2];
		in[0]=Double.NaN;	
		in[1]=Double.NaN;	
		in_text=new String[2];	
		in_text[0]="IN0";	
		in_text[1]="IN1";	

		out=new double[2];	
		out[0]=Double.NaN;
		out[1]=Double.NaN;
		out_text=new String[2];	
		out_text[0]="OUT0";	
		out_text[1]="OUT1";	

		out_obj=new Object[2];
		out_obj_index=new int[2];

		w = 150;
		h = 100;
		w_c = w;
		h_c = h;

		try { 
			init();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}

	}

	public void paint_info(Graphics g) {
		isPainted=true;
		if(offscreen != null) {
			g.drawImage(offscreen,0,0,this);
		} else {
			g.drawImage(getImageGrid(),0,0,this);
		}
		isPainted=false;
	}
	
	private BufferedImage getImageGrid() {
		if(panel_c.getWidth() != 0) {
			w_c = panel_c.getWidth();
		}
		if(panel_c.getHeight() != 0) {
			h_c = panel_c.getHeight();
		}
		offscreen_grid = new BufferedImage(w_c,h_c,
		                                   BufferedImage.TYPE_3BYTE_BGR);
		offgraphics_grid=(Graphics2D)offscreen_grid.getGraphics();
		offgraphics_grid.clearRect(0,0,w_c,h_c);

		offgraphics_grid.setColor(Color.gray);
		offgraphics_grid.setStroke(new BasicStroke(1));
		double step = w_c/10.0;
		// The bound of w_c+1 includes the right and bottom edges: for w_c=150 the step is 15,
		// giving 11 lines from 0 to 150.
		for(double i=0; i<=w_c+1; i+=step) {
			offgraphics_grid.draw(new Line2D.Double(i,0,i,h_c));
		}
		step = h_c/10.0;
		for(double i=0; i<=h_c+1; i+=step) {
			offgraphics_grid.draw(new Line2D.Double(0,i,w_c,i));
		}
		return offscreen_grid;
	}

	public void calc_pre() {
		// A fresh history for each input, so a change in the input count takes effect here.
		valueY = new Vector[in.length];
		for(int i=0; i<valueY.length; i++)
			valueY[i] = new Vector();

		if(panel_c.getWidth() != 0) {
			w_c = panel_c.getWidth();
		}
		if(panel_c.getHeight() != 0) {
			h_c = panel_c.getHeight();
		}

		sy=1;
		min_y=Double.MAX_VALUE;
		max_y=-Double.MAX_VALUE;
		
		for(int i=0; i<valueY.length; i++)
			valueY[i].removeAllElements();
		
		offscreen = new BufferedImage(w_c,h_c,
		                              BufferedImage.TYPE_3BYTE_BGR);
		offgraphics=(Graphics2D)offscreen.getGraphics();

		vy=new double[w_c];

		getImageGrid();
	}


	public void calc() {
		// An infinite value on any input drops the whole sample, which keeps all channels the same
		// length.
		for(int j=0; j<in.length; j++)
			if(Double.isInfinite(in[j])) return;

		for(int j=0; j<in.length; j++) {
			out[j] = in[j];
		}

		for(int j=0; j< valueY.length; j++) {
			valueY[j].insertElementAt(new Double(in[j]),0);
		}
			
		// Checking channel 0 is enough because all histories grow in step.
		if(valueY[0].size()>w_c) {
			for(int j=0; j<in.length; j++) {
				valueY[j].setSize(w_c);
				valueY[j].trimToSize();
			}
		}

		for(int j=0; j<in.length; j++) {
			min_y=Math.min(min_y,in[j]);
			max_y=Math.max(max_y,in[j]);
		}
		// With h_c=104 and values from -50 to 50, sy=1 and dy=52, so 50 maps to row 2 and -50 maps
		// to row 102.
		sy=(max_y-min_y)/(h_c-4);
		// A flat signal has no range; a scale of 1 draws it as a line at the bottom.
		if(sy==0) sy=1;
		dy=-min_y/sy+2;

		for(int j=0; j<in.length; j++) {
			in[j]=Double.NaN;
		}

		if(isPainted) return;

		offgraphics.drawImage(offscreen_grid,null,0,0);
		offgraphics.setStroke(new BasicStroke(2));

		for(int j=0; j<in.length; j++) {
			// Fixed colour per channel index, with nine colours for up to nine inputs.
			if(j==0) offgraphics.setColor(Color.RED);
			else if(j==1) offgraphics.setColor(Color.GREEN);
			else if(j==2) offgraphics.setColor(Color.BLUE);
			else if(j==3) offgraphics.setColor(Color.CYAN);
			else if(j==4) offgraphics.setColor(Color.MAGENTA);
			else if(j==5) offgraphics.setColor(Color.ORANGE);
			else if(j==6) offgraphics.setColor(Color.PINK);
			else if(j==7) offgraphics.setColor(Color.WHITE);
			else if(j==8) offgraphics.setColor(Color.YELLOW);

			for(int i=0; i<valueY[j].size(); i++) {
				// Reversed so that the oldest sample is at x=0.
				vy[i]=h_c-((Double)valueY[j].elementAt(valueY[j].size()-1-i)).doubleValue()/sy-dy;
			}
			try {
				for(int i=0; i<valueY[j].size()-1; ++i) {
					offgraphics.draw(new Line2D.Double(i,vy[i],i+1,vy[i+1]));
				}
			} catch(Exception e) {}
		}
		try {
			offgraphics.setColor(Color.YELLOW);
			offgraphics.drawString(max_y+"",3,10);
			offgraphics.drawString(min_y+"",3,h_c-3);
		} catch(Exception e) {}

		repaint();
	}

	/**
	 * Redraws every trace once at the end of a run with the last scale; unlike calc, it does not
	 * check isPainted.
	 */
	public void calc_post() {
		offgraphics.drawImage(offscreen_grid,null,0,0);
		offgraphics.setStroke(new BasicStroke(2));	

		for(int j=0; j<in.length; j++) {
			if(j==0) offgraphics.setColor(Color.RED);
			else if(j==1) offgraphics.setColor(Color.GREEN);
			else if(j==2) offgraphics.setColor(Color.BLUE);
			else if(j==3) offgraphics.setColor(Color.CYAN);
			else if(j==4) offgraphics.setColor(Color.MAGENTA);
			else if(j==5) offgraphics.setColor(Color.ORANGE);
			else if(j==6) offgraphics.setColor(Color.PINK);
			else if(j==7) offgraphics.setColor(Color.WHITE);
			else if(j==8) offgraphics.setColor(Color.YELLOW);

			for(int i=0; i<valueY[j].size(); i++) {
				vy[i]=h_c-((Double)valueY[j].elementAt(valueY[j].size()-1-i)).doubleValue()/sy-dy;
			}
			try {
				for(int i=0; i<valueY[j].size()-1; ++i) {
					offgraphics.draw(new Line2D.Double(i,vy[i],i+1,vy[i+1]));
				}
			} catch(Exception e) {}
		}
		try {
			offgraphics.setColor(Color.YELLOW);
			offgraphics.drawString(max_y+"",3,10);
			offgraphics.drawString(min_y+"",3,h_c-3);
		} catch(Exception e) {}

		repaint();
	}

	public void edit_pre() {
		edit_panel=new JPanel(new VerticalFlowLayout());
		tfw.setText(""+w_c);
		tfh.setText(""+h_c);

		// Selects the entry for the current input count; for example, 4 inputs select index 2.
		list_inputs.setSelectedIndex(in.length-2);
	
		JPanel widthPanel=new JPanel(new BorderLayout());
		JPanel heightPanel=new JPanel(new BorderLayout());
		JPanel inputsPanel=new JPanel(new BorderLayout());

		widthPanel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Width")),BorderLayout.WEST);
		widthPanel.add(tfw,BorderLayout.CENTER);
		heightPanel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Height")),BorderLayout.WEST);
		heightPanel.add(tfh,BorderLayout.CENTER);
		inputsPanel.add(new JLabel("Inputs"),BorderLayout.WEST);
		inputsPanel.add(list_inputs,BorderLayout.CENTER);
		
		edit_panel.add(widthPanel);
		edit_panel.add(heightPanel);
		edit_panel.add(inputsPanel);
	}

	public void edit_post() {
		try {
			// All port arrays are rebuilt at the chosen count, with values starting again at NaN.
			in=new double[list_inputs.getSelectedIndex()+2];
			in_text=new String[in.length];	
			out=new double[in.length];	
			out_text=new String[in.length];	
			out_obj=new Object[in.length];
			out_obj_index=new int[in.length];
			for(int i=0; i<in.length; i++) {
				in[i]=Double.NaN;
				in_text[i]="IN"+i;	
				out[i]=Double.NaN;
				out_text[i]="OUT"+i;	
			}

			try {
				init();
			} catch(Exception e) {
				error(e);
			}

			int height=Integer.parseInt(tfh.getText());
			// The height is raised to at least 15 pixels per input plus 5; for example, nine
			// inputs need at least 140.
			height = Math.max(height, in.length*15+5);
			setSize(Integer.parseInt(tfw.getText())+panel_in.getWidth()*2,height);
			validate();
			revalidate();
			w_c = panel_c.getWidth();
			h_c = panel_c.getHeight();
			w = w_c;
			h = h_c;
			size_visual_w=w_c;
			size_visual_h=h_c;
			sy=(max_y-min_y)/h_c;
			dy=-min_y/sy;
			offscreen=null;

			// calc_pre rebuilds the histories, images and vy at the new size and input count.
			calc_pre();
			validate();
		} catch(Exception e) {
			error(e);
		}
	}
}
