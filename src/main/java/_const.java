/*
 * A generator with no inputs whose one output follows a numeric spinner. The change listener
 * copies each new spinner value into out[0], and start puts out[0] at every step. write and parse
 * save and restore the value as a "value = ..." line. The model's setValue in parse fires the
 * listener when the value changes, so a loaded value reaches out[0] before the first step.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Visual generator: OUT is the spinner's value, put at every step.
 */
public class _const extends JMCADObject {

    /**
     * The model has no lower or upper bound and a step of 1. It starts at 0, the same as the
     * initial out[0].
     */
    JSpinner sp = new JSpinner(new SpinnerNumberModel(0d, null, null, 1d));

    public _const() {
        isGeneranor = true;
        isVisual = true;
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Constant");
        sp.setToolTipText(ToolTipText);
        sp.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                // The listener is registered before out exists, but it only runs on a later
                // change, when out[0] is in place.
                out[0] = ((Double) sp.getModel().getValue()).doubleValue();
            }
        });
        in = new double[0];
        in_text = new String[0];
        out = new double[1];
        out[0] = 0;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        w = 90;
        h = 20;
        try { init(); } catch (Exception e) { e.printStackTrace(); }
        // init_post errors go through error, unlike init's printed trace. It must follow init so
        // the spinner is not removed.
        try { init_post(); } catch (Exception e) { error(e); }
    }

    /**
     * Puts the spinner into panel_c, which init() empties.
     */
    public void init_post() {
        panel_c.add(sp);
    }

    public void paint_info(java.awt.Graphics g) {
    }

    public void write(RandomAccessFile fout) throws IOException {
        super.write(fout);
        // The model holds a Double, so the line reads, for example, "value = 3.0", which
        // Double.valueOf in parse reads back.
        fout.writeBytes("value = " + sp.getModel().getValue() + "\n");
    }

    public void parse(String pst) {
        super.parse(pst);
        StringTokenizer stt = new StringTokenizer(pst, "\n");
        while (stt.hasMoreTokens()) {
            try {
                StringTokenizer stt0 = new StringTokenizer(stt.nextToken().trim(), " =\t");
                if (stt0.hasMoreTokens() && stt0.nextToken().equalsIgnoreCase("VALUE"))
                    sp.getModel().setValue(Double.valueOf(stt0.nextToken()));
            } catch (Exception e1) { error(e1); }
        }
        // Swing moves a component that already has a parent rather than duplicating it, so adding
        // the spinner again leaves it in panel_c once.
        init_post();
    }

    public synchronized void start(long t0, long ti, long dt) {
        // Each step only puts out[0], because the listener already keeps it equal to the spinner.
        put();
    }
}
