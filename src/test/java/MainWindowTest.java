/*
 * Drives the main window as a user would, through menu items, tool-bar buttons, tree selections
 * and synthesised mouse and key events. It then checks the documents, elements, saved files and
 * stored settings that result. A fresh window is built before each test and disposed after it.
 * Most actions run through edt, which waits for them. clickButton only queues the click, so a
 * modal dialog or chooser it opens can be answered while the test thread goes on, and waitFor then
 * polls for the outcome.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the main window, driven through its menus, buttons and handlers. */
class MainWindowTest {
    JMCAD j;

    @BeforeEach
    void start() throws Exception { j = Support.window(); }

    @AfterEach
    void stop() { j.dispose(); }

    /**
     * Runs r on the event thread and blocks until it is done, so the asserts that follow see its
     * effects.
     */
    static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    /**
     * Polls every 10 ms for at most 500 rounds, about five seconds, then asserts the condition
     * once more so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier c) {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) Support.sleep(10);
        assertTrue(c.getAsBoolean());
    }

    <T> T f(String name) throws Exception { return Support.get(j, name); }

    /**
     * The click is queued rather than awaited: a click that opens a modal dialog would hold
     * invokeAndWait until that dialog closed.
     */
    void clickButton(String name) throws Exception {
        AbstractButton b = f(name);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Sends a left-button event straight to the component on the event thread; x and y are in that
     * component's own space and clicks is the click count, 2 for a double click.
     */
    static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1)));
    }

    static JMCADObject el(JMCADDocument d, int i) { return (JMCADObject) d.getComponent(i); }

    /**
     * Model text for a sinusoidal wave generator whose output feeds the IN0 input of the element
     * named O, the file writer that fileOut builds.
     */
    static final String WAVE_TO_FILE = "[W = _sinusoidal_wave]\nposition = 10,10\nout[0]{OUT} = O IN0\n";

    /**
     * A file-output element at x 200 that writes its rows to the given file and reads one value
     * per row.
     */
    static String fileOut(File rows) { return "[O = _fileout]\nposition = 200,10\nfile_in = " + rows + "\namount_in = 1\n"; }

    @Test
    void newOpensAModelFrame() throws Exception {
        // Each new frame, whether from the menu or the tool bar, is numbered in turn and becomes
        // the selected frame.
        edt(() -> ((JMenuItem) Support.get2(j, "mnu_new")).doClick());
        assertEquals("Model #1", Support.desktop(j).getSelectedFrame().getTitle());
        edt(() -> ((JButton) Support.get2(j, "b_new")).doClick());
        assertEquals("Model #2", Support.desktop(j).getSelectedFrame().getTitle());
        assertEquals(2, Support.desktop(j).getAllFrames().length);
    }

    @Test
    void anElementChosenInTheTreeOrMenuIsPlacedWhereThePointerPresses() throws Exception {
        edt(j::NewFrame);
        JMCADDocument d = Support.doc(j);
        DefaultMutableTreeNode root = f("root_node_tree_menu");
        // The sixth entry under the third group of the element tree holds the square element's
        // toggle button, as the next assert checks.
        DefaultMutableTreeNode sqr = (DefaultMutableTreeNode) root.getChildAt(2).getChildAt(5);
        assertEquals("_sqr", ((JToggleButton) sqr.getUserObject()).getActionCommand());
        edt(() -> j.tree_menu.setSelectionPath(new TreePath(sqr.getPath())));
        // With an element chosen, a press on empty document space places a new element with its
        // corner at the press point, here 40,50, and gives it an Id starting with Object.
        mouse(d, MouseEvent.MOUSE_PRESSED, 40, 50, 1);
        assertTrue(el(d, 0) instanceof _sqr);
        assertEquals(new Point(40, 50), el(d, 0).getLocation());
        assertTrue(el(d, 0).Id.startsWith("Object"));

        JMenu elements = f("Menu_Elements");
        // The first item of the fourth submenu under Elements arms the conditional element in the
        // same way the tree selection did.
        edt(() -> ((JMenu) elements.getItem(3)).getItem(0).doClick());
        mouse(d, MouseEvent.MOUSE_PRESSED, 100, 120, 1);
        assertTrue(el(d, 1) instanceof _if);
        assertEquals(new Point(100, 120), el(d, 1).getLocation());
    }

    @Test
    void clickingAnOutputThenAnInputLinksThemDrawsTheWireAndCarriesTheValue() throws Exception {
        File rows = new File(Support.models, "link.out");
        JMCADDocument d = Support.open(j, Support.model("link.jmcad",
                "[K = _const]\nposition = 10,10\nvalue = 3\nout[0]{OUT}\n", fileOut(rows)));
        BufferedImage before = paint(d);
        // The constant's output button is clicked first and the writer's input button second, in
        // one event-thread task; the first click marks the output and the second completes the
        // link.
        edt(() -> {
            ((JButton) el(d, 0).panel_out.getComponent(0)).doClick();
            ((JButton) el(d, 1).panel_in.getComponent(0)).doClick();
        });
        assertSame(el(d, 1), el(d, 0).out_obj[0]);
        BufferedImage after = paint(d);
        // Only pure black pixels count. With the elements at x 10 and x 200, no black pixel lies
        // in columns 110 to 189 before the link, and more than 20 do after it.
        assertEquals(0, dark(before, 110, 190));
        assertTrue(dark(after, 110, 190) > 20);
        // After the run, the first value of the first written row is the constant 3.
        Support.run(d, 200);
        assertEquals(3, Support.rows(rows).get(0)[0]);
    }

    @Test
    void constantAndVariableShowTheirSpinnerWithNoCross() throws Exception {
        // Every pixel of the painted document is checked; pure red anywhere fails the test.
        BufferedImage img = paint(Support.open(j, Support.model("spin.jmcad",
                "[C = _const]\nposition = 10,10\n", "[V = _var]\nposition = 10,60\n")));
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) assertNotEquals(java.awt.Color.RED.getRGB(), img.getRGB(x, y));
    }

    /**
     * The enclosing internal frame is validated first so the document has its laid-out size. The
     * document is then painted, on the event thread, into an RGB image of that size.
     */
    static BufferedImage paint(JMCADDocument d) throws Exception {
        edt(() -> SwingUtilities.getAncestorOfClass(JInternalFrame.class, d).validate());
        BufferedImage img = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> d.paint(img.getGraphics()));
        return img;
    }

    /**
     * Counts the pixels whose RGB part is exactly 0 in columns x0 inclusive to x1 exclusive, over
     * the full height; the alpha byte is masked off.
     */
    static int dark(BufferedImage img, int x0, int x1) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = 0; y < img.getHeight(); y++) if ((img.getRGB(x, y) & 0xffffff) == 0) n++;
        return n;
    }

    @Test
    void propertiesOkAppliesTheSettingsAndCancelChangesNothing() throws Exception {
        JMCADDocument d = Support.open(j, Support.model("props.jmcad", "[A = _acos]\nposition = 10,10\n"));
        _acos a = (_acos) el(d, 0);
        // The double click below waits on the event thread until the modal properties dialog
        // closes. A helper thread therefore looks for the dialog's check box for up to 500 rounds
        // of 20 ms, toggles it and answers Ok with 2.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                for (Component c : Support.showing())
                    if (c instanceof JCheckBox) {
                        SwingUtilities.invokeLater(((JCheckBox) c)::doClick);
                        Support.type("Ok", "2");
                        return;
                    }
                Support.sleep(20);
            }
        });
        t.start();
        mouse(a, MouseEvent.MOUSE_CLICKED, 5, 5, 2);
        // Ok with 2 set k to 2, and the toggled check box turned isVisual on.
        assertEquals(2, a.k);
        assertTrue(a.isVisual);
        // Cancel with 5 must leave both values as the first dialog left them.
        Support.type("Cancel", "5");
        mouse(a, MouseEvent.MOUSE_CLICKED, 5, 5, 2);
        assertEquals(2, a.k);
        assertTrue(a.isVisual);
    }

    @Test
    void eraseAndDeleteRemoveSelectedElementsAndARedPinsLink() throws Exception {
        JMCADDocument d = Support.open(j, Support.model("erase2.jmcad",
                "[A = _value]\nposition = 10,10\nout[0]{OUT} = B IN\n",
                "[B = _value]\nposition = 10,100\nout[0]{OUT} = C IN\n",
                "[C = _value]\nposition = 10,200\n"));
        JMCADObject a = el(d, 0), b = el(d, 1), c = el(d, 2);
        // Clicking C's input marks the link from B into C. Erase then removes only that link, and
        // A's link into B stays.
        edt(() -> ((JButton) c.panel_in.getComponent(0)).doClick());
        edt(() -> ((JButton) Support.get2(j, "b_erase")).doClick());
        assertNull(b.out_obj[0]);
        assertSame(b, a.out_obj[0]);
        // After a release on C, erase removes C itself, leaving two elements.
        mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
        edt(() -> ((JButton) Support.get2(j, "b_erase")).doClick());
        assertEquals(2, d.getComponentCount());
        mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
        JInternalFrame fr = Support.desktop(j).getSelectedFrame();
        // The Delete key binding on the frame's root pane removes B after a release on it, leaving
        // only A.
        edt(() -> fr.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)).actionPerformed(null));
        assertEquals(1, d.getComponentCount());
        assertSame(a, el(d, 0));
    }

    @Test
    void draggingTheBackgroundPansEveryElement() throws Exception {
        JMCADDocument d = Support.open(j, Support.model("pan.jmcad", "[A = _value]\nposition = 10,10\n", "[B = _value]\nposition = 40,300\n"));
        // A press at 100,50 and a drag to 110,45 move the view by +10,-5, so A goes from 10,10 to
        // 20,5 and B from 40,300 to 50,295.
        mouse(d, MouseEvent.MOUSE_PRESSED, 100, 50, 1);
        mouse(d, MouseEvent.MOUSE_DRAGGED, 110, 45, 0);
        assertEquals(new Point(20, 5), el(d, 0).getLocation());
        assertEquals(new Point(50, 295), el(d, 1).getLocation());
    }

    @Test
    void saveSaveAsAndOpenThroughChoosersAndTheFilesTab() throws Exception {
        edt(j::NewFrame);
        JMCADDocument d = Support.doc(j);
        // The square gets an Id by hand because it is added directly, not through a pointer press.
        edt(() -> { _sqr s = new _sqr(); s.Id = "S"; d.add(s); });
        File saved = new File(Support.models, "saved.jmcad"), as = new File(Support.models, "saved_as.jmcad");
        // The chooser answer is set up before the queued click that opens the chooser; waitFor
        // then polls until the file exists.
        Support.choose(saved);
        clickButton("b_save");
        waitFor(saved::exists);
        Support.choose(as);
        clickButton("mnu_saveas");
        waitFor(as::exists);
        // Save As also gives the document the new path as its file name.
        waitFor(() -> as.getPath().equals(d.getFileName()));

        File one = Support.model("one.jmcad", "[X = _sqr]\n"), two = Support.model("two.jmcad", "[Y = _sqr]\n");
        Support.model("three.jmcad", "[Z = _sqr]\n");
        // Two files picked in one open chooser each get their own frame.
        Support.choose(one, two);
        clickButton("b_open");
        waitFor(() -> names().contains(one.getPath()) && names().contains(two.getPath()));

        // Load_Files fills the files tab. Once its first row is expanded, a double click on the
        // row shown as three opens three.jmcad.
        edt(j::Load_Files);
        JTree files = j.tree_files;
        edt(() -> { files.expandRow(0); j.b_files.doClick(); });
        int row = -1;
        // Rows are matched by their shown name, which lacks the extension; row stays -1 if nothing
        // matches.
        for (int r = 0; r < files.getRowCount(); r++) if (files.getPathForRow(r).getLastPathComponent().toString().equals("three")) row = r;
        java.awt.Rectangle b = files.getRowBounds(row);
        mouse(files, MouseEvent.MOUSE_CLICKED, b.x + 5, b.y + 3, 2);
        assertTrue(names().contains(new File(Support.models, "three.jmcad").getPath()));

        int frames = Support.desktop(j).getAllFrames().length;
        // Opening a path that is already open adds no frame and selects the frame that holds it.
        edt(() -> j.Open_Document(one.getPath()));
        assertEquals(frames, Support.desktop(j).getAllFrames().length);
        assertEquals(one.getPath(), Support.doc(j).getFileName());

        boolean[] shown = {false};
        // A helper thread acknowledges the Error! message for the unknown element type; afterwards
        // only the known element is in the document.
        Thread t = Support.acknowledge("Error!", shown);
        Support.open(j, Support.model("unknown.jmcad", "[A = _value]\n", "[U = _no_such_element]\n"));
        t.join();
        assertTrue(shown[0]);
        assertEquals(1, Support.doc(j).getComponentCount());
    }

    /**
     * Collects the file name of each desktop frame. An exception from the event thread is rethrown
     * unchecked, so the method can be used inside a BooleanSupplier.
     */
    List<String> names() {
        List<String> l = new ArrayList<>();
        // Read on the window's thread: a frame being opened has no document yet.
        try {
            edt(() -> {
                for (JInternalFrame fr : ((javax.swing.JDesktopPane) Support.get2(j, "desktop")).getAllFrames())
                    l.add(((JMCADDocument) fr.getContentPane().getComponent(0)).getFileName());
            });
        } catch (Exception e) { throw new RuntimeException(e); }
        return l;
    }

    /**
     * Set by the test's security manager when exit is attempted. It is volatile because the event
     * thread writes it and the test thread reads it.
     */
    static volatile boolean exited;

    @Test
    void closingAsksToSaveAndQuitExitsOnlyWhenEveryFrameIsClosed() throws Exception {
        File m = Support.model("close.jmcad", "[A = _value]\n");
        JMCADDocument d = Support.open(j, m);
        JInternalFrame fr = Support.desktop(j).getSelectedFrame();
        // A changed setting leaves the model unsaved, so closing the frame asks whether to save.
        d.time_sleep = 77;
        // Cancel keeps the frame visible and still in the desktop.
        Support.press("Cancel");
        edt(fr::doDefaultCloseAction);
        assertTrue(fr.isVisible() && fr.getParent() != null);
        // No closes the frame without writing, so the file still lacks 77.
        Support.press("No");
        edt(fr::doDefaultCloseAction);
        assertFalse(Support.read(m).contains("77"));
        assertEquals(0, Support.desktop(j).getAllFrames().length);
        Support.open(j, m).time_sleep = 77;
        // Yes writes the model before the frame closes.
        Support.press("Yes");
        edt(Support.desktop(j).getSelectedFrame()::doDefaultCloseAction);
        assertTrue(Support.read(m).contains("time_sleep = 77"));
        // Yes on a frame other than the selected one saves the closing frame's model.
        Support.open(j, m).time_sleep = 78;
        JInternalFrame first = Support.desktop(j).getSelectedFrame();
        File other = Support.model("close2.jmcad", "[B = _value]\n");
        Support.open(j, other).time_sleep = 79;
        // The asserts that follow show the first frame's model written with 78, and the other
        // model not written with 79.
        Support.press("Yes", "No");
        edt(first::doDefaultCloseAction);
        assertTrue(Support.read(m).contains("time_sleep = 78"));
        assertFalse(Support.read(other).contains("79"));
        edt(Support.desktop(j).getSelectedFrame()::doDefaultCloseAction);

        edt(() -> { j.NewFrame(); j.NewFrame(); });
        // exit is turned into a flag plus an exception so quit can be checked without ending the
        // JVM; every other permission check passes. The manager is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int status) { exited = true; throw new SecurityException("exit"); }
        });
        try {
            // With a cancel among the answers, quit closes one of the two frames, stops and never
            // reaches exit.
            Support.press("Cancel", "No");
            edt(() -> ((JMenuItem) Support.get2(j, "mnu_quit")).doClick());
            assertEquals(1, Support.desktop(j).getAllFrames().length);
            assertFalse(exited);
            Support.press("No");
            // With every frame closed, quit calls exit, which the security manager turns into a
            // SecurityException that is caught here.
            edt(() -> { try { ((JMenuItem) Support.get2(j, "mnu_quit")).doClick(); } catch (SecurityException e) {} });
            assertEquals(0, Support.desktop(j).getAllFrames().length);
            assertTrue(exited);
        } finally { System.setSecurityManager(null); }
    }

    @Test
    void configuringModelSetsTheSettingsThatAreSavedWithIt() throws Exception {
        File m = Support.model("config.jmcad", "[A = _value]\n");
        JMCADDocument d = Support.open(j, m);
        // Answers for the config dialog, in field order: step delay, debug delay, name, author and
        // information.
        Support.type("Ok", "50", "200", "Name", "Author", "Info");
        clickButton("mnu_config");
        waitFor(() -> d.time_sleep == 50);
        assertEquals(200, d.time_debug);
        assertEquals("Name", d.doc_name);
        // Saved and then read back from the same file, each setting returns unchanged.
        edt(() -> j.b_save_actionPerformed(null));
        JMCADDocument r = JMCADDocument.Document_Open(m.getPath());
        assertEquals(50, r.time_sleep);
        assertEquals(200, r.time_debug);
        assertEquals("Name", r.doc_name);
        assertEquals("Author", r.doc_autor);
        assertEquals("Info", r.doc_info);
    }

    @Test
    void runStartsAndStopsTheModelAndTheButtonAndMenuFollow() throws Exception {
        File rows = new File(Support.models, "run.out");
        JMCADDocument d = Support.open(j, Support.model("run.jmcad", WAVE_TO_FILE, fileOut(rows)));
        // One click starts the run. While it lasts, the button stays selected and the Run menu
        // item shows the stop icon.
        edt(j.b_start::doClick);
        assertTrue(d.Document_isCalc());
        assertTrue(j.b_start.isSelected());
        JMenuItem run = f("mnu_start");
        assertSame(f("img_stop"), run.getIcon());
        // Waits until the writer has produced more than three rows, which shows the run is making
        // values.
        waitFor(() -> { try { return Support.rows(rows).size() > 3; } catch (Exception e) { return false; } });
        edt(j.b_start::doClick);
        ((Thread) Support.get(d, "tsolve")).join(5000);
        assertFalse(d.Document_isCalc());
        assertFalse(j.b_start.isSelected());
        assertSame(f("img_run"), run.getIcon());
        assertFalse(((java.io.RandomAccessFile) Support.get(el(d, 1), "file_out")).getChannel().isOpen());
    }

    @Test
    void debugHighlightsTheGeneratorsStepByStep() throws Exception {
        File rows = new File(Support.models, "debug.out");
        // The header sets a 100 ms debug delay; the added V element has no links.
        JMCADDocument d = Support.open(j, Support.file("debug.jmcad", "time_debug = 100\n\n" + WAVE_TO_FILE + "\n" + fileOut(rows)
                + "\n[V = _value]\nposition = 10,200\n"));
        edt(() -> ((JToggleButton) Support.get2(j, "b_debug")).doClick());
        assertTrue(d.Document_isDebug());
        edt(j.b_start::doClick);
        JMCADObject w = el(d, 0);
        // In debug mode the generator is selected while its step is shown and deselected
        // afterwards, so both states are awaited.
        waitFor(() -> w.isSelected);
        waitFor(() -> !w.isSelected);
        Support.run(d, 0);
        int n = Support.rows(rows).size();
        // Stopped soon after the first step, the run can have written only one to three rows.
        assertTrue(n >= 1 && n <= 3, "" + n);

        // Debug switched off between the marks of one step leaves the input marked; a click on an
        // output then links nothing to it.
        d.time_debug = 300;
        edt(j.b_start::doClick);
        JButton out = (JButton) w.panel_out.getComponent(0), in = (JButton) el(d, 1).panel_in.getComponent(0);
        // Debug is switched off once the output button turns red, before the input's mark is
        // cleared.
        waitFor(() -> java.awt.Color.RED.equals(out.getBackground()));
        edt(() -> ((JToggleButton) Support.get2(j, "b_debug")).doClick());
        waitFor(() -> java.awt.Color.RED.equals(in.getBackground()));
        Support.run(d, 0);
        edt(() -> ((JButton) el(d, 2).panel_out.getComponent(0)).doClick());
        assertNull(el(d, 2).out_obj[0]);
    }

    @Test
    void propertiesAddEditAndDeleteModelFolders() throws Exception {
        // The model path is stored first and restored in finally, because the dialog rewrites this
        // shared setting.
        String before = JMCADSystemProperties.getProperty("jmcad.model.path");
        File added = new File(Support.home, "added"), edited = new File(Support.home, "edited");
        added.mkdirs();
        edited.mkdirs();
        new File(edited, "in_edited.jmcad").createNewFile();
        try {
            // The properties dialog is modal. A helper thread finds it, adds a folder, edits the
            // entry at index 2 into another folder, deletes index 1 and presses OK.
            Thread t = new Thread(() -> {
                try {
                    JMCADProperties p = null;
                    while (p == null) {
                        for (Component c : Support.showing()) if (c instanceof JMCADProperties) p = (JMCADProperties) c;
                        Support.sleep(20);
                    }
                    JMCADProperties q = p;
                    SwingUtilities.invokeLater(q.bt_path_add::doClick);
                    Support.pick(added);
                    edt(() -> q.l_path.setSelectedIndex(2));
                    SwingUtilities.invokeLater(q.bt_path_edit::doClick);
                    Support.pick(edited);
                    edt(() -> { q.l_path.setSelectedIndex(1); q.bt_path_delete.doClick(); });
                    Support.click("OK");
                } catch (Exception e) { throw new RuntimeException(e); }
            });
            t.start();
            clickButton("b_properties");
            t.join(20000);
            // The window writes the file from its own thread: read while it is rewritten, the key is absent.
            waitFor(() -> String.valueOf(JMCADSystemProperties.getProperty("jmcad.model.path")).contains("edited"));
            String path = JMCADSystemProperties.getProperty("jmcad.model.path");
            // Each entry is followed by the path separator. Starting from models plus one more
            // entry, add creates index 2, edit turns it into edited and delete drops index 1,
            // leaving models then edited.
            assertEquals(Support.models.getPath() + File.pathSeparator + edited.getPath() + File.pathSeparator, path);
            DefaultMutableTreeNode files = f("root_node_files");
            // The files tree gets rebuilt with the new folder among its children.
            waitFor(() -> files.toString() != null && java.util.Collections.list(files.children()).toString().contains("edited"));
        } finally {
            JMCADSystemProperties.setProperty("jmcad.model.path", before);
        }
    }

    @Test
    void helpListsMenusToolBarAndElementsAndItsButtonsMoveTheCaret() throws Exception {
        edt(() -> ((JButton) Support.get2(j, "b_help")).doClick());
        JTextPane pane = f("TextPane");
        waitFor(pane::isShowing);
        String text = pane.getDocument().getText(0, pane.getDocument().getLength());
        // The help pane must name the menus and the config entry.
        assertTrue(text.contains("File") && text.contains("Run") && text.contains("Window"));
        assertTrue(text.contains(" - Configuring model"));
        List<String> labels = new ArrayList<>();
        List<JButton> toolBar = new ArrayList<>();
        for (Component c : Support.all(pane, new ArrayList<>())) {
            if (c instanceof JLabel) labels.add(((JLabel) c).getText());
            if (c instanceof JButton && "Tool bar".equals(((JButton) c).getText()) && c.isEnabled()) toolBar.add((JButton) c);
        }
        // Each line of the JMCAD.menu resource that starts with an underscore begins with an
        // element class name. A fresh instance's tool tip text must appear among the pane's
        // labels.
        for (String l : new String(JMCAD.class.getResourceAsStream("JMCAD.menu").readAllBytes()).split("\n"))
            if (l.startsWith("_")) assertTrue(labels.contains(((JMCADObject) Class.forName(l.split(" ")[0]).getDeclaredConstructor().newInstance()).ToolTipText), l);
        // There are exactly four enabled Tool bar buttons. Each button's action command is the
        // caret offset it jumps to, and that offset lies past the start.
        assertEquals(4, toolBar.size());
        for (JButton b : toolBar) {
            edt(b::doClick);
            assertEquals(Integer.parseInt(b.getActionCommand()), pane.getCaretPosition());
            assertTrue(pane.getCaretPosition() > 0);
        }
        ((javax.swing.JFrame) f("w_help")).dispose();
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        clickButton("b_about");
        JMCADAbout[] about = new JMCADAbout[1];
        // The about window is looked for among the showing components; one of its labels must hold
        // JMCAD.VERSION.
        waitFor(() -> { for (Component c : Support.showing()) if (c instanceof JMCADAbout) about[0] = (JMCADAbout) c; return about[0] != null; });
        boolean found = false;
        for (Component c : Support.all(about[0], new ArrayList<>()))
            if (c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(JMCAD.VERSION)) found = true;
        assertTrue(found);
        Support.click("OK");
    }

    @Test
    void theLanguageAndTheDividerPositionAreKept() throws Exception {
        JComboBox<?> language = f("cb_language");
        try {
            // The OK answer is set up before the selection; the chosen language is stored in the
            // properties straight away.
            Support.press("OK");
            edt(() -> language.setSelectedItem("fr"));
            assertEquals("fr", JMCADSystemProperties.getProperty("jmcad.user.language"));
        } finally { JMCADSystemProperties.setProperty("jmcad.user.language", ""); }
        JSplitPane split = f("split_pane");
        // A divider move is stored as text, and a new window starts with the divider at the same
        // place.
        edt(() -> split.setDividerLocation(321));
        assertEquals("321", JMCADSystemProperties.getProperty("jmcad.split.pane.divider.location"));
        JMCAD again = Support.window();
        try {
            assertEquals(321, ((JSplitPane) Support.get(again, "split_pane")).getDividerLocation());
        } finally { again.dispose(); }
    }

    @Test
    void theStartShowsANewerVersionAndIsLogged() throws Exception {
        // The version address is pointed at a local stub file and restored in finally. The log's
        // line count is taken first so the entry the start adds can be counted.
        String url = JMCADSystemProperties.getProperty("jmcad.version.url");
        File log = new File(Support.home, ".jmcad/jmcad.log");
        int logged = Support.read(log).split("\n").length;
        JMCADSystemProperties.setProperty("jmcad.version.url", new File(System.getProperty("basedir"), "stubs/version.txt").toURI().toString());
        JMCAD again = null;
        try {
            again = Support.window();
            waitFor(() -> { for (Component c : Support.showing()) if (c instanceof JLabel && "JMCAD v 09.158".equals(((JLabel) c).getText())) return true; return false; });
            Support.click("OK");
            // The start adds exactly one line to the log.
            assertEquals(logged + 1, Support.read(log).split("\n").length);
        } finally {
            JMCADSystemProperties.setProperty("jmcad.version.url", url);
            if (again != null) again.dispose();
        }
    }
}
