/*
 * Shows a picture with no inputs or outputs. The file name is set in the editor, saved by write()
 * and restored by parse(). load_image() resizes the block to the image, and a built-in placeholder
 * is drawn until an image is loaded.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class _image extends JMCADObject
{
	private final Image img = new ImageIcon(getClass().getResource("_image.png")).getImage();
	/**
	 * image is the loaded picture, null until load_image() succeeds; image_file is the name as
	 * saved and typed.
	 */
	private Image image = null;
	private String image_file = "";
	private File file = null;
	private JTextField tf;

	public void write(RandomAccessFile fout) throws IOException
	{
		super.write(fout);
        	fout.writeBytes("image = "+image_file+"\n");
	}//write(

	/**
	 * Reads the name after the image key; because tokens split on spaces, a name containing a
	 * space keeps only its first part.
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
			if(st0.equalsIgnoreCase("IMAGE"))
				image_file = stt0.nextToken();
		}catch(Exception e1){error(e1);}
		}//for(;stt.hasMoreTokens();)
		try{init();}catch(Exception e2)
		{error(e2);}
		// Loading after init() lets load_image() resize the already initialised block to the
		// picture.
		if(image_file != null 
			&& image_file.length() > 0)load_image();
	}//parse(

	/**
	 * The size is set on both sides of init(), and the input and output panels are removed so that
	 * only the picture area remains.
	 */
	public _image()
	{
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Image");
		isVisual = true;
		w = 36;
		h = 36;
		panel_c.setBorder(null);
		panel_c.setOpaque(false);
		setOpaque(false);
		panel_c.setSize(36, 36);
		try{init();}catch(Exception e)
		{e.printStackTrace();}
		panel_c.setSize(36, 36);
		remove(panel_in);
		remove(panel_out);
	}//_image(

	public void edit_pre()
	{
		edit_panel = new JPanel(new VerticalFlowLayout());
		tf = new JTextField();
		JPanel p0 = new JPanel(new BorderLayout());
		
		tf.setText(image_file);

		JButton b = new JButton("...");
		// The chooser opens in the current directory and stores only the file name, and only when
		// the image filter was the one selected.
		b.addActionListener(
			new ActionListener()
			{public void actionPerformed(ActionEvent e)
			{
				try
				{
					FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"Open *.jpg, *.jpeg, *.gif, *.png", "jpg", "jpeg", "gif", "png");

					JFileChooser fd = new JFileChooser(".");
					fd.addChoosableFileFilter(filter);
					fd.setMultiSelectionEnabled(false);

					int choice = fd.showOpenDialog((Component)e.getSource());
					if(choice == JFileChooser.APPROVE_OPTION)
					{
						file = fd.getSelectedFile();
						if(fd.getFileFilter().equals(filter) && file != null)
						{
							image_file = file.getName();
							tf.setText(image_file);
						}//if(fd.getFileFilter().equals(filter) && file != null)
					}//if(choice == JFileChooser.APPROVE_OPTION)
				}catch(Exception e1)
				{error(e1);}
			}});
		p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("File")), BorderLayout.NORTH);
		p0.add(tf, BorderLayout.CENTER);
		p0.add(b, BorderLayout.EAST);
		edit_panel.add(p0);
	}//edit_pre(
	
	/**
	 * Takes the typed name even if it was never chosen, and load_image() then decides whether it
	 * can be found.
	 */
	public void edit_post()
	{
		image_file = tf.getText();
		try{load_image();}catch(Exception e)
		{error(e);}
	}//edit_post(

	/**
	 * An empty name or an image found nowhere leaves the block unchanged. Otherwise the block
	 * takes the image's width and height and re-runs init(), then removes the input and output
	 * panels again as the constructor does.
	 */
	private synchronized void load_image()
	{
		if(image_file.trim().length() == 0)return;
		// A name that findFile() cannot locate is loaded as a class resource instead; a name found
		// in neither keeps the placeholder.
		String st_file = JMCADSystemProperties.findFile(image_file);
		ImageIcon image_icon = null;
		if(st_file != null)image_icon = new ImageIcon(st_file);
		else if(getClass().getResource(image_file) != null)image_icon = new ImageIcon(getClass().getResource(image_file));
		if(image_icon == null)return;
		image = image_icon.getImage();
		w = image_icon.getIconWidth();
		h = image_icon.getIconHeight();
		panel_c.setSize(w, h);
		try{init();}catch(Exception e)
		{e.printStackTrace();}
		panel_c.setSize(w, h);
		remove(panel_in);
		remove(panel_out);
		revalidate();
	}//load_image(

	public void paint_info(Graphics g)
	{
		g.drawImage((image == null) ? img : image, 0, 0, this);
	}//paint_info(
}//class _image
