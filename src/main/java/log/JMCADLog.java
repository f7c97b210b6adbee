package log;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Appends one line, date and message, to jmcad.log in the .jmcad folder of the user's home.
 */
public class JMCADLog
{
    public void put(String message)
    {
        try {
            File f = new File(System.getProperty("user.home") + File.separator + ".jmcad", "jmcad.log");
            f.getParentFile().mkdirs();
            FileWriter fw = new FileWriter(f, true);
            fw.write(new Date() + "\t" + message + "\n");
            fw.close();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
