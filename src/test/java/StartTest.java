/*
 * Checks two things. First, the main window's element tree lists the underscore-prefixed entries
 * of the JMCAD.menu resource, in the same order. Its files tree shows the first model path folder
 * holding a freshly written model, and the log records the version. Second, a key written straight
 * into the properties file survives a later setProperty and is read back, and findFile resolves a
 * bare name by searching the model path folders.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.io.FileInputStream;

import javax.swing.JToggleButton;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void mainWindowListsEveryElementAndTheModelsOfTheModelPath() throws Exception {
        Support.file("listed.jmcad", "time_sleep = 10\n");
        JMCAD j = Support.window();
        try {
            List<String> tree = new ArrayList<>();
            DefaultMutableTreeNode root = Support.get(j, "root_node_tree_menu");
            // The root's children are groups and each group's children wrap a JToggleButton, so
            // this flattens the elements group by group, keeping their order.
            for (int g = 0; g < root.getChildCount(); g++)
                for (int e = 0; e < root.getChildAt(g).getChildCount(); e++)
                    tree.add(((JToggleButton) ((DefaultMutableTreeNode) root.getChildAt(g).getChildAt(e)).getUserObject()).getActionCommand());
            List<String> menu = new ArrayList<>();
            // Element lines in the menu resource begin with "_" and their first space-separated
            // word is the element name.
            for (String l : new String(JMCAD.class.getResourceAsStream("JMCAD.menu").readAllBytes()).split("\n"))
                if (l.startsWith("_")) menu.add(l.split(" ")[0]);
            assertEquals(58, menu.size());
            // List equality also checks order, so tree and menu must agree position by position.
            assertEquals(menu, tree);

            DefaultMutableTreeNode files = Support.get(j, "root_node_files");
            // Support puts the models folder first in jmcad.model.path, so it is expected as the
            // first child.
            assertEquals(Support.models.getPath(), files.getChildAt(0).toString());
            assertTrue(files.getChildAt(0).toString().length() > 0);
            assertTrue(java.util.Collections.list(files.getChildAt(0).children()).toString().contains("listed"));
            assertTrue(Support.read(new File(Support.home, ".jmcad/jmcad.log")).contains(JMCAD.VERSION));
        } finally { j.dispose(); }
    }

    @Test
    void settingsAreStoredInTheFileAndModelsAreFoundByBareName() throws Exception {
        JMCADSystemProperties.setProperty("test.key", "one");
        Properties p = new Properties();
        p.load(new FileInputStream(JMCADSystemProperties.jmcad_properties));
        p.setProperty("other.key", "kept");
        p.store(new java.io.FileOutputStream(JMCADSystemProperties.jmcad_properties), null);
        JMCADSystemProperties.setProperty("test.key", "two");
        assertEquals("two", JMCADSystemProperties.getProperty("test.key"));
        assertEquals("kept", JMCADSystemProperties.getProperty("other.key"));
        assertNull(JMCADSystemProperties.getProperty("no.such.key"));

        File f = new File(Support.other, "found.jmcad");
        f.createNewFile();
        // found.jmcad exists only in Support.other, the second path folder, so the lookup must go
        // past the first folder.
        assertEquals(f.getPath(), JMCADSystemProperties.findFile("found.jmcad"));
        assertNull(JMCADSystemProperties.findFile("missing.jmcad"));
    }
}
