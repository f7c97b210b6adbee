/*
 * Passes one of two inputs to its single output, chosen by a toggle button: OFF sends IN0 and ON
 * sends IN1. The button state is the only setting this class saves. write stores it as "selected =
 * true/false" and parse restores it. The button replaces panel_c as the component's center child.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class _control_selector_in extends JMCADObject {

    public ImageIcon img_off = new ImageIcon(this.getClass().getResource("_control_selector_in_off.gif"));
    public ImageIcon img_on = new ImageIcon(this.getClass().getResource("_control_selector_in_on.gif"));
    public JToggleButton bt = new JToggleButton();

    @Override
    public void write(RandomAccessFile fout) throws IOException {
        super.write(fout);
        // Stored as Boolean's text form, "true" or "false".
        fout.writeBytes("selected = " + bt.isSelected() + "\n");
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
                StringTokenizer tokens = new StringTokenizer(line, " =,\t");
                String token = tokens.nextToken();

                if (token.equalsIgnoreCase("SELECTED")) {
                    token = tokens.nextToken();
                    try {
                        // Boolean.parseBoolean never throws; any token other than "true", in any
                        // case, selects OFF.
                        bt.setSelected(Boolean.parseBoolean(token));
                    } catch (Exception ex) {
                        error(ex);
                    }
                }
            } catch (Exception e) {
                error(e);
            }
        }
        // Same swap as the constructor: panel_c is taken out and the toggle button fills the
        // center.
        remove(panel_c);
        add(bt, BorderLayout.CENTER);
    }

    public _control_selector_in() {
        ////////////////////////////////////////////////////////////////////////////////// Visual/Invisual
        isVisual = true;
        ////////////////////////////////////////////////////////////////////////////////// TOOL-TIP
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_switch_of_contacts.") + " OFF - OUT=IN0 / ON - OUT=IN1";
        ////////////////////////////////////////////////////////////////////////////////// IN
        in = new double[2];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in_text = new String[2];
        // The labels follow the indices that calc chooses between: IN0 when the button is off, IN1
        // when it is on.
        in_text[0] = "IN0";
        in_text[1] = "IN1";
        ////////////////////////////////////////////////////////////////////////////////// OUT
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        ////////////////////////////////////////////////////////////////////////////////// OUT MEMORY
        out_obj = new Object[1];
        out_obj_index = new int[1];
        ////////////////////////////////////////////////////////////////////////////////// W/H
        w = 76;
        h = 36;
        ////////////////////////////////////////////////////////////////////////////////// INIT
        bt.setIcon(img_off);
        bt.setSelectedIcon(img_on);
        bt.setToolTipText(ToolTipText);
        bt.setMargin(new Insets(0, 0, 0, 0));
        remove(panel_c);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        add(bt, BorderLayout.CENTER);
    }

    public void calc() {
        if(bt.isSelected()) out[0]=in[1];
        else out[0]=in[0];
        // Both inputs go back to NaN after each pass, including the one that was not routed.
        in[0]=Double.NaN;
        in[1]=Double.NaN;
    }

    public void paint_info(Graphics g) {
    }
}
