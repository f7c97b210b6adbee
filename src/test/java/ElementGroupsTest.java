/*
 * Runs each group of elements through a real model in one shared window. record links the given
 * elements to successive inputs of a _fileout and returns its rows, and in builds a _filein
 * section that feeds text rows to the named pins. Each test then checks the recorded rows, or
 * element fields and plot pixels after the run. Support writes, opens and runs the models and
 * reads the results.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each element group run end to end in a model, as the program runs it. */
class ElementGroupsTest {
    static JMCAD j;

    @BeforeAll
    static void start() throws Exception { j = Support.window(); }

    @AfterAll
    static void stop() { j.dispose(); }

    /** A model of these elements, each linked to the next input of a recording _fileout. */
    static List<double[]> record(String name, long ms, String... elements) throws Exception {
        File r = new File(Support.models, name + ".out");
        String[] s = new String[elements.length + 1];
        // Element i's OUT goes to input i of O, so column i of each recorded row is element i's
        // value.
        for (int i = 0; i < elements.length; i++) s[i] = elements[i] + "\nout[0]{OUT} = O IN" + i + "\n";
        // amount_in equals the number of elements, so every linked input is recorded.
        s[elements.length] = "[O = _fileout]\nfile_in = " + r + "\namount_in = " + elements.length + "\n";
        Support.run(Support.open(j, Support.model(name + ".jmcad", s)), ms);
        return Support.rows(r);
    }

    static String in(String name, String rows, String... links) throws Exception {
        StringBuilder s = new StringBuilder("[F = _filein]\nfile_in = " + Support.file(name + ".txt", rows) + "\n");
        // Each link is "ID PIN". File column i feeds that pin through OUT i.
        for (int i = 0; i < links.length; i++) s.append("out[" + i + "]{OUT" + i + "} = " + links[i] + "\n");
        return s.toString();
    }

    @Test
    void timeElementsGiveTheRunsTimes() throws Exception {
        List<double[]> rows = record("time", 300, "[A = _t0]", "[B = _ti]", "[C = _ti_t0]", "[D = _dt]", "[E = _i]");
        assertTrue(rows.size() > 3);
        for (int k = 0; k < rows.size(); k++) {
            double[] r = rows.get(k);
            // t0 is the same in every row. Column 2 is ti − t0. Row k follows k+1 steps of at
            // least 5 ms each, so row 2 needs an elapsed time of at least 15 ms. dt is 5, and the
            // step index equals k.
            assertEquals(rows.get(0)[0], r[0]);
            assertEquals(r[1] - r[0], r[2]);
            assertTrue(r[2] >= 5 * (k + 1));
            assertEquals(5, r[3]);
            assertEquals(k, r[4]);
        }
    }

    @Test
    void wavesFollowTheirFormulasAtTheElapsedTime() throws Exception {
        List<double[]> rows = record("waves", 400, "[E = _ti_t0]", "[S = _sinusoidal_wave]", "[R = _rectangular_wave]", "[T = _trapezoidal_wave]",
                "[D = _rectangular_wave]\nd = 100000");
        assertTrue(rows.size() > 3);
        for (double[] r : rows) {
            double e = r[0];
            // The expected values use the default settings. For example, an elapsed time of 1000π
            // ms gives sin(2π)·10 = 0.
            assertEquals(Math.sin(e / 500) * 10, r[1], 1e-9);
            // The rectangle is 50 for the first 200 ms of each 500 ms period, so 700 ms (700 % 500
            // = 200) gives 50 and 701 ms gives 0.
            assertEquals(((long) e) % 500 <= 200 ? 50 : 0, r[2]);
            // The trapezoid's time lags by one 5 ms step and repeats every 1500 ms. For example,
            // an elapsed time of 105 gives t = 100, which lies on the 200 ms rise: 100·100/200 =
            // 50.
            double t = (e - 5) % 1500;
            assertEquals(t <= 200 ? 100 * t / 200 : t <= 800 ? 100 : t <= 1000 ? 100 * (1 - (t - 800) / 200) : 0, r[3], 1e-9);
            // Within its start delay the wave is 0.
            assertEquals(0, r[4]);
        }
    }

    @Test
    void mathematicsElementsCompute() throws Exception {
        File r = new File(Support.models, "math.out");
        String[] ids = {"EXP", "SQR", "CUBE", "ROOT", "POW", "HYP", "ROUND", "DIV", "INV", "RND", "SUM", "FUN"};
        String[] cls = {"_exp", "_sqr", "_sqr3", "_sqrt", "_pow", "_hypot", "_round", "_divide", "_invert", "_random", "_sums", "_function"};
        // With owner, this maps each of the 15 file columns to a pin. For example, columns 4 and 5
        // go to POW X and Y, and columns 9 and 10 go to DIV IN0 and IN1.
        String[] pins = {"IN", "X", "X", "X", "X", "Y", "X", "Y", "IN", "IN0", "IN1", "IN", "IN", "IN", "IN"};
        String[] targets = new String[15];
        int[] owner = {0, 1, 2, 3, 4, 4, 5, 5, 6, 7, 7, 8, 9, 10, 11};
        for (int i = 0; i < 15; i++) targets[i] = ids[owner[i]] + " " + pins[i];
        StringBuilder m = new StringBuilder(in("math", "2 4 2 9 2 3 3 4 2.5 7 2 2 1 2 6\n0 4 2 9 2 3 3 4 2.5 7 2 2 1 3 6\n", targets));
        for (int i = 0; i < 12; i++) m.append("\n[" + ids[i] + " = " + cls[i] + "]\nout[0]{OUT} = O IN" + i + "\n");
        m.append("\n[O = _fileout]\nfile_in = " + r + "\namount_in = 12\n");
        Support.run(Support.open(j, Support.model("math.jmcad", m.toString())), 5000);
        List<double[]> rows = Support.rows(r);
        double[] a = rows.get(0);
        // Row 0 traced: exp 2; 4² = 16; 2³ = 8; √9 = 3; 2³ = 8; hypot(3,4) = 5; round 2.5 = 3; 7/2
        // = 3.5; and the invert of 2 is −2.
        assertArrayEquals(new double[] {Math.exp(2), 16, 8, 3, 8, 5, 3, 3.5, -2}, java.util.Arrays.copyOf(a, 9), 1e-12);
        assertTrue(a[9] >= 0 && a[9] < 1);
        assertEquals(2, a[10]);
        assertEquals(6, a[11]);
        assertEquals(1, rows.get(1)[0]);
        // Row 1 has 0 for EXP, giving e⁰ = 1. SUM gets 3 after 2, and its output of 5 shows it
        // adds across steps.
        assertEquals(5, rows.get(1)[10]);
    }

