/*
 * Generates a periodic trapezoidal signal on its single output from five stored parameters. The
 * signal rises from 0 to a over b, holds at a until d - c, falls back to 0 over c ending at d,
 * then stays at 0 for v, so one period lasts d + v. write() saves the values as key = value lines,
 * and parse() reads them back and then calls init(). edit_pre() fills a form with the current
 * values and edit_post() copies the form back into the fields. Each start() call computes the
 * value for the current time and then calls put().
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _trapezoidal_wave extends JMCADObject {

	/**
	 * Loaded from a resource beside the class and drawn by paint_info().
	 */
	private final Image img = new ImageIcon(
			getClass().getResource("_trapezoidal_wave.gif")).getImage();

	JTextField tf_a = new JTextField();

	JTextField tf_b = new JTextField();

	JTextField tf_c = new JTextField();

	JTextField tf_d = new JTextField();

	JTextField tf_v = new JTextField();

	/**
	 * Peak output level; b, c, d and v are time lengths in the same units as the times passed to
	 * start(), and the defaults give a period of 1500.
	 */
	double a = 100;

	double b = 200;

	double c = 200;

	double d = 1000;

	double v = 500;

	public void write(RandomAccessFile fout) throws IOException {

		super.write(fout);

		// Keys a to d match their fields, but v is written under the key e, which parse() maps
		// back to v.
		fout.writeBytes("a = " + a + "\n");
		fout.writeBytes("b = " + b + "\n");
		fout.writeBytes("c = " + c + "\n");
		fout.writeBytes("d = " + d + "\n");
		fout.writeBytes("e = " + v + "\n");

	}

	public void parse(String s) {

		super.parse(s);

		StringTokenizer lines = new StringTokenizer(s, "\n");// 改行によるトーク
																// ン分割
		String line;
		String token;// トークン
		while (lines.hasMoreTokens()) {

			try {

				line = lines.nextToken();

				line = line.trim();

				if (line.length() == 0) {
					continue;
				}

				// Spaces, '=', ',' and tabs all separate tokens, so "a = 150" and "a,150" both
				// yield the key a and the value 150.
				StringTokenizer st = new StringTokenizer(line, " =,\t");

				token = st.nextToken();

				if (token.equalsIgnoreCase("A")) {

					// A key with no value makes nextToken() throw; the outer catch reports it and
					// parsing goes on with the next line.
					token = st.nextToken();

					// The value NAN leaves the current field unchanged instead of storing NaN.
					if (!token.equalsIgnoreCase("NAN")) {
						try {
							a = Double.parseDouble(token);
						} catch (Exception ex) {
							error(ex);
						}
					}
				} else if (token.equalsIgnoreCase("B")) {

					token = st.nextToken();

					if (!token.equalsIgnoreCase("NAN")) {
						try {
							b = Double.parseDouble(token);
						} catch (Exception ex) {
							error(ex);
						}
					}

				} else if (token.equalsIgnoreCase("C")) {

					token = st.nextToken();

					if (!token.equalsIgnoreCase("NAN")) {
						try {
							c = Double.parseDouble(token);
						} catch (Exception ex) {
							error(ex);
						}
					}

				} else if (token.equalsIgnoreCase("D")) {

					token = st.nextToken();

					if (!token.equalsIgnoreCase("NAN")) {
						try {
							d = Double.parseDouble(token);
						} catch (Exception ex) {
							error(ex);
						}
					}

				} else if (token.equalsIgnoreCase("E")) {

					// E is the key write() uses for v.
					token = st.nextToken();

					if (!token.equalsIgnoreCase("NAN")) {
						try {
							v = Double.parseDouble(token);
						} catch (Exception ex) {
							error(ex);
						}
					}

				}

			}

			catch (Exception ex) {
				error(ex);
			}

		}

		// Runs once after every line has been read, so init() sees all parsed values together;
		// unknown keys were ignored.
		try {
			init();
		} catch (Exception ex) {
			error(ex);
		}

	}

	public _trapezoidal_wave() {

		isGeneranor = true;

		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString("Trapezoidal_wave");

		in = new double[0];
		in_text = new String[] {};

		out = new double[1];
		out[0] = Double.NaN;

		out_text = new String[1];
		out_text[0] = "OUT";

		out_obj = new Object[1];
		out_obj_index = new int[1];

		w = 70;
		h = 36;

		panel_c.setBackground(Color.GREEN);

		try {
			init();
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public void edit_pre() {

		edit_panel = new JPanel(new BorderLayout());

		edit_panel.add(new JLabel(new ImageIcon(getClass().getResource(
				"_trapezoidal_wave_cfg.gif"))), BorderLayout.CENTER);

		JPanel p = new JPanel(new GridLayout(5, 1));

		JPanel p1 = new JPanel(new BorderLayout());
		JPanel p2 = new JPanel(new BorderLayout());
		JPanel p3 = new JPanel(new BorderLayout());
		JPanel p4 = new JPanel(new BorderLayout());
		JPanel p5 = new JPanel(new BorderLayout());

		// The text fields are refilled from the current values each time the form is built.
		tf_a.setText(a + "");
		tf_b.setText(b + "");
		tf_c.setText(c + "");
		tf_d.setText(d + "");
		tf_v.setText(v + "");

		p1.add(new JLabel("a = "), BorderLayout.WEST);
		p1.add(tf_a, BorderLayout.CENTER);
		p1
				.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
						.getString("double")), BorderLayout.EAST);

		p2.add(new JLabel("b = "), BorderLayout.WEST);
		p2.add(tf_b, BorderLayout.CENTER);
		p2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString("ms")), BorderLayout.EAST);

		p3.add(new JLabel("c = "), BorderLayout.WEST);
		p3.add(tf_c, BorderLayout.CENTER);
		p3.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString("ms")), BorderLayout.EAST);

		p4.add(new JLabel("d = "), BorderLayout.WEST);
		p4.add(tf_d, BorderLayout.CENTER);
		p4.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString("ms")), BorderLayout.EAST);

		p5.add(new JLabel("v = "), BorderLayout.WEST);
		p5.add(tf_v, BorderLayout.CENTER);
		p5.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize")
				.getString("ms")), BorderLayout.EAST);

		edit_panel.add(p, BorderLayout.SOUTH);

		p.add(p1);
		p.add(p2);
		p.add(p3);
		p.add(p4);
		p.add(p5);

	}

	public void edit_post() {

		try {

			// All five texts are parsed before any field is assigned, so a single bad entry leaves
			// every value unchanged and is passed to error().
			double ai = Double.parseDouble(tf_a.getText());
			double bi = Double.parseDouble(tf_b.getText());
			double ci = Double.parseDouble(tf_c.getText());
			double di = Double.parseDouble(tf_d.getText());
			double vi = Double.parseDouble(tf_v.getText());

			a = ai;
			b = bi;
			c = ci;
			d = di;
			v = vi;

		} catch (Exception e) {
			error(e);
		}

	}

	public void paint_info(java.awt.Graphics g) {

		// The image's top-left corner is placed 18 pixels up and left of the panel centre.
		g.drawImage(img, panel_c.getWidth() / 2 - 18,
				panel_c.getHeight() / 2 - 18, this);

	}

	public synchronized void start(long t0, long ti, long dt) {

		// Elapsed time minus dt; any result up to b, including zero or less, takes the rising
		// branch.
		double dti = (ti - t0) - dt;

		// Times past one full period wrap back into it; with the defaults, 1600 becomes 100. A
		// time exactly equal to d + v is not wrapped and lands in the zero branch.
		if (dti > d + v) {
			dti = dti % (d + v);
		}

		if (dti <= b) {

			// Linear rise from 0 at dti = 0 to a at dti = b; with the defaults, dti = 100 gives
			// 100 * 100 / 200 = 50.
			out[0] = a * dti / b;

		} else if (dti > b && dti <= d - c) {

			out[0] = a;

		} else if (dti > d - c && dti <= d) {

			// Linear fall from a at d - c to 0 at d; with the defaults, dti = 900 gives 100 * (1 -
			// 100 / 200) = 50.
			out[0] = a * (1 - (dti - (d - c)) / c);

		} else if (dti > d && dti <= d + v) {

			// Zero for the last v of each period, e.g. dti = 1200 with the defaults.
			out[0] = 0;

		}

		put();
	}

}
