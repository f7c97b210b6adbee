/*
 * Builds the model settings form. Five labels sit in a one-column grid beside a second grid of
 * input rows at the top, and the info area fills the rest inside a scroll pane. The fields are
 * public, so the caller fills and reads them directly. The panel keeps no other copy of the
 * values.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The model's settings: step delay, debug delay, name, author and information.
 */
public class JMCADConfigPanel extends JPanel
{
    public JTextField delay = new JTextField();
    public JTextField delay_debug = new JTextField();
    public JTextField name = new JTextField();
    public JTextField autor = new JTextField();
    public JTextArea info = new JTextArea(5, 30);

    public JMCADConfigPanel()
    {
        super(new BorderLayout());
        // Every label text comes from this bundle, and getString throws on a missing key, so the
        // panel would not be built.
        ResourceBundle bundle = ResourceBundle.getBundle("JMCAD_Internationalize");
        JPanel labels = new JPanel(new GridLayout(5, 1));
        // This grid holds four fields in five rows, so the fifth row stays empty beside the Info
        // label.
        JPanel fields = new JPanel(new GridLayout(5, 1));
        labels.add(new JLabel(bundle.getString("Delay") + ", " + bundle.getString("ms") + " "));
        fields.add(delay);
        labels.add(new JLabel(bundle.getString("Debug_delay") + ", " + bundle.getString("ms") + " "));
        fields.add(delay_debug);
        labels.add(new JLabel(bundle.getString("Name") + " "));
        fields.add(name);
        labels.add(new JLabel(bundle.getString("Author") + " "));
        fields.add(autor);
        labels.add(new JLabel(bundle.getString("Info") + " "));
        JPanel top = new JPanel(new BorderLayout());
        top.add(labels, BorderLayout.WEST);
        top.add(fields, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        // With wrapping on, long info text breaks at the area's width, so the scroll pane only
        // needs to scroll vertically.
        info.setLineWrap(true);
        add(new JScrollPane(info), BorderLayout.CENTER);
    }
}
