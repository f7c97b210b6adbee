import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a fresh settings folder under the user.home the build sets, the main window,
 * models written in the saved format, runs, and a user's answers to modal dialogs.
 */
class Support {
    static final File home = new File(System.getProperty("user.home"));
    static final File models = new File(home, "models");
    static final File other = new File(home, "other");

    static {
        try {
            new File(home, ".jmcad/jmcad.properties").delete();
            new File(home, ".jmcad").mkdirs();
            for (File d : new File[] {models, other}) {
                d.mkdirs();
                for (File c : d.listFiles()) deleteTree(c);
            }
            Files.writeString(new File(home, "version.txt").toPath(), JMCAD.VERSION + "\n");
            setting("jmcad.model.path", models.getPath() + File.pathSeparator + other.getPath());
            setting("jmcad.version.url", new File(home, "version.txt").toURI().toString());
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void setting(String key, String value) {
        JMCADSystemProperties.setProperty(key, value);
    }

    static void deleteTree(File f) {
        File[] l = f.listFiles();
        if (l != null) for (File c : l) deleteTree(c);
        f.delete();
    }

    static JMCAD window() throws Exception {
        JMCAD[] j = new JMCAD[1];
        SwingUtilities.invokeAndWait(() -> j[0] = new JMCAD());
        return j[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {}
        }
        throw new NoSuchFieldException(name);
    }

    /** get() for lambdas: the checked exception becomes unchecked. */
    static <T> T get2(Object o, String name) {
        try { return get(o, name); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static JDesktopPane desktop(JMCAD j) throws Exception {
        return get(j, "desktop");
    }

    static JMCADDocument doc(JMCAD j) throws Exception {
        return (JMCADDocument) desktop(j).getSelectedFrame().getContentPane().getComponent(0);
    }

    static File file(String name, String text) throws Exception {
        File f = new File(models, name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }

    /** A model file of these sections, after a header with a 5 ms step. */
    static File model(String name, String... sections) throws Exception {
        return file(name, "time_sleep = 5\n\n" + String.join("\n", sections));
    }

    /** The rows a _fileout wrote, each split on its tabs. */
    static java.util.List<double[]> rows(File f) throws Exception {
        java.util.List<double[]> l = new ArrayList<>();
        for (String r : read(f).split("\n"))
            if (r.trim().length() > 0)
                l.add(java.util.Arrays.stream(r.trim().split("\t")).mapToDouble(Double::parseDouble).toArray());
        return l;
    }

    /** Opens the model, saves it through the program, closes its frame and opens it again. */
    static JMCADDocument reopen(JMCAD j, File f) throws Exception {
        open(j, f);
        SwingUtilities.invokeAndWait(() -> {
            j.b_save_actionPerformed(null);
            try { desktop(j).getSelectedFrame().dispose(); } catch (Exception e) { throw new RuntimeException(e); }
        });
        return open(j, f);
    }

    /** Opens the model as open() does, pressing OK on each error shown on the way, so the test goes on to check the model. */
    static JMCADDocument openPastErrors(JMCAD j, File f) throws Exception {
        SwingUtilities.invokeLater(() -> j.Open_Document(f.getPath()));
        for (boolean shown = true; shown; ) {
            SwingUtilities.invokeAndWait(() -> {});
            shown = dialogShowing("Error!");
            if (shown) click("OK");
        }
        return doc(j);
    }

    static JMCADDocument open(JMCAD j, File f) throws Exception {
        SwingUtilities.invokeAndWait(() -> j.Open_Document(f.getPath()));
        return doc(j);
    }

    /** Runs the model until it stops by itself or ms pass, then stops it and waits for calc_post. */
    static void run(JMCADDocument d, long ms) throws Exception {
        d.Document_Calc();
        long end = System.currentTimeMillis() + ms;
        while (d.Document_isCalc() && System.currentTimeMillis() < end) Thread.sleep(10);
        if (d.Document_isCalc()) d.Document_Calc();
        ((Thread) get(d, "tsolve")).join(5000);
    }

    static List<Component> all(Component c, List<Component> l) {
        l.add(c);
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) all(k, l);
        return l;
    }

    static List<Component> showing() {
        List<Component> l = new ArrayList<>();
        for (Window w : Window.getWindows()) if (w.isShowing()) all(w, l);
        return l;
    }

    /** Waits up to 10 s for a showing button with this text, presses it as a user does, and waits until it is gone. */
    static void click(String text) {
        for (int i = 0; i < 500; i++) {
            for (Component c : showing())
                if (c instanceof javax.swing.JButton && c.isShowing() && text.equals(((AbstractButton) c).getText())) {
                    SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
                    for (int k = 0; k < 500 && c.isShowing(); k++) sleep(10);
                    return;
                }
            sleep(20);
        }
    }

    static boolean dialogShowing(String title) {
        for (Component c : showing())
            if (c instanceof javax.swing.JDialog && title.equals(((javax.swing.JDialog) c).getTitle())) return true;
        return false;
    }

    /** Waits up to 10 s for a dialog with this title, notes in shown[0] that it came, and presses OK. */
    static Thread acknowledge(String title, boolean[] shown) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 500 && !(shown[0] = dialogShowing(title)); i++) sleep(20);
            click("OK");
        });
        t.start();
        return t;
    }

    static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Presses the buttons with these texts, one dialog after another, from another thread. */
    static Thread press(String... texts) {
        Thread t = new Thread(() -> { for (String text : texts) click(text); });
        t.start();
        return t;
    }

    /** Waits for an option pane, types the texts into its text fields in order, then presses the button. */
    static Thread type(String button, String... texts) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                List<javax.swing.text.JTextComponent> fields = new ArrayList<>();
                for (Component c : showing())
                    if (c instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) c).isEditable()
                            && SwingUtilities.getAncestorOfClass(javax.swing.JOptionPane.class, c) != null)
                        fields.add((javax.swing.text.JTextComponent) c);
                if (fields.size() >= texts.length && texts.length > 0) {
                    try {
                        SwingUtilities.invokeAndWait(() -> { for (int k = 0; k < texts.length; k++) fields.get(k).setText(texts[k]); });
                    } catch (Exception e) { throw new RuntimeException(e); }
                    click(button);
                    return;
                }
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    /** Waits for a file chooser, selects the files in it and approves, or cancels with none; waits until it is gone. */
    static void pick(File... files) {
        for (int i = 0; i < 500; i++) {
            for (Component c : showing())
                if (c instanceof JFileChooser) {
                    JFileChooser fc = (JFileChooser) c;
                    SwingUtilities.invokeLater(() -> {
                        if (files.length == 0) { fc.cancelSelection(); return; }
                        if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
                        else fc.setSelectedFile(files[0]);
                        fc.approveSelection();
                    });
                    for (int k = 0; k < 500 && fc.isShowing(); k++) sleep(10);
                    return;
                }
            sleep(20);
        }
    }

    static Thread choose(File... files) {
        Thread t = new Thread(() -> pick(files));
        t.start();
        return t;
    }
}
