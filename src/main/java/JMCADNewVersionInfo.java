import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Reads the newest version's name, one line, from the URL in the setting jmcad.version.url and,
 * when it differs from the running version, names it in an information dialog. A failure, such as
 * no network, is printed and ignored.
 */
public class JMCADNewVersionInfo extends Thread
{
    private String version;

    public JMCADNewVersionInfo(String version)
    {
        this.version = version;
    }

    public void run()
    {
        try {
            String url = JMCADSystemProperties.getProperty("jmcad.version.url");
            if (url == null) url = "http://model-home.example/version.txt";
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
            String newest;
            // Lines starting with "#" are comments.
            while ((newest = in.readLine()) != null && newest.startsWith("#"));
            in.close();
            if (newest != null && newest.trim().length() > 0 && !newest.trim().equals(version))
                JOptionPane.showMessageDialog(null, newest.trim(), version, JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) { System.out.println("New version check: " + e); }
    }
}