    @Test
    void logicElementsChoose() throws Exception {
        File r = new File(Support.models, "logic.out");
        Support.run(Support.open(j, Support.model("logic.jmcad",
                in("logic", "Infinity 5 6 1 0\n0 5 6 1 1\n", "IF IN0", "IF IN1", "IF IN2", "X IN0", "X IN1"),
                "[IF = _if]\nout[0]{OUT} = O IN0\n", "[X = _xor]\nout[0]{OUT} = O IN1\n",
                "[O = _fileout]\nfile_in = " + r + "\namount_in = 2\n")), 5000);
        List<double[]> rows = Support.rows(r);
        // Row 0 sends Infinity, 5, 6 to IF and 1, 0 to X, and expects 5 and 1. Row 1 sends 0, 5, 6
        // and 1, 1, and expects 6 and 0.
        assertArrayEquals(new double[] {5, 1}, rows.get(0));
        assertArrayEquals(new double[] {6, 0}, rows.get(1));
    }

    @Test
    void controlsScaleAndSwitch() throws Exception {
        File r = new File(Support.models, "controls.out");
        File m = Support.model("controls.jmcad",
                in("controls", "2 1 2 3 1 2 3 4\n", "SC IN", "SI IN0", "SI IN1", "SO IN", "MI IN0", "MI IN1", "MI IN2", "MO IN"),
                "[SC = _control_scale_h]\nout[0]{OUT} = O IN0\n",
                "[SI = _control_selector_in]\nout[0]{OUT} = O IN1\n",
                "[SO = _control_selector_out]\nout[0]{OUT0} = O IN2\nout[1]{OUT1} = O IN3\n",
                "[MI = _control_selector_in_m]\nout[0]{OUT} = O IN4\n",
                "[MO = _control_selector_out_m]\nout[0]{OUT0} = O IN5\nout[1]{OUT1} = O IN6\nout[2]{OUT2} = O IN7\n",
                "[O = _fileout]\nfile_in = " + r + "\namount_in = 8\n");
        JMCADDocument d = Support.open(j, m);
        Support.run(d, 5000);
        double inf = Double.POSITIVE_INFINITY;
        // Before any change: SI gives IN0, SO and MO put their input on output 0 with infinity
        // elsewhere, and MI gives IN0.
        assertArrayEquals(new double[] {100, 1, 3, inf, 1, 4, inf, inf}, Support.rows(r).get(0));
        SwingUtilities.invokeAndWait(() -> {
            ((_control_scale_h) d.getComponent(1)).slider.setValue(30);
            // Components 2 to 5 are SI, SO, MI and MO, since F is component 0 and SC is component
            // 1. Each button is clicked once, on the event thread.
            for (int i = 2; i < 6; i++) ((AbstractButton) Support.get2(d.getComponent(i), "bt")).doClick();
        });
        Support.run(d, 5000);
        // After one click, each selector moves to its next input or output. SC's 60 matches input
        // 2 × slider 30.
        assertArrayEquals(new double[] {60, 2, inf, 3, 2, inf, 4, inf}, Support.rows(r).get(0));
    }

    static boolean drawn(Object plot, Color c) throws Exception {
        BufferedImage img = Support.get(plot, "offscreen");
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) == c.getRGB()) return true;
        return false;
    }

    @Test
    void displayElementsShowTheirInputs() throws Exception {
        JMCADDocument d = Support.open(j, Support.model("display.jmcad",
                in("display", "10 1\n20 2\n30 3\n40 4\n", "V IN", "M IN1"),
                "[V = _value]\nout[0]{OUT} = P IN\n", "[P = _progress_bar_h]\nout[0]{OUT} = G IN\n",
                "[G = _graph1]\nout[0]{OUT} = M IN0\n", "[M = _oscillograph_multi]\n",
                "[T = _text]\n", "[I = _image]\n"));
        Support.run(d, 5000);
        assertEquals(40, ((JMCADObject) d.getComponent(1)).out[0]);
        assertEquals(40, ((_progress_bar_h) d.getComponent(2)).progress_bar.getValue());
        assertTrue(drawn(d.getComponent(3), Color.BLUE));
        assertTrue(drawn(d.getComponent(4), Color.RED));
        assertEquals(7, d.getComponentCount());
    }
}
