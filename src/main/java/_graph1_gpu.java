/*
 * Plots one input against time: each step's value is kept, scaled to the panel and drawn as a blue
 * polyline over a gray grid in an offscreen image. calc_pre() sets up the buffers, images and an
 * OpenCL kernel on the first platform's GPU. start() then records each time point and the x scale,
 * and calc() records each sample and the y scale. calc() redraws whenever its step counter passes
 * count, mapping points to pixels on the GPU or, failing that, on the CPU. calc_post() releases
 * the OpenCL objects and draws every sample once more. write() and parse() keep the size and
 * real-time flag.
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

import javax.swing.JCheckBox;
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

public class _graph1_gpu extends JMCADObject
{
	/**
	 * offscreen holds the drawn curve; offscreen_grid holds only the grid, which is copied into
	 * offscreen to wipe the old curve before each redraw.
	 */
	private BufferedImage offscreen, offscreen_grid;
	private Graphics2D offgraphics, offgraphics_grid;
	/**
	 * valueX gets a Float time from each start() call and valueY a Float sample from each calc()
	 * call; points pair them by index.
	 */
	private Vector valueX, valueY;
	/**
	 * A value maps to pixel x = v/sx + dx and pixel y = h_c - v/sy - dy, so sx and sy are data
	 * units per pixel.
	 */
	private float sx, sy, dx, dy;
	/**
	 * count is the number of calc() calls to let pass between redraws; count_i counts calls since
	 * the last redraw.
	 */
	private float count, count_i;
	private float min_x, min_y;
	private float max_x, max_y;
	/**
	 * Drawing area in pixels; parse() sets the block width w to this width plus 40.
	 */
	private int w_c, h_c;
	/**
	 * isPainted is true while paint_info() copies offscreen, and calc() skips a redraw then; isRt
	 * enables redraws during the run.
	 */
	private boolean isPainted = false, isRt = true;
	private JTextField tfw = new JTextField(), tfh = new JTextField();
	private JCheckBox cb= new JCheckBox
	(
		ResourceBundle.getBundle("JMCAD_Internationalize").getString("Display_of_data_in_real_time"), 
		true
	);
	
	/**
	 * Adds width, height and real_time lines after the base record, in the key = value form that
	 * parse() reads back.
	 */
	public void write(RandomAccessFile fout) throws IOException
	{
		super.write(fout);
		fout.writeBytes("width = "+w_c+"\n");
		fout.writeBytes("height = "+h_c+"\n");
		fout.writeBytes("real_time = "+cb.isSelected()+"\n"); 
	}
	
	/**
	 * Each line is split on spaces, '=', commas and tabs; the first token is the key, matched
	 * case-insensitively, and the second is its value. For example "width = 200" gives w = 240 and
	 * w_c = 200. A bad line is passed to error() and the loop moves on, and init() runs after all
	 * lines.
	 */
	public void parse(String pst)
	{
		super.parse(pst);
		StringTokenizer stt = new StringTokenizer(pst,"\n");
		for(;stt.hasMoreTokens();)
		{try
		{
			String st = stt.nextToken();
			st = st.trim();
			if(st.length() == 0)continue;
			StringTokenizer stt0 = new StringTokenizer(st, " =,\t");
			String st0 = stt0.nextToken();
			if(st0.equalsIgnoreCase("WIDTH"))
			{
			       	st0 = stt0.nextToken();
		        	try{w = Integer.parseInt(st0) + 40;}catch(Exception e3)
        			{error(e3);}
				// If the number fails to parse, w keeps its old value and w_c follows it.
				w_c = w - 40;
			}
			else if(st0.equalsIgnoreCase("HEIGHT"))
			{
			       	st0 = stt0.nextToken();
        			try{h = Integer.parseInt(st0);}catch(Exception e3)
			        {error(e3);}
	        		h_c = h;
        		}
			else if(st0.equalsIgnoreCase("REAL_TIME"))
			{
			       	st0 = stt0.nextToken();
        			try{isRt = Boolean.valueOf(st0);}catch(Exception e3)
			        {error(e3);} 
				cb.setSelected(isRt);
			}
		}catch(Exception e1)
		{error(e1);}
		}//for(;stt.hasMoreTokens();)
		try{init();}catch(Exception e2)
		{error(e2);}
	}

	/**
	 * One input IN and one passed-through output OUT; both start as NaN, meaning no value yet, and
	 * the default drawing area is 150 by 100.
	 */
	public _graph1_gpu()
	{
		isVisual = true;
		isGeneranor = true;
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize")
			.getString("The_time_graph:_Y_-_a_variable;_X_-_time_ti");

		in = new double[1];
		in[0] = Double.NaN;
		in_text = new String[1];
		in_text[0] = "IN";
		out = new double[1];
		out[0] = Double.NaN;
		out_text = new String[1];
		out_text[0] = "OUT";
		out_obj = new Object[1];
		out_obj_index = new int[1];

		w = 150;
		h = 100;
		w_c = 150;
		h_c = 100;

		try{init();}catch(Exception e)
		{e.printStackTrace();}
	}//_graph1_gpu(

	/**
	 * isPainted is raised around the copy so that calc() does not draw into the same image
	 * meanwhile; before calc_pre() has run, only a fresh grid is shown.
	 */
	public void paint_info(Graphics g)
	{
		isPainted = true;
		if(offscreen != null)g.drawImage(offscreen, 0, 0, this);
		else{g.drawImage(getImageGrid(), 0, 0, this);}
		isPainted = false;
	}//paint_info(

	/**
	 * Each call builds a new grid image and leaves it in offscreen_grid. For w_c = 150 the step is
	 * 15, giving lines at 0, 15, ..., 150; the +1 in the bound keeps the last line at the edge
	 * despite float rounding.
	 */
	private BufferedImage getImageGrid()
	{
		offscreen_grid = 
			new BufferedImage(w_c, h_c, BufferedImage.TYPE_3BYTE_BGR);
		offgraphics_grid = (Graphics2D)offscreen_grid.getGraphics();
		offgraphics_grid.setColor(panel_c.getBackground());
		offgraphics_grid.fillRect(0, 0, w_c, h_c);

		offgraphics_grid.setColor(Color.gray);
		offgraphics_grid.setStroke(new BasicStroke(1));

		double w_step = w_c / 10., h_step = h_c / 10.;
		for(double i = 0.; i <= w_c + 1; i += w_step)
			offgraphics_grid.draw
				(new Line2D.Double(i, 0., i, h_c));
		for(double i = 0.; i <= h_c + 1; i += h_step)
			offgraphics_grid.draw
				(new Line2D.Double(0., i, w_c, i));

		return offscreen_grid;
	}//getImageGrid(

	/**
	 * Resets the data, takes the panel's current size when it is nonzero, and rebuilds both images
	 * before OpenCL setup, so a failed setup still leaves a drawable graph.
	 */
	public void calc_pre()
	{
		valueX = new Vector();
		valueY = new Vector();
		if(panel_c.getWidth()  != 0) w_c = panel_c.getWidth();
		if(panel_c.getHeight() != 0) h_c = panel_c.getHeight();
		count_i = 0;
		// start() assigns count again on each call, so this value only lasts until the first
		// start().
		count /= w_c;
		sx = 1;
		sy = 1;
		// Extremes chosen so that the first sample replaces both the minimum and the maximum.
		min_x = Float.MAX_VALUE;
		max_x = -Float.MAX_VALUE;
		min_y = Float.MAX_VALUE;
		max_y = -Float.MAX_VALUE;
		valueX.removeAllElements();
		valueY.removeAllElements();
		// Made directly, as the grid is, so a panel not yet displayable still gets one.
		offscreen = 
			new BufferedImage(w_c, h_c, BufferedImage.TYPE_INT_RGB);
		offgraphics = (Graphics2D)offscreen.getGraphics();
		getImageGrid();

        /*OpenCL initialization*/
		long[] numBytes = new long[1];

        try{
            // Obtain platform
            System.out.println("Obtaining platform...");
            // Only one platform is asked for, and the context is built on it.
            cl_platform_id[] platforms = new cl_platform_id[1];
            CL.clGetPlatformIDs(platforms.length, platforms, null);

            // Initialize the context properties
            cl_context_properties contextProperties = new cl_context_properties();
            contextProperties.addProperty(CL.CL_CONTEXT_PLATFORM, platforms[0]);

            // Create an OpenCL context on a GPU device
            context = CL.clCreateContextFromType(contextProperties,
                    CL.CL_DEVICE_TYPE_GPU, null, null, null);
            // Without a GPU context, joclinit stays false and calc() maps the points on the CPU.
            if (context == null)
            {
                System.out.println("Unable to create a OpenCL context.");
                joclinit = false;
                return;
            }
            System.out.println("Created an OpenCL context on a GPU device.");

            // Turn OpenCL errors into exceptions
            CL.setExceptionsEnabled(true);

            // Get the list of GPU devices associated with the context
            CL.clGetContextInfo(context, CL.CL_CONTEXT_DEVICES, 0, null, numBytes);

            // Obtain the cl_device_id for the first device
            int numDevices = (int) numBytes[0] / Sizeof.cl_device_id;
            cl_device_id[] devices = new cl_device_id[numDevices];
            CL.clGetContextInfo(context, CL.CL_CONTEXT_DEVICES, numBytes[0], 
                    Pointer.to(devices), null);

            // Create a command queue
			commandQueue = CL.clCreateCommandQueue(context, devices[0], 0, null);

            // Create the program from the source code
            program = CL.clCreateProgramWithSource(context,
                    1, new String[]{ programSource }, null, null);

            // Build the program
            CL.clBuildProgram(program, 0, null, null, null, null);

            // Create the kernel
            kernel = CL.clCreateKernel(program, "sampleKernel", null);
			// Reached only when every OpenCL step succeeded; with exceptions enabled above, any
			// failing call jumps to the catch instead.
			joclinit = true;
	 	}catch(Exception e)
		{
			// Whatever was created is released, and any failure while releasing is only printed.
			joclinit = false;
			try
			{
                System.out.println("JOCL Error!");
                CL.clReleaseKernel(kernel);
                CL.clReleaseProgram(program);
                CL.clReleaseCommandQueue(commandQueue);
                CL.clReleaseContext(context);
			}catch(Exception e1){e1.printStackTrace();}
		}
	}//calc_pre(

	/**
	 * The input is copied to the output before anything else, so the block passes the signal on
	 * even for skipped values. Example: with min_y = 0, max_y = 50 and h_c = 100, sy = 0.5 and dy
	 * = 0, so a value of 50 maps to y = 0 at the top and 0 maps to y = 100 at the bottom.
	 */
	public void calc()
	{
		out[0] = in[0];
		// Infinite inputs are neither stored nor allowed to stretch the range.
		if(Double.isInfinite(in[0]))return;
		valueY.addElement(new Float(in[0]));
		min_y = (float)Math.min(min_y, in[0]);
		max_y = (float)Math.max(max_y, in[0]);
		sy = (max_y - min_y) / h_c;
		// A flat signal has no range; a scale of 1 draws it as a line at the bottom.
		if(sy == 0) sy = 1;
		dy = -min_y/sy;
		// The input is consumed, so the next step starts from NaN again.
		in[0] = Double.NaN;
		// With real time off, samples are only collected and are drawn by calc_post().
		if(!isRt)return;
		// Redraws once count_i has passed count, then restarts the counter; otherwise it only
		// counts.
		if(count < count_i) 
		{
			if(isPainted)return;

			offgraphics.drawImage(offscreen_grid, null, 0, 0);

			offgraphics.setColor(Color.BLUE);
			offgraphics.setStroke(new BasicStroke(2));

			// valueX grows in start() and valueY in calc(), so the two arrays can differ in
			// length.
			float vx[] = new float[valueX.size()];
			float vy[] = new float[valueY.size()];

			/*Execute*/
			if(joclinit)
			{
				for(int i = 0; i < valueX.size(); i++) 
					vx[i] = (Float)valueX.elementAt(i);
				for(int i = 0; i < valueY.size(); i++) 
					vy[i] = (Float)valueY.elementAt(i);

				// Order must match the kernel: param[0] = sx, [1] = dx, [2] = sy, [3] = dy, [4] =
				// h_c.
				float arr_params[] = new float[5];
				arr_params[0] = sx;
				arr_params[1] = dx;
				arr_params[2] = sy;
				arr_params[3] = dy;
				arr_params[4] = h_c;

				// Create the buffer objects that hold the input and output data
				Pointer Pvx = Pointer.to(vx);
				Pointer Pvy = Pointer.to(vy);
				Pointer Parr_params = Pointer.to(arr_params);

				cl_mem[] memObjects = new cl_mem[7];
				// CL_MEM_USE_HOST_PTR backs each buffer with the Java array; the kernel maps X and
				// Y in place, and the reads below copy the results back into vx and vy.
				memObjects[0] = CL.clCreateBuffer(context, 
                        CL.CL_MEM_USE_HOST_PTR, 
                        Sizeof.cl_float * vx.length, Pvx, null);
				memObjects[1] = CL.clCreateBuffer(context, 
                        CL.CL_MEM_USE_HOST_PTR,
						Sizeof.cl_float * vy.length, Pvy, null);
				memObjects[2] = CL.clCreateBuffer(context, 
                        CL.CL_MEM_USE_HOST_PTR,
						Sizeof.cl_float * arr_params.length, Parr_params, null);

                // Set the arguments for the kernel
                CL.clSetKernelArg(kernel, 0, Sizeof.cl_mem, 
                        Pointer.to(memObjects[0]));
                CL.clSetKernelArg(kernel, 1, Sizeof.cl_mem, 
                        Pointer.to(memObjects[1]));
                CL.clSetKernelArg(kernel, 2, Sizeof.cl_mem, 
                        Pointer.to(memObjects[2]));

                // Set the work-item dimensions: the kernel reads X and Y at each index, so it runs
                // over the shorter of the two.
                long[] global_work_size = new long[]{ vx.length < vy.length ? 
                    vx.length : vy.length};
                // One work item per group, so any array length is a valid global size.
                long[] local_work_size = new long[]{1};

                // Execute the kernel
                CL.clEnqueueNDRangeKernel(commandQueue, kernel, 1, null, 
                        global_work_size, local_work_size, 0, null, null);

                // Read the output data
				CL.clEnqueueReadBuffer(commandQueue, memObjects[0], CL.CL_TRUE, 0, 
						vx.length * Sizeof.cl_float, Pvx, 0, null, null);
				// Both reads block (CL_TRUE), so vx and vy hold pixel values before drawing
				// starts.
				CL.clEnqueueReadBuffer(commandQueue, memObjects[1], CL.CL_TRUE, 0, 
						vy.length * Sizeof.cl_float, Pvy, 0, null, null);

                // Buffers are made and released on every redraw; only the kernel, program, queue
                // and context last for the whole run.
                CL.clReleaseMemObject(memObjects[0]);
                CL.clReleaseMemObject(memObjects[1]);
                CL.clReleaseMemObject(memObjects[2]);
			}//if
			// Without OpenCL the CPU maps the samples as calc_post() does.
			else
				for(int i = 0; i < valueX.size() && i < valueY.size(); i++)
				{
					vx[i] = ((Float)valueX.elementAt(i)).floatValue()/sx + dx;
					vy[i] = h_c - ((Float)valueY.elementAt(i)).floatValue()/sy - dy;
				}

			try
			{
				// Joins consecutive points, so zero or one point draws nothing; drawing errors are
				// printed and the repaint still happens.
				for(int i = 0; i < vx.length - 1; i++) 
					offgraphics.draw
						(new Line2D.Double(vx[i], vy[i], 
										vx[i+1], vy[i+1]) );
			}catch(Exception e){e.printStackTrace();}
			repaint();
			count_i = 0;
		}else count_i++;
	}//calc(
	
    	/**
    	 * Created in calc_pre(), used in calc() and released in calc_post(), but only while
    	 * joclinit is true.
    	 */
    	private cl_kernel kernel;
    	private cl_context context;
    	private cl_program program;
    	private cl_command_queue commandQueue;
    	private boolean joclinit=false;

    	/**
    	 * Each work item maps one index in place with the same formula as the CPU path: X =
    	 * X/param0 + param1 and Y = param4 - Y/param2 - param3.
    	 */
    	private static String programSource =
        "__kernel void "+
            "sampleKernel(__global float *X, "+
            "             __global float *Y, "+
            "             __global float *param)"+
            "{"+
            "   int index = get_global_id(0); "+
	    "    X[index] = X[index]/param[0]+param[1];"+ 
	    "    Y[index] = param[4] - Y[index]/param[2]-param[3];"+
 	    "}";

	/**
	 * Releases the OpenCL objects, then redraws every stored sample over a fresh copy of the grid
	 * using the latest scales.
	 */
	public void calc_post()
	{
		// Release kernel, program, command queue and context/////////////////////
		if(joclinit)
		{
		CL.clReleaseKernel(kernel);
        		CL.clReleaseProgram(program);
		CL.clReleaseCommandQueue(commandQueue);
       		CL.clReleaseContext(context);
		}

		//////////////////////////////////////////////////////////////////////////
		offgraphics.drawImage(offscreen_grid, null, 0, 0);
		offgraphics.setColor(Color.BLUE);
		offgraphics.setStroke(new BasicStroke(2));
		// The vectors exist only after calc_pre() has run.
		if(valueX == null || valueY == null)return;

		float vx[] = new float[valueX.size()];
		float vy[] = new float[valueY.size()];
		for(int i = 0; i < valueX.size() && i < valueY.size(); i++)
		{
			vx[i] = ((Float)valueX.elementAt(i)).floatValue()/sx + dx;
			vy[i] = h_c - ((Float)valueY.elementAt(i)).floatValue()/sy - dy;
		}
		try
		{
			for(int i = 0; i < vx.length - 1; i++) 
				offgraphics.draw
					(new Line2D.Double(vx[i], vy[i],
							vx[i+1], vy[i+1]) );
		}catch(Exception e){}
		repaint();
	}//calc_post(

	/**
	 * Keeps the low 24 bits of each time, which a float holds exactly. Example: t0 = 0, ti = 300
	 * and w_c = 150 give sx = 2 and dx = 0, so ti lands at x = 150, the right edge. count = (t0 -
	 * ti)/h is long division, converted to float only when stored.
	 */
	public synchronized void start(long t0, long ti, long dt)
	{
		valueX.addElement(new Float(ti&0xffffffL));
		min_x = t0&0xffffffL;
		max_x = ti&0xffffffL;
		count = (t0 - ti)/h;
		sx = (max_x - min_x)/ w_c;
		dx = -min_x/sx;
	}//start(

	/**
	 * Fills the fields with the current drawing size and real-time flag.
	 */
	public void edit_pre()
	{
		edit_panel = new JPanel(new VerticalFlowLayout());

		tfw.setText(""+w_c);
		tfh.setText(""+h_c);
		cb.setSelected(isRt);
		
		JPanel p0 = new JPanel(new BorderLayout()),
			p1 = new JPanel(new BorderLayout());
		p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
			.getString("Width")), BorderLayout.WEST);
		p0.add(tfw, BorderLayout.CENTER);
		p1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
			.getString("Height")), BorderLayout.WEST);
		p1.add(tfh, BorderLayout.CENTER);
		
		edit_panel.add(p0);
		edit_panel.add(p1);
		edit_panel.add(cb);
	}//edit_pre(
	
	/**
	 * The block is resized to the entered width plus 40, and the drawing size is read back from
	 * the laid-out panel. Scales and images are rebuilt from it and all data is redrawn.
	 * Non-numeric text is reported through error().
	 */
	public void edit_post()
	{
		try
		{
			setSize(Integer.parseInt(tfw.getText())+40
				, Integer.parseInt(tfh.getText()));
			validate();
			revalidate();

			w_c = panel_c.getWidth();
			h_c = panel_c.getHeight();

			size_visual_w = w_c;
			size_visual_h = h_c;
	
			w = w_c;
			h = h_c;

			sx = (max_x - min_x)/ w_c;
			dx = -min_x/sx;
			sy = (max_y - min_y)/ h_c;
			dy = -min_y/sy;

	        	offscreen = 
				(BufferedImage)panel_c.createImage(w_c, h_c);
			offgraphics = (Graphics2D)offscreen.getGraphics();
			getImageGrid();

			// Real time is off during the full redraw and is then taken from the check box.
			isRt = false;
			calc_post();
			panel_c.removeAll();
			isRt = cb.isSelected();

			validate();
		}catch(Exception e){error(e);}
	}//edit_post(
}//class _graph1_gpu
