/*
 * Checks that a language saved in the properties is used when the window builds its menus, and
 * that each Help button opens an editor pane with the matching page. The first test starts the
 * program through main on the event thread and finds its window among the showing frames. helpText
 * polls the showing components for a non-empty editor pane.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LanguageHelpTest {

    @Test
    void theSavedLanguageShowsRussianMenus() throws Exception {
        // The default locale and the language property are put back in finally, so later windows
        // build their menus in the usual language.
        Locale before = Locale.getDefault();
        JMCADSystemProperties.setProperty("jmcad.user.language", "ru");
        JMCAD j = null;
        try {
            SwingUtilities.invokeAndWait(() -> JMCAD.main(new String[0]));
            for (Frame f : Frame.getFrames()) if (f instanceof JMCAD && f.isShowing()) j = (JMCAD) f;
            JMenuBar bar = Support.get(j, "jMenuBar1");
            assertEquals("Файл", bar.getMenu(0).getText());
            assertEquals("Элементы", bar.getMenu(1).getText());
            assertEquals("Время", bar.getMenu(1).getItem(0).getText());
        } finally {
            Locale.setDefault(before);
            JMCADSystemProperties.setProperty("jmcad.user.language", "");
            if (j != null) j.dispose();
        }
    }

    static String helpText() throws Exception {
        // Polls for at most 250 rounds of 20 ms, about five seconds. Whitespace runs collapse to
        // one space so phrases split across lines still match. Returns an empty string if no pane
        // ever holds text.
        for (int i = 0; i < 250; i++) {
            for (Component c : Support.showing())
                if (c instanceof JEditorPane) {
                    javax.swing.text.Document doc = ((JEditorPane) c).getDocument();
                    String text = doc.getText(0, doc.getLength()).replaceAll("\\s+", " ");
                    if (text.trim().length() > 0) return text;
                }
            Thread.sleep(20);
        }
        return "";
    }

    @Test
    void helpButtonsShowTheirPages() throws Exception {
        JMCAD j = Support.window();
        try {
            JMCADDocument d = Support.open(j, Support.model("help.jmcad", "[X = _sqr]\n"));
            JMCADObject sqr = (JMCADObject) d.getComponent(0);
            Support.press("Help");
            SwingUtilities.invokeAndWait(sqr::edit);
            assertTrue(helpText().contains("Square"));
            // Every open dialog is disposed so the second helpText call cannot find the first help
            // page.
            for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof javax.swing.JDialog) w.dispose();
            Support.press("Help");
            SwingUtilities.invokeAndWait(d::setConfig);
            assertTrue(helpText().contains("Debug delay"));
        } finally { j.dispose(); }
    }
}
