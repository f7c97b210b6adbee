/*
 * Plots one input signal as a scrolling trace on an offscreen image and passes each input value
 * straight to the output. calc_pre sizes the images to the drawing panel, draws the grid, and
 * tries to build an OpenCL context, queue and kernel on a GPU of the first platform. calc stores
 * each sample, rescales, and maps the history to pixel rows, on the GPU or in a plain loop, using
 * h_c - y/sy - dy in both. calc_post releases the OpenCL objects and redraws the final trace, and
 * paint_info copies the offscreen image to the screen. write and parse save and restore the width
 * and height.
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jocl.CL;
import org.jocl.Pointer;
import org.jocl.Sizeof;
import org.jocl.cl_command_queue;
import org.jocl.cl_context;
import org.jocl.cl_context_properties;
import org.jocl.cl_device_id;
import org.jocl.cl_kernel;
import org.jocl.cl_mem;
import org.jocl.cl_platform_id;
import org.jocl.cl_program;

public class _oscillograph_gpu extends JMCADObject{
	/**
	 * offscreen holds the grid plus the trace that paint_info shows; offscreen_grid holds only the
	 * grid and is copied under each new trace.
	 */
	private BufferedImage offscreen,offscreen_grid;
	private Graphics2D offgraphics,offgraphics_grid; 
	/**
	 * Sample history with the newest sample at index 0, capped at w_c entries so each pixel column
	 * holds one sample.
	 */
	private Vector<Float> valueY;
	/**
	 * sy is value units per pixel and dy is a pixel offset; min_y and max_y cover every sample
	 * since calc_pre and only ever widen within a run.
	 */
	private double sy, min_y, max_y, dy;
	private int w_c,h_c;
	/**
	 * Starts true, so calc only records samples without drawing until paint_info has run once and
	 * cleared it.
	 */
	private boolean isPainted=true;

	private JTextField tfw=new JTextField();
	private JTextField tfh=new JTextField();
	private boolean joclinit=false;
	private cl_kernel kernel;
	private cl_context context;
	private cl_program program;
	private cl_command_queue commandQueue;
	/**
	 * Each work item turns one sample into a pixel row in place; param holds h_c, sy and dy in
	 * that order, matching the CPU loop in calc.
	 */
	private static String programSource=
		"__kernel void "+
		"sampleKernel(__global float *Y,"+
		"             __global  float *param){"+
		"    int index=get_global_id(0); "+
		"    Y[index]=param[0]-Y[index]/param[1]-param[2];" +
		" }";

	public void write(RandomAccessFile fout) throws IOException {
		super.write(fout);
		// These keys are the ones parse reads back.
		fout.writeBytes("width = "+w_c+"\n");
		fout.writeBytes("height = "+h_c+"\n");
	}

	public void parse(String pst) {
		super.parse(pst);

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
						// The stored width is the drawing width plus 40, and w_c is derived back
						// from w, so a value that fails to parse leaves w unchanged and w_c
						// becomes that w minus 40.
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
				}
			} catch(Exception e) {
				error(e);
			}
		}
		try {
			init();
		} catch(Exception e) {
			error(e);
		}
	}

	public _oscillograph_gpu() {
		isVisual=true;
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").
		            getString("Display_of_data_in_real_time");

		// One input and one output port, both starting at NaN.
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
	
	/**
	 * isPainted is set while painting, so calc skips redrawing into offscreen meanwhile.
	 */
	public void paint_info(Graphics g) {
		isPainted=true;
		if(offscreen != null) {
			g.drawImage(offscreen,0,0,this);
		} else {
			g.drawImage(getImageGrid(),0,0,this);
		}
		isPainted=false;
	}
	
	/**
	 * Rebuilds the grid at the panel's current size, keeping the old w_c or h_c while the panel
	 * reports zero. The grid has ten divisions each way: for w_c=150 the step is 15 and vertical
	 * lines fall at 0, 15, ... 135, so the strict bound leaves out the right edge.
	 */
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
		for(double i=0; i<w_c; i+=step) {
			offgraphics_grid.draw(new Line2D.Double(i,0,i,h_c));
		}
		step = h_c/10.0;
		for(double i=0; i<h_c; i+=step) {
			offgraphics_grid.draw(new Line2D.Double(0,i,w_c,i));
		}
		return offscreen_grid;
	}

	public void calc_pre() {
		// Each run starts with an empty history and an inverted range, so the first sample sets
		// both min_y and max_y.
		valueY = new Vector<>();
		if(panel_c.getWidth() != 0) {
			w_c = panel_c.getWidth();
		}
		if(panel_c.getHeight() != 0) {
			h_c = panel_c.getHeight();
		}

		sy=1;
		min_y=Double.MAX_VALUE;
		max_y=-Double.MAX_VALUE;
		
		valueY.removeAllElements();
		
		offscreen = new BufferedImage(w_c,h_c,
		                              BufferedImage.TYPE_3BYTE_BGR);
		offgraphics=(Graphics2D)offscreen.getGraphics();
		getImageGrid();

		// JOCL
		long numBytes[] = new long[1];
		try {
			// Only the first platform is queried and only GPU devices are asked for; if there is
			// none the context is null and calc uses the CPU path.
			final long deviceType = CL.CL_DEVICE_TYPE_GPU;
			cl_platform_id platforms[] = new cl_platform_id[1];
			CL.clGetPlatformIDs(platforms.length, platforms, null);
			cl_context_properties contextProperties = new cl_context_properties();
			contextProperties.addProperty(CL.CL_CONTEXT_PLATFORM, platforms[0]);
			context = CL.clCreateContextFromType(contextProperties, deviceType, null, null, null);
			if(context==null) {
				joclinit=false;
				return;
			}
			// Exceptions are turned on only after the context exists, so any later failing call
			// throws into the catch below and leaves joclinit false.
			CL.setExceptionsEnabled(true);
			CL.clGetContextInfo(context, CL.CL_CONTEXT_DEVICES, 0, null, numBytes);
			// The device count is the byte size of the device list divided by the size of one
			// device id; only the first device gets a queue.
			int numDevices = (int) numBytes[0] / Sizeof.cl_device_id;
			cl_device_id[] devices = new cl_device_id[numDevices];
			CL.clGetContextInfo(context, CL.CL_CONTEXT_DEVICES, numBytes[0], Pointer.to(devices), null);
			commandQueue = CL.clCreateCommandQueue(context,devices[0], 0, null);
			program = CL.clCreateProgramWithSource(context,1,new String[]{ programSource }, null, null);
			CL.clBuildProgram(program, 0, null, null, null, null);
			kernel = CL.clCreateKernel(program, "sampleKernel", null);
			joclinit=true;
		} catch(Exception e) {
			// Any failure switches calc to the CPU mapping. The release calls sit in their own try
			// because some of these objects may not have been created yet.
			joclinit=false;
			try {
				System.out.println("JOCL Error!");
				CL.clReleaseKernel(kernel);
				CL.clReleaseProgram(program);
				CL.clReleaseCommandQueue(commandQueue);
				CL.clReleaseContext(context);
			} catch(Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	public void calc() {
		// The input is forwarded to the output even when it is infinite, but an infinite value is
		// not recorded.
		out[0] = in[0];
		if(Double.isInfinite(in[0])) {
			return;
		}
		valueY.insertElementAt(new Float(in[0]),0);

		if(valueY.size()>w_c) {
			valueY.setSize(w_c);
			valueY.trimToSize();
		}
		min_y=Math.min(min_y,in[0]);
		max_y=Math.max(max_y,in[0]);
		// The scale leaves a two-pixel margin at top and bottom. With h_c=100, min_y=0 and
		// max_y=96 the result is sy=1 and dy=2, so 0 maps to row 98 and 96 maps to row 2.
		sy=(max_y-min_y)/(h_c-4);
		// A flat signal has no range; a scale of 1 draws it as a line at the bottom.
		if(sy==0) sy=1;
		dy=-min_y/sy+2;
		in[0]=Double.NaN;

		// While paint_info is copying offscreen, the sample is only recorded; the trace is redrawn
		// on a later call.
		if(isPainted) return;

		offgraphics.drawImage(offscreen_grid,null,0,0);
		offgraphics.setColor(Color.GREEN);
		offgraphics.setStroke(new BasicStroke(2));	

		// The history is copied in reverse, so vy[0] is the oldest sample at x=0 and the newest
		// sample ends up at the right.
		int vyi=valueY.size()-1;
		float vy[];
		vy=new float[valueY.size()];
		for(int i=0; i<valueY.size(); ++i) {
			vy[i]=valueY.elementAt(vyi-i).floatValue();
		}

		if(joclinit) {
			float arr_params[]=new float[3];
			arr_params[0]=h_c;
			arr_params[1]=(float)sy;
			arr_params[2]=(float)dy;
			
			// Both buffers wrap the host arrays, and the blocking read below (CL_TRUE) ensures vy
			// holds the mapped rows before drawing starts.
			Pointer Pvy=Pointer.to(vy);
			Pointer Parr_params=Pointer.to(arr_params);
			cl_mem memObjects[] = new cl_mem[2];
			memObjects[0] = CL.clCreateBuffer(context,CL.CL_MEM_USE_HOST_PTR,
			                                  Sizeof.cl_float * vy.length,Pvy, null);
			memObjects[1] = CL.clCreateBuffer(context,CL.CL_MEM_USE_HOST_PTR,
			                                  Sizeof.cl_float * arr_params.length,Parr_params,
			                                  null);

			CL.clSetKernelArg(kernel,0,Sizeof.cl_mem, Pointer.to(memObjects[0]));
			CL.clSetKernelArg(kernel,1,Sizeof.cl_mem, Pointer.to(memObjects[1]));

			// One work item per sample, with work groups of one.
			long global_work_size[] = new long[]{vy.length};
			long local_work_size[] = new long[]{1};
			CL.clEnqueueNDRangeKernel(commandQueue, kernel, 1, null,
			                          global_work_size, local_work_size,0, null, null);

			CL.clEnqueueReadBuffer(commandQueue, memObjects[0], CL.CL_TRUE, 0,
			                       vy.length * Sizeof.cl_float, Pvy, 0, null, null);

			// The buffers are created and released on every call because vy is a new array each
			// time, and it grows until it reaches w_c.
			CL.clReleaseMemObject(memObjects[0]);
			CL.clReleaseMemObject(memObjects[1]);
		} else {
			for(int i=0 ; i<valueY.size(); i++) {
				// Same mapping as the kernel, done on the CPU when OpenCL did not initialise.
				vy[i] = (float)(h_c-vy[i]/sy-dy);
			}
		}

		// rysujemy
		try {
			// Consecutive samples are joined by segments one pixel apart; the maximum is labelled
			// at the top left and the minimum at the bottom left.
			for(int i=0 ; i<vy.length-1; i++) {
				offgraphics.draw(new Line2D.Double(i,vy[i],i+1,vy[i+1]));
			}
			offgraphics.setColor(Color.YELLOW);
			offgraphics.drawString(max_y+"",3,10);
			offgraphics.drawString(min_y+"",3,h_c-3);
		} catch(Exception e) {}
		
		repaint();
	}

	public void calc_post() {
		// The OpenCL objects are released here, so calc_pre must run again before the GPU path is
		// used.
		if(joclinit) {
			CL.clReleaseKernel(kernel);
			CL.clReleaseProgram(program);
			CL.clReleaseCommandQueue(commandQueue);
			CL.clReleaseContext(context);
		}
		offgraphics.drawImage(offscreen_grid,null,0,0);
		offgraphics.setColor(Color.GREEN);
		offgraphics.setStroke(new BasicStroke(2));	
		if(valueY == null) {
			return;
		}
		
		// Redraws the whole final trace on the CPU in double precision with the last sy and dy.
		int vyi=valueY.size()-1;

		double vy[];
		vy=new double[valueY.size()];
		for(int i=0; i<valueY.size(); ++i) {
			vy[i]=h_c-valueY.elementAt(vyi-i).floatValue()/sy-dy;
		}

		try {
			for(int i=0; i<valueY.size()-1; ++i) {
				offgraphics.draw(new Line2D.Double(i,vy[i],i+1,vy[i+1]));
			}
			offgraphics.setColor(Color.YELLOW);
			offgraphics.drawString(max_y+"",3,10);
			offgraphics.drawString(min_y+"",3,h_c-3);
		} catch(Exception e) {}
		repaint();
	}

	public void edit_pre() {
		// Builds the property panel, with the width and height fields filled in from the current
		// drawing size.
		edit_panel=new JPanel(new VerticalFlowLayout());
		tfw.setText(""+w_c);
		tfh.setText(""+h_c);

		JPanel widthPanel=new JPanel(new BorderLayout());
		JPanel heightPanel=new JPanel(new BorderLayout());

		widthPanel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").
		                          getString("Width")),BorderLayout.WEST);
		widthPanel.add(tfw,BorderLayout.CENTER);
		heightPanel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").
		                           getString("Height")),BorderLayout.WEST);
		heightPanel.add(tfh,BorderLayout.CENTER);

		edit_panel.add(widthPanel);
		edit_panel.add(heightPanel);
	}

	public void edit_post() {
		try {
			// The typed width is for the drawing area, and twice the width of panel_in is added to
			// it. After layout, the real size of panel_c becomes the drawing size and the saved
			// size.
			setSize(Integer.parseInt(tfw.getText())+panel_in.getWidth()*2,
			        Integer.parseInt(tfh.getText()));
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
			// calc_pre then rebuilds the images and OpenCL objects at the new size and clears the
			// history.
			offscreen=null;
			calc_pre();
			validate();
		} catch(Exception e) {
			error(e);
		}
	}
}
