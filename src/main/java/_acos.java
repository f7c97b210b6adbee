/*
 * A one-input element. Each step, calc reads in[0], puts acos(in[0]*k) in out[0] and sets the
 * input back to NaN, so a value is used only once. The factor k is kept in step in three places:
 * write saves it as a "k = ..." line, parse reads it back, and edit_pre and edit_post move it
 * through the text field of the properties panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * OUT=acos(IN*k). _sin, _cos and _tan inherit its ports, the factor k, its editor and its save.
 */
public class _acos extends JMCADObject {

    double k = 1;
    JTextField tf_k = new JTextField();

    public _acos() {
        ToolTipText = "OUT=acos(IN)";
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
        // A failure in init is printed rather than thrown, so the element is still created.
        try { init(); } catch (Exception e) { e.printStackTrace(); }
    }

    public void paint_info(Graphics g) {
        g.setColor(Color.black);
        g.drawString("acos", 5, 16);
    }

    public void write(RandomAccessFile fout) throws IOException {
        super.write(fout);
        fout.writeBytes("k = " + k + "\n");
    }

    public void parse(String pst) {
        super.parse(pst);
        StringTokenizer stt = new StringTokenizer(pst, "\n");
        while (stt.hasMoreTokens()) {
            try {
                // Space, "=", comma and tab all split tokens, so "k = 2" and "k,2" both give "k"
                // then "2". The key's case is ignored. A "k" line with no number throws, error
                // reports it, and the loop goes on with the next line.
                StringTokenizer stt0 = new StringTokenizer(stt.nextToken().trim(), " =,\t");
                if (stt0.hasMoreTokens() && stt0.nextToken().equalsIgnoreCase("K"))
                    k = Double.parseDouble(stt0.nextToken());
            } catch (Exception e1) { error(e1); }
        }
    }

    public void edit_pre() {
        tf_k.setText(k + "");
        edit_panel.add(new JLabel("k = "), BorderLayout.WEST);
        edit_panel.add(tf_k, BorderLayout.CENTER);
    }

    public void edit_post() {
        // Text that is not a number leaves k as it was and is reported through error.
        try { k = Double.parseDouble(tf_k.getText()); } catch (Exception e) { error(e); }
    }

    public synchronized void calc() {
        // For example, an input of 0.25 with k 2 gives acos(0.5). If |in*k| is above 1, or the
        // input is NaN, the result is NaN.
        out[0] = Math.acos(in[0] * k);
        in[0] = Double.NaN;
    }
}
