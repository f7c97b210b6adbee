/*
 * Routes one of three inputs to its single output, with the choice held in index_in. Each click on
 * the plain button advances index_in 0→1→2→0 and swaps in the matching icon. calc then copies
 * in[index_in] to OUT. write saves index_in as "selected = n", and parse restores it together with
 * its icon. The button replaces panel_c in the component's center.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class _control_selector_in_m extends JMCADObject {

    /**
     * A plain JButton, not a toggle, so the selection lives only in index_in and in the icon set
     * from it.
     */
    public JButton bt = new JButton();
    public ImageIcon img_0 = new ImageIcon(this.getClass().getResource("_control_selector_in_m_a.gif"));
    public ImageIcon img_1 = new ImageIcon(this.getClass().getResource("_control_selector_in_m_b.gif"));
    public ImageIcon img_2 = new ImageIcon(this.getClass().getResource("_control_selector_in_m_c.gif"));
    /**
     * Index of the input sent to OUT. Clicks keep it within 0..2.
     */
    public int index_in = 0;

    @Override
    public void write(RandomAccessFile fout) throws IOException {
        super.write(fout);
        fout.writeBytes("selected = " + index_in + "\n");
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
                        // The index is stored as given. The switch sets an icon only for 0, 1 and
                        // 2, and keeps the current icon for any other number.
                        index_in=Integer.parseInt(token);
                        switch(index_in)
                        {
                            case 0: bt.setIcon(img_0); break;
                            case 1: bt.setIcon(img_1); break;
                            case 2: bt.setIcon(img_2); break;
                        }
                    } catch (Exception ex) {
                        error(ex);
                    }
                }
            } catch (Exception e) {
                error(e);
            }
        }
        remove(panel_c);
        add(bt, BorderLayout.CENTER);
    }

    public _control_selector_in_m() {
        ////////////////////////////////////////////////////////////////////////////////// Visual/Invisual
        isVisual = true;
        ////////////////////////////////////////////////////////////////////////////////// TOOL-TIP
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_switch_of_contacts.");
        ////////////////////////////////////////////////////////////////////////////////// IN
        in = new double[3];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in[2] = Double.NaN;
        in_text = new String[3];
        in_text[0] = "IN0";
        in_text[1] = "IN1";
        in_text[2] = "IN2";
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
        bt.addActionListener(new ActionListener() {

            // Wraps after the third position: from 2 the increment gives 3, which is reset to 0,
            // so clicks cycle 0, 1, 2, 0.
            @Override
            public void actionPerformed(ActionEvent e) {
                index_in++;
                if(index_in>=3) index_in=0;
                switch(index_in)
                {
                  case 0: bt.setIcon(img_0); break;
                  case 1: bt.setIcon(img_1); break;
                  case 2: bt.setIcon(img_2); break;
                }
            }
        });
        // Matches the starting index_in of 0.
        bt.setIcon(img_0);
        bt.setToolTipText(ToolTipText);
        bt.setMargin(new Insets(0, 0, 0, 0));
        // The button takes the center place that panel_c held.
        remove(panel_c);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        add(bt, BorderLayout.CENTER);
    }

    public void calc() {
        // Example: with index_in = 2, OUT gets IN2. All three inputs are then set back to NaN,
        // whether routed or not.
        out[0] = in[index_in];
        in[0]=Double.NaN;
        in[1]=Double.NaN;
        in[2]=Double.NaN;
    }

    public void paint_info(Graphics g) {
    }
}
