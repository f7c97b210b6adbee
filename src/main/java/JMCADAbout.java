import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About panel: the logo, the program's version and the Java and OS versions.
 */
public class JMCADAbout extends JPanel
{
    public JMCADAbout()
    {
        super(new BorderLayout());
        add(new JLabel(new ImageIcon(getClass().getResource("JMCAD_logo.png"))), BorderLayout.WEST);
        add(new JLabel("<html><b>" + JMCAD.VERSION + "</b><br>Java " + System.getProperty("java.version")
                + " (" + System.getProperty("java.vendor") + ")<br>" + System.getProperty("os.name") + " "
                + System.getProperty("os.version") + " " + System.getProperty("os.arch") + "</html>"), BorderLayout.CENTER);
    }
}
