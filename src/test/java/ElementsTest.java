/*
 * Checks single elements and their save-and-open round trip. in, el and pins build model text for
 * a _filein, element sections and saved input names, and out builds a recording _fileout. runFiles
 * opens the model file with Support.reopen before running it. Other tests fill the Properties
 * dialogs through Support.type and edit, then read private fields through Support.get. All tests
 * share one window made before the first.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ElementsTest {
    static JMCAD j;

    @BeforeAll
    static void start() throws Exception { j = Support.window(); }

    @AfterAll
    static void stop() { j.dispose(); }

    static String in(File data, String... links) {
        StringBuilder s = new StringBuilder("[F = _filein]\nfile_in = " + data + "\n");
        for (int i = 0; i < links.length; i++) s.append("out[" + i + "]{OUT" + i + "} = " + links[i] + "\n");
        return s.toString();
    }

    static String out(File rows, int n) {
        return "[O = _fileout]\nfile_in = " + rows + "\namount_in = " + n + "\n";
    }

    static String el(String id, String cls, String... lines) {
        // With no lines, the section is the header followed by an empty line.
        return "[" + id + " = " + cls + "]\n" + String.join("\n", lines) + "\n";
    }

    /** Input names as the program saves them: IN0(A), IN1(B), ... */
    static String pins(String... names) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < names.length; i++) s.append("in[" + i + "]{IN" + i + "(" + names[i] + ")}\n");
        // trim drops the final newline, so the result can be passed to el as a single line.
        return s.toString().trim();
    }

    static File data(String name, String text) throws Exception { return Support.file(name, text); }

    static File result(String name) { return new File(Support.models, name); }

    static List<double[]> runFiles(File model, File result) throws Exception {
        Support.run(Support.reopen(j, model), 5000);
        return Support.rows(result);
    }

    @Test
    void acosAndItsChildrenComputeWithTheSavedFactor() throws Exception {
        File r = result("trig.out");
        File m = Support.model("trig.jmcad",
                in(data("trig.txt", "0.25 0.25 0.25 0.25\n"), "A IN", "S IN", "C IN", "T IN"),
                el("A", "_acos", "k = 2", "out[0]{OUT} = O IN0"),
                el("S", "_sin", "k = 2", "out[0]{OUT} = O IN1"),
                el("C", "_cos", "k = 2", "out[0]{OUT} = O IN2"),
                el("T", "_tan", "k = 2", "out[0]{OUT} = O IN3"),
                out(r, 4));
        // Each input is 0.25 × k 2 = 0.5, so k must survive the save for all four elements.
        assertArrayEquals(new double[] {Math.acos(.5), Math.sin(.5), Math.cos(.5), Math.tan(.5)}, runFiles(m, r).get(0), 1e-12);
    }

    @Test
    void lessAndItsChildrenCompare() throws Exception {
        File r = result("less.out");
        File m = Support.model("less.jmcad",
                in(data("less.txt", "1 2 1 2 1 2\n2 1 2 2 2 2\n"), "L IN0", "L IN1", "E IN0", "E IN1", "U IN0", "U IN1"),
                el("L", "_less", "out[0]{OUT} = O IN0"),
                el("E", "_equally", "out[0]{OUT} = O IN1"),
                el("U", "_unequal", "out[0]{OUT} = O IN2"),
                out(r, 3));
        List<double[]> rows = runFiles(m, r);
        double inf = Double.POSITIVE_INFINITY;
        // Row 0 compares 1 and 2: L gives 1, E gives INFINITY and U gives 1. Row 1 compares 2 and
        // 1 for L, and 2 and 2 for E and U.
        assertArrayEquals(new double[] {1, inf, 1}, rows.get(0));
        assertArrayEquals(new double[] {inf, 2, inf}, rows.get(1));
    }

    @Test
    void constFeedsItsValueEachStep() throws Exception {
        File r = result("const.out");
        File m = Support.model("const.jmcad", el("K", "_const", "value = 3", "out[0]{OUT} = O IN0"), out(r, 1));
        JMCADDocument d = Support.reopen(j, m);
        Support.run(d, 300);
        List<double[]> rows = Support.rows(r);
        assertTrue(rows.size() > 3);
        // Every row is 3, so the saved value reached out[0] before the first step.
        for (double[] row : rows) assertEquals(3, row[0]);
    }

    @Test
    void generatorsUseTheirWiredInputs() throws Exception {
        File r = result("gen.out");
        File m = Support.model("gen.jmcad",
                in(data("gen.txt", "5 30 1 0 5 0 7 0.000001 0 1000000000 1 7\n6 30 1 0 5 0 7 0.000001 0 1000000000 1 7\n"),
                        "V IN", "DT IN", "SW IN0(A)", "SW IN1(B)", "SW IN2(C)", "SW IN3(D)",
                        "TW IN0(A)", "TW IN1(B)", "TW IN2(C)", "TW IN3(D)", "TW IN4(V)", "RW IN2(C)"),
                el("V", "_var", "out[0]{OUT} = O IN0"),
                el("DT", "_dt_control", "out[0]{OUT} = O IN1"),
                el("SW", "_sinusoidal_wave_control", pins("A", "B", "C", "D"), "out[0]{OUT} = O IN2"),
                el("TW", "_trapezoidal_wave_control", pins("A", "B", "C", "D", "V"), "out[0]{OUT} = O IN3"),
                el("RW", "_rectangular_wave_control", pins("A", "B", "C", "D"), "out[0]{OUT} = O IN4"),
                out(r, 5));
        JMCADDocument d = Support.reopen(j, m);
        Support.run(d, 5000);
        List<double[]> rows = Support.rows(r);
        assertEquals(2, rows.size());
        // Row 0 traced: V passes 5, DT passes 30, SW with inputs 1, 0, 5, 0 gives 5, and TW gives
        // 7. Only these four columns are compared.
        assertArrayEquals(new double[] {5, 30, 5, 7}, java.util.Arrays.copyOf(rows.get(0), 4));
        assertEquals(6, rows.get(1)[0]);
        // DT's input of 30 becomes the document's step delay.
        assertEquals(30, d.time_sleep);
        // The rectangular wave's value in row 1 may be either 7 or 0.
        assertTrue(rows.get(1)[4] == 7 || rows.get(1)[4] == 0);
    }

    @Test
    void sineAmplitudeSurvivesRuns() throws Exception {
        File m = Support.model("sw.jmcad", el("SW", "_sinusoidal_wave_control", "b = 20"));
        JMCADDocument d = Support.reopen(j, m);
        Support.run(d, 50);
        Support.run(d, 50);
        // The saved b of 20 stays at 20 after two runs.
        assertEquals(20.0, (double) Support.get(d.getComponent(0), "b"));
    }

    @Test
    void devInPutsOneDoublePerStep() throws Exception {
        File dev = new File(Support.models, "dev.bin");
        // DataOutputStream writes the two doubles big-endian, and each step should read one of
        // them.
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(dev))) { o.writeDouble(1.5); o.writeDouble(2.5); }
        File r = result("dev.out");
        File m = Support.model("dev.jmcad", el("D", "_dev_in", "device = " + dev, "out[0]{OUT} = O IN0"), out(r, 1));
        Support.run(Support.reopen(j, m), 200);
        List<double[]> rows = Support.rows(r);
        assertEquals(1.5, rows.get(0)[0]);
        assertEquals(2.5, rows.get(1)[0]);
    }

    @Test
    void fileInStopsAtTheEndAndFileOutKeepsOnlyTheLastRun() throws Exception {
        File r = result("files.out");
        // A comma, a space and a tab each separate the values in the three rows.
        File src = data("files.txt", "1,2\n3 4\n5\t6\n");
        File m = Support.model("files.jmcad", in(src, "O IN0", "O IN1"), out(r, 2));
        JMCADDocument d = Support.reopen(j, m);
        // The output count, 2, comes from the data file's columns before any run.
        assertEquals(2, ((JMCADObject) d.getComponent(0)).out.length);
        Support.run(d, 5000);
        assertEquals(3, Support.rows(r).size());
        Support.file("files.txt", "7 8\n");
        Support.run(d, 5000);
        List<double[]> rows = Support.rows(r);
        // The second run reads the new one-row file, and the result file holds only that run's
        // row.
        assertEquals(1, rows.size());
        assertArrayEquals(new double[] {7, 8}, rows.get(0));
    }

    @Test
    void functionComputesItsFormulaAfterSaveAndOpen() throws Exception {
        File r = result("function.out");
        File m = Support.model("function.jmcad",
                in(data("function.txt", "4 2\n9 -1\n0.25 8\n"), "FUN x", "FUN y"),
                el("FUN", "_function", "param = x y", "function = x*y+sqrt(x)", "out[0]{OUT} = O IN0"), out(r, 1));
        List<double[]> rows = runFiles(m, r);
        assertEquals(3, rows.size());
        // x*y+sqrt(x) traced: 4·2 + 2 = 10, 9·(−1) + 3 = −6, and 0.25·8 + 0.5 = 2.5.
        assertArrayEquals(new double[] {10, -6, 2.5}, new double[] {rows.get(0)[0], rows.get(1)[0], rows.get(2)[0]});
    }

    @Test
    void functionTypedInItsPropertiesIsReportedUnlessItCanBeRead() throws Exception {
        JMCADDocument d = Support.open(j, Support.model("function2.jmcad",
                el("A", "_const", "position = 0,0", "value = 3", "out[0]{OUT} = FUN x"),
                el("B", "_const", "position = 0,50", "value = 4", "out[0]{OUT} = FUN y"),
                el("FUN", "_function", "position = 150,0", "param = x y", "function = x", "out[0]{OUT} = V IN"),
                el("V", "_value", "position = 300,0")));
        JMCADObject fun = (JMCADObject) d.getComponent(2), v = (JMCADObject) d.getComponent(3);
        boolean[] shown = {false};
        Thread t = Support.acknowledge("Error!", shown);
        // "x*" is an incomplete formula and must raise the "Error!" dialog that t waits for.
        Support.type("Ok", "x, y", "x*");
        SwingUtilities.invokeAndWait(fun::edit);
        t.join();
        assertTrue(shown[0]);
        Support.type("Ok", "x, y", "x*y+1");
        SwingUtilities.invokeAndWait(fun::edit);
        Support.run(d, 200);
        // The constants 3 and 4 give 3·4 + 1 = 13 at V.
        assertEquals(13, v.out[0]);
    }

    @Test
    void aNewGraphStaysRealTimeAfterSaveAndOpen() throws Exception {
        File m = Support.model("rt.jmcad", el("G", "_graph1", "position = 0,0"));
        JMCADDocument d = Support.reopen(j, m);
        // isRt must still be true after the new graph is saved and opened again.
        assertTrue((boolean) Support.get(d.getComponent(0), "isRt"));
    }

    @Test
    void imageTakesTheFileNameTypedInItsProperties() throws Exception {
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(20, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(b, "png", new File(Support.models, "typed.png"));
        JMCADDocument d = Support.open(j, Support.model("image.jmcad", el("I", "_image", "position = 0,0")));
        JMCADObject img = (JMCADObject) d.getComponent(0);
        Support.type("Ok", "typed.png");
        SwingUtilities.invokeAndWait(img::edit);
        assertEquals("typed.png", Support.get(img, "image_file"));
        // The 20-pixel-wide image sets the element's width to 20.
        assertEquals(20, img.getWidth());

        File gone = Support.model("gone.jmcad", el("I", "_image", "position = 0,0", "image = gone.png"), el("V", "_value", "position = 0,50"));
        d = Support.openPastErrors(j, gone);
        assertEquals(gone.getPath(), d.getFileName());
        // With its image file missing, the model still opens with its path and both elements.
        assertEquals(2, d.getComponentCount());
    }
}
