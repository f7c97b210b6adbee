/*
 * Sends its single input to one of two outputs, chosen by a toggle button, and sets the other
 * output to positive infinity. OFF gives OUT0 = IN and OUT1 = Infinity; ON gives the reverse.
 * write saves the button state as "selected = true/false" and parse restores it. The button
 * replaces panel_c as the component's center child.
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

public class _control_selector_out extends JMCADObject {

    public ImageIcon img_off = new ImageIcon(this.getClass().getResource("_control_selector_out_off.gif"));
    public ImageIcon img_on = new ImageIcon(this.getClass().getResource("_control_selector_out_on.gif"));
    public JToggleButton bt = new JToggleButton();

    @Override
    public void write(RandomAccessFile fout) throws IOException {
        super.write(fout);
        // Written in Boolean's text form and read back by parse with Boolean.parseBoolean.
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
                        // Any token other than "true", in any case, gives false (OFF) without an
                        // exception.
                        bt.setSelected(Boolean.parseBoolean(token));
                    } catch (Exception ex) {
                        error(ex);
                    }
                }
            } catch (Exception e) {
                error(e);
            }
        }
        // Swaps panel_c for the button, as the constructor does.
        remove(panel_c);
        add(bt, BorderLayout.CENTER);
    }

    public _control_selector_out() {
        ////////////////////////////////////////////////////////////////////////////////// Visual/Invisual
        isVisual = true;
        ////////////////////////////////////////////////////////////////////////////////// TOOL-TIP
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_switch_of_contacts.") + " OFF - OUT0=IN, OUT1=INFINITY / ON - OUT0=INFINITY, OUT1=IN";
        ////////////////////////////////////////////////////////////////////////////////// IN
        in = new double[1];
        in[0] = Double.NaN;
        in_text = new String[1];
        in_text[0] = "IN";
        ////////////////////////////////////////////////////////////////////////////////// OUT
        out = new double[2];
        out[0] = Double.NaN;
        out[1] = Double.NaN;
        out_text = new String[2];
        out_text[0] = "OUT0";
        out_text[1] = "OUT1";
        ////////////////////////////////////////////////////////////////////////////////// OUT MEMORY
        out_obj = new Object[2];
        out_obj_index = new int[2];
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
        // Example: with the button ON and IN = 3.0, OUT0 = Infinity and OUT1 = 3.0. Switching to
        // OFF swaps them.
        if(bt.isSelected()){
            out[0]=Double.POSITIVE_INFINITY;
            out[1]=in[0];
        }else{
            out[0]=in[0];
            out[1]=Double.POSITIVE_INFINITY;
        }
        in[0]=Double.NaN;
    }

    public void paint_info(Graphics g) {
    }
}
