/*
 * Turns its single input into a scaled output. The horizontal slider picks a position from 0 to
 * 100, which is mapped linearly onto the range from..to to give the multiplier k, and calc
 * multiplies IN by k. Both the slider's change listener and calc_pre recompute k, so k follows the
 * slider whether or not a change event fired. write saves min, max and value as "key = value"
 * lines and parse reads them back. edit_pre and edit_post let the user change the range through
 * two text fields.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class _control_scale_h extends JMCADObject {

    public JSlider slider = new JSlider();
    private JTextField tf0 = new JTextField();
    private JTextField tf1 = new JTextField();
    /**
     * Multiplier applied by calc. It stays 1 until scale or calc_pre first runs, because the
     * constructor's setValue(50) equals the JSlider default and so fires no change event.
     */
    private double k = 1;
    /**
     * Ends of the range for k. With the defaults 0 and 100, k equals the slider position.
     */
    private double from = 0;
    private double to = 100;

    @Override
    public void write(RandomAccessFile fout) throws IOException {
        super.write(fout);
        // Value is written after min and max. parse meets the lines in this order, so it sets the
        // slider only once the range is loaded, and the change listener then computes k from that
        // range.
        fout.writeBytes("min = " + from + "\n");
        fout.writeBytes("max = " + to + "\n");
        fout.writeBytes("value = " + slider.getValue() + "\n");
    }

    @Override
    public void parse(String pst) {
        super.parse(pst);
        StringTokenizer lines = new StringTokenizer(pst, "\n");
        while (lines.hasMoreTokens()) {
            try {
                String line = lines.nextToken();
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                // Space, '=', comma and tab all separate tokens, so "min = 2.5" yields "min" then
                // "2.5". A key with no value makes nextToken throw, and the outer catch reports
                // it.
                StringTokenizer tokens = new StringTokenizer(line, " =,\t");
                String token = tokens.nextToken();

                if (token.equalsIgnoreCase("MIN")) {
                    token = tokens.nextToken();
                    // A NAN value is skipped and leaves the current range end unchanged.
                    if (token.equalsIgnoreCase("NAN")) {
                        continue;
                    }
                    try {
                        from = Double.parseDouble(token);
                    } catch (Exception ex) {
                        error(ex);
                    }
                    continue;
                }

                if (token.equalsIgnoreCase("MAX")) {
                    token = tokens.nextToken();
                    if (token.equalsIgnoreCase("NAN")) {
                        continue;
                    }
                    try {
                        to = Double.parseDouble(token);
                    } catch (Exception ex) {
                        error(ex);
                    }
                    continue;
                }

                if (token.equalsIgnoreCase("VALUE")) {
                    token = tokens.nextToken();
                    if (token.equalsIgnoreCase("NAN")) {
                        continue;
                    }
                    try {
                        // Unlike min and max, this value is parsed as an integer, matching the int
                        // that write stores from getValue. If the value changes, the listener
                        // fires and recomputes k.
                        slider.setValue(Integer.parseInt(token));
                    } catch (Exception ex) {
                        error(ex);
                    }
                }
            } catch (Exception e) {
                error(e);
            }
        }
        // panel_c is cleared and given the slider as its only child, as in the constructor.
        panel_c.removeAll();
        panel_c.add(slider, BorderLayout.CENTER);
    }

    public _control_scale_h() {
        ////////////////////////////////////////////////////////////////////////// Visual/Invisual
        isVisual = true;
        ////////////////////////////////////////////////////////////////////////// TOOL-TIP
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Scaling_of_entrance_value");
        ////////////////////////////////////////////////////////////////////////// IN
        in = new double[1];
        in_text = new String[1];
        in[0] = Double.NaN;
        in_text[0] = "IN";
        ////////////////////////////////////////////////////////////////////////// OUT
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        ////////////////////////////////////////////////////////////////////////// OUT MEMORY
        out_obj = new Object[1];
        out_obj_index = new int[1];
        ////////////////////////////////////////////////////////////////////////// W/H
        w = 250;
        h = 36;
        ////////////////////////////////////////////////////////////////////////// INIT
        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                scale();
            }
        });
        slider.setToolTipText(ToolTipText);
        slider.setMinimum(0);
        slider.setMaximum(100);
        slider.setValue(50);
        slider.setMinimumSize(new Dimension(50, 36));
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(5);
        slider.setPaintTicks(true);
        slider.setPaintLabels(false);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        panel_c.removeAll();
        panel_c.add(slider, BorderLayout.CENTER);
    }

    /**
     * Example: from = -1, to = 1 and the slider at 75 give dl = 0.02 and k = -1 + 75 * 0.02 = 0.5.
     */
    public void calc_pre() {
        double dl = (to - from) / 100.0;
        k = slider.getValue();
        k = from + k * dl;
    };
    

    public void calc() {
        // in[0] is put back to NaN, the value it starts with, once it has been used.
        out[0] = in[0] * k;
        in[0] = Double.NaN;
    }

    private void scale()
    {
        double dl = (to - from) / 100.0;
        k = slider.getValue();
        k = from + k * dl;
    }

    public void paint_info(Graphics g) {
    }

    public void edit_pre() {
        edit_panel = new JPanel(new VerticalFlowLayout());


        tf0.setText("" + from);
        tf1.setText("" + to);
        JPanel row0 = new JPanel(new BorderLayout());
        JPanel row1 = new JPanel(new BorderLayout());
        row0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Minimum_value")), BorderLayout.WEST);
        row0.add(tf0, BorderLayout.CENTER);
        row1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Maximum_value")), BorderLayout.WEST);
        row1.add(tf1, BorderLayout.CENTER);
        edit_panel.add(row0);
        edit_panel.add(row1);
    }

    public void edit_post() {

        // Both fields are parsed before either is assigned, so a bad entry in either one leaves
        // the whole range unchanged. k takes the new range only at the next calc_pre or slider
        // change.
        try {
            double dfrom = Double.parseDouble(tf0.getText());
            double dto = Double.parseDouble(tf1.getText());
            from=dfrom;
            to=dto;
        } catch (Exception e) {
            error(e);
        }
    }
}
