/*
 * Checks model frames and the program's other modes: the visual copy in a dialog, the -single
 * start that runs one model, the Window menu, erase then save, empty models, element dragging and
 * maximised frames. Most tests open CHAIN, a wave generator feeding three value elements in a row,
 * and look elements up by Id with find. Tests that call JMCAD.main themselves first dispose the
 * shared window, then reset the static isSingle flag in finally so later windows start normally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModelFramesTest {
    JMCAD j;

    /**
     * A feeds B, B feeds C and C feeds D, with a 20 ms step delay; D's output is not linked.
     */
    static final String CHAIN = "time_sleep = 20\n\n"
            + "[A = _sinusoidal_wave]\nposition = 10,10\nout[0]{OUT} = B IN\n\n"
            + "[B = _value]\nposition = 100,10\nin[0]{IN}\nout[0]{OUT} = C IN\n\n"
            + "[C = _value]\nposition = 100,100\nin[0]{IN}\nout[0]{OUT} = D IN\n\n"
            + "[D = _value]\nposition = 300,100\nin[0]{IN}\nout[0]{OUT}\n";

    @BeforeEach
    void start() throws Exception { j = Support.window(); }

    @AfterEach
    void stop() { j.dispose(); }

    /**
     * Matches Id without regard to case and returns null when no element has it.
     */
    static JMCADObject find(JMCADDocument d, String id) {
        for (java.awt.Component c : d.getComponents())
            if (((JMCADObject) c).Id.equalsIgnoreCase(id)) return (JMCADObject) c;
        return null;
    }

    @Test
    void visualViewRunsTheCopyUntilItsDialogCloses() throws Exception {
        Support.open(j, Support.file("visual.jmcad", CHAIN));
        // Yes is set up before the visual button's question appears. The click is queued so the
        // test thread can keep polling.
        Support.press("Yes");
        SwingUtilities.invokeLater(j.b_visual::doClick);
        JMCADDocument copy = null;
        // Polls up to 300 rounds of 20 ms for the visual copy to exist and to be running.
        for (int i = 0; i < 300 && (copy == null || !copy.Document_isCalc()); i++) {
            Thread.sleep(20);
            copy = Support.get(j, "doc_visual");
        }
        assertTrue(copy.Document_isCalc());
        JDialog d = (JDialog) SwingUtilities.getWindowAncestor(copy);
        // Closing the dialog asks a question, answered No; the copy must then stop and the dialog
        // hide.
        Support.press("No");
        SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        for (int i = 0; i < 300 && (copy.Document_isCalc() || d.isShowing()); i++) Thread.sleep(20);
        assertFalse(copy.Document_isCalc());
        assertFalse(d.isShowing());
    }

    @Test
    void singleModeRunsTheModel() throws Exception {
        File f = Support.file("single.jmcad", CHAIN);
        j.dispose();
        try {
            // main runs here on the test thread. The showing JMCAD frame holds the document
            // directly as its content pane's first component.
            JMCAD.main(new String[] {"-single", f.getPath()});
            JMCAD s = null;
            for (Frame fr : Frame.getFrames()) if (fr instanceof JMCAD && fr.isShowing()) s = (JMCAD) fr;
            JMCADDocument d = (JMCADDocument) s.getContentPane().getComponent(0);
            assertTrue(d.Document_isCalc());
            Thread.sleep(300);
            // After 300 ms D's output is a number, so values have passed through the whole chain.
            assertFalse(Double.isNaN(find(d, "D").out[0]));
            Support.run(d, 0);
            s.dispose();
        } finally { JMCAD.isSingle = false; }
    }

    @Test
    void aGraphRunningBeforeItIsPaintedKeepsAThinTraceOverItsGrid() throws Exception {
        j.dispose();
        try {
            JMCADObject[] g = new JMCADObject[1];
            // As in -single mode the run starts as the window opens; the window's thread waits here
            // until calc_pre has made the plot, so nothing paints the graph before that.
            SwingUtilities.invokeAndWait(() -> {
                JMCAD.main(new String[] {"-single", new File(Support.home, "../../examples/demo.jmcad").getPath()});
                for (Frame fr : Frame.getFrames()) if (fr instanceof JMCAD && fr.isShowing()) g[0] = find((JMCADDocument) ((JMCAD) fr).getContentPane().getComponent(0), "Object3");
                for (int i = 0; i < 500 && Support.get2(g[0], "offscreen") == null; i++) Support.sleep(10);
            });
            Thread.sleep(1500);
            JMCADDocument d = (JMCADDocument) g[0].getParent();
            Support.run(d, 0);
            java.awt.image.BufferedImage img = Support.get(g[0], "offscreen");
            int blue = 0, grey = 0;
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++) {
                    if (img.getRGB(x, y) == java.awt.Color.BLUE.getRGB()) blue++;
                    if (img.getRGB(x, y) == java.awt.Color.GRAY.getRGB()) grey++;
                }
            // Blue trace pixels must exist but cover less than a third of the plot, with grey grid
            // pixels still visible.
            assertTrue(blue > 0 && blue < img.getWidth() * img.getHeight() / 3, "blue pixels: " + blue);
            assertTrue(grey > 0);
            SwingUtilities.getWindowAncestor(d).dispose();
        } finally { JMCAD.isSingle = false; }
    }

    @Test
    void windowMenuItemBringsItsFrameToTheFront() throws Exception {
        SwingUtilities.invokeAndWait(() -> { j.NewFrame(); j.NewFrame(); });
        JMenuBar bar = Support.get(j, "jMenuBar1");
        JMenu w = Support.get(j, "Menu_Window");
        // The Window menu is second from the end of the menu bar.
        assertSame(w, bar.getMenu(bar.getMenuCount() - 2));
        // Index 1 of getAllFrames is not the selected frame, as asserted. Clicking the second
        // Window item selects it, and that item's text ends with its title.
        JInternalFrame first = Support.desktop(j).getAllFrames()[1];
        assertNotSame(first, Support.desktop(j).getSelectedFrame());
        SwingUtilities.invokeAndWait(() -> w.getItem(1).doClick());
        assertSame(first, Support.desktop(j).getSelectedFrame());
        assertTrue(w.getItem(1).getText().endsWith(first.getTitle()));
    }

    @Test
    void eraseDropsLinksIntoErasedElementsSoTheSavedModelReopens() throws Exception {
        File f = Support.file("erase.jmcad", CHAIN);
        JMCADDocument d = Support.open(j, f);
        // Selecting B through its flag and erasing must also clear A's link into B; otherwise the
        // saved file would name a missing element.
        find(d, "B").isSelected = true;
        SwingUtilities.invokeAndWait(() -> { j.b_erase_actionPerformed(null); j.b_save_actionPerformed(null); });
        assertNull(find(d, "A").out_obj[0]);
        JMCADDocument r = JMCADDocument.Document_Open(f.getPath());
        assertNotNull(r);
        // Reopened, the model has three elements and the C to D link is intact.
        assertEquals(3, r.getComponentCount());
        assertSame(find(r, "D"), find(r, "C").out_obj[0]);
    }

    @Test
    void anEmptyModelKeepsItsSettings() throws Exception {
        SwingUtilities.invokeAndWait(j::NewFrame);
        JMCADDocument d = Support.doc(j);
        d.doc_name = "Test";
        d.time_sleep = 50;
        File f = new File(Support.models, "empty.jmcad");
        // A document with no elements still saves and reopens its name and its step delay.
        SwingUtilities.invokeAndWait(() -> d.Document_Save(f.getPath()));
        JMCADDocument r = JMCADDocument.Document_Open(f.getPath());
        assertEquals("Test", r.doc_name);
        assertEquals(50, r.time_sleep);
    }

    @Test
    void dragMovesAnElementByThePointersMotion() throws Exception {
        JMCADObject b = find(Support.open(j, Support.file("drag.jmcad", CHAIN)), "B");
        SwingUtilities.invokeAndWait(() -> {
            // Pointer positions are in B's own space, which moves with B. Pressing at 5,5 and
            // dragging to 10,8 moves B from 100,10 by 5,3 to 105,13. The next drag, at 10,7, is
            // 5,2 from the press point, which gives 110,15.
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 10, 8, 0, false, MouseEvent.BUTTON1));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 10, 7, 0, false, MouseEvent.BUTTON1));
        });
        assertEquals(new java.awt.Point(110, 15), b.getLocation());
    }

    @Test
    void aMaximisedFrameReopensMaximised() throws Exception {
        File f = Support.file("max.jmcad", CHAIN);
        Support.open(j, f);
        JInternalFrame fr = Support.desktop(j).getSelectedFrame();
        // The frame is maximised, saved and closed in one event-thread task. Reopening the file
        // builds a new frame that is maximised.
        SwingUtilities.invokeAndWait(() -> {
            try { fr.setMaximum(true); } catch (Exception e) { throw new RuntimeException(e); }
            j.b_save_actionPerformed(null);
            fr.dispose();
        });
        Support.open(j, f);
        assertTrue(Support.desktop(j).getSelectedFrame().isMaximum());
        assertNotSame(fr, Support.desktop(j).getSelectedFrame());
    }
}
