import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Locations of the user's folders and access to the settings file jmcad.properties, kept in the
 * folder .jmcad under the user's home.
 */
public class JMCADSystemProperties
{
    public static String user_home = System.getProperty("user.home");
    public static String user_dir = System.getProperty("user.dir");
    public static String jmcad_properties = user_home + File.separator + ".jmcad" + File.separator + "jmcad.properties";

    /**
     * Copies the settings file's entries into the JVM's system properties, so that a library
     * setting such as gnu.io.rxtx.SerialPorts can be kept in the settings file.
     */
    public JMCADSystemProperties()
    {
        System.getProperties().putAll(load());
    }

    /**
     * Creates the .jmcad folder and, when missing, the settings file with that folder as the
     * model path.
     */
    static void checkInstall()
    {
        File f = new File(jmcad_properties);
        f.getParentFile().mkdirs();
        if (!f.exists()) setProperty("jmcad.model.path", f.getParent());
    }

    private static Properties load()
    {
        Properties prop = new Properties();
        try {
            FileInputStream fin = new FileInputStream(jmcad_properties);
            prop.load(fin);
            fin.close();
        } catch (Exception e) {}
        return prop;
    }

    static synchronized String getProperty(String key)
    {
        return load().getProperty(key);
    }

    static synchronized void setProperty(String key, String value)
    {
        Properties prop = load();
        prop.setProperty(key, value);
        try {
            new File(jmcad_properties).getParentFile().mkdirs();
            FileOutputStream fout = new FileOutputStream(jmcad_properties);
            prop.store(fout, null);
            fout.close();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns name when that file exists, else the first file of that name in the folders of
     * jmcad.model.path, then in user_dir, then in the .jmcad folder; null when none.
     */
    static String findFile(String name)
    {
        if (name == null) return null;
        if (new File(name).isFile()) return name;
        String path = getProperty("jmcad.model.path");
        path = (path == null ? "" : path + File.pathSeparator) + user_dir + File.pathSeparator + new File(jmcad_properties).getParent();
        StringTokenizer stt = new StringTokenizer(path, File.pathSeparator);
        while (stt.hasMoreTokens())
        {
            File f = new File(stt.nextToken(), name);
            if (f.isFile()) return f.getPath();
        }
        return null;
    }
}
