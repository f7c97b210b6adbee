/*
 * Runs device elements end to end in one program window shared by all tests. Each test writes
 * model and data files through Support, opens and runs the model for a time limit, and then checks
 * what reached a file, a pseudo-terminal peer or a plot's offscreen image. Port settings are
 * written before any test. The tests use fixed paths under /tmp, so they share state and need a
 * Unix-like system and the helper process the serial test starts.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Device elements on the stand-ins of stubs/ and Debian's libraries; the build sets their environment. */
class DevicesTest {
    static JMCAD j;

    @BeforeAll
    static void start() throws Exception {
        j = Support.window();
        // The ports RXTX lists, kept in the settings file and copied to the JVM as at start.
        Support.setting("gnu.io.rxtx.SerialPorts", "/tmp/jmcad-ttyA");
        Support.setting("gnu.io.rxtx.ParallelPorts", "/tmp/jmcad-lp0");
        // RXTX lists a port only if its file exists the first time it is used.
        Files.write(new File("/tmp/jmcad-lp0").toPath(), new byte[0]);
        // This copies the settings file into the system properties. It must come after both
        // settings and the port file are written, or the new port names would not be seen.
        new JMCADSystemProperties();
    }

    /**
     * Builds a model whose _filein reads the rows 65, 66 and 300 and sends OUT0 to the named input
     * of element P. The caller adds the P section itself.
     */
    static File sendThree(String id, String element) throws Exception {
        return Support.model(id + ".jmcad",
                "[F = _filein]\nfile_in = " + Support.file(id + ".txt", "65\n66\n300\n") + "\nout[0]{OUT0} = P " + element + "\n");
    }

    @AfterAll
    static void stop() { j.dispose(); }

    @Test
    void soundInRecordsTheCapturedFrames() throws Exception {
        // Builds 20000 frames, each a pair of little-endian 16-bit samples: 1000+k, then -1-k. The
        // extremes, 20999 and -20000, stay inside the short range.
        ByteBuffer b = ByteBuffer.allocate(4 * 20000).order(ByteOrder.LITTLE_ENDIAN);
        for (int k = 0; k < 20000; k++) b.putShort((short) (1000 + k)).putShort((short) (-1 - k));
        Files.write(new File("/tmp/jmcad-capture.raw").toPath(), b.array());
        File r = new File(Support.models, "soundin.out");
        File m = Support.model("soundin.jmcad",
                "[S = _soundin]\nout[0]{OUT0} = O IN0\nout[1]{OUT1} = O IN1\n",
                "[O = _fileout]\nfile_in = " + r + "\namount_in = 2\n");
        Support.run(Support.open(j, m), 300);
        List<double[]> rows = Support.rows(r);
        assertTrue(rows.size() > 5);
        // Row k must equal frame k, so the recording has to start at the first captured frame and
        // miss none.
        for (int k = 0; k < rows.size(); k++) assertArrayEquals(new double[] {1000 + k, -1 - k}, rows.get(k));
    }

    @Test
    void soundOutPlaysTheRowsSamples() throws Exception {
        File played = new File("/tmp/jmcad-playback.raw");
        played.delete();
        File m = Support.model("soundout.jmcad",
                "[F = _filein]\nfile_in = " + Support.file("soundout.txt", "1000\n2000\n-3\n") + "\nout[0]{OUT0} = P IN\n",
                "[P = _soundout]\n");
        Support.run(Support.open(j, m), 5000);
        // Polls for up to 100 × 20 ms = 2 s until the playback file exists and holds at least the
        // three samples' six bytes, since it may appear only after run returns.
        for (int i = 0; i < 100 && (!played.exists() || played.length() < 6); i++) Thread.sleep(20);
        byte[] bytes = Files.readAllBytes(played.toPath());
        assertArrayEquals(new byte[] {(byte) 0xE8, 3, (byte) 0xD0, 7, (byte) 0xFD, (byte) 0xFF}, java.util.Arrays.copyOf(bytes, 6));
    }

    @Test
    void serialSendsTheRowsLowBytesToThePeer() throws Exception {
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/tmp/jmcad-ttyA", "pty,raw,echo=0,link=/tmp/jmcad-ttyB").start();
        try {
            // Waits up to 250 × 20 ms = 5 s for the spawned process to create the peer link.
            for (int i = 0; i < 250 && !new File("/tmp/jmcad-ttyB").exists(); i++) Thread.sleep(20);
            java.io.FileInputStream peer = new java.io.FileInputStream("/tmp/jmcad-ttyB");
            File m = sendThree("serial", "TXD");
            // Rewrites the same serial.jmcad that m points to, appending a _dev_RS232 element on
            // the first link, so the opened model includes the port.
            Support.file("serial.jmcad", Support.read(m) + "\n[P = _dev_RS232]\nin[0]{TxD}\nPortName = /tmp/jmcad-ttyA\nBaudRate = 9600\n");
            JMCADDocument d = Support.open(j, m);
            Support.run(d, 5000);
            byte[] got = new byte[3];
            // read may return fewer bytes than asked, so the loop repeats until three have come.
            // The value 300 arrives as its low byte, 300 − 256 = 44.
            for (int n = 0; n < 3; ) n += peer.read(got, n, 3 - n);
            assertArrayEquals(new byte[] {65, 66, 44}, got);
            peer.close();

            // 1.5 stop bits and the parity after it are taken from the Properties dialog.
            JMCADObject p = (JMCADObject) d.getComponent(1);
            // edit is started on the event thread. This thread waits up to 500 × 20 ms for the
            // stop-bits box to show, sets both boxes on the event thread and then presses Ok.
            Thread t = new Thread(() -> {
                JComboBox<?> sb = Support.get2(p, "cb_sb"), parity = Support.get2(p, "cb_p");
                for (int i = 0; i < 500 && !sb.isShowing(); i++) Support.sleep(20);
                SwingUtilities.invokeLater(() -> { sb.setSelectedItem("1.5"); parity.setSelectedItem("EVEN"); });
                Support.click("Ok");
            });
            t.start();
            SwingUtilities.invokeLater(p::edit);
            t.join();
            // An empty invokeAndWait returns only after the event-thread tasks queued before it
            // have run, so the fields are read after Ok has been handled.
            SwingUtilities.invokeAndWait(() -> {});
            assertEquals(SerialPort.STOPBITS_1_5, (int) Support.get(p, "StopBits"));
            assertEquals("EVEN", Support.get(p, "Parity"));

            // A line the driver refuses is reported, and the port is let go at the end of the run.
            boolean[] shown = {false};
            Thread a = Support.acknowledge("Error!", shown);
            // The copy differs from m only in its BaudRate line.
            File refused = Support.file("serial2.jmcad", Support.read(m).replace("BaudRate = 9600", "BaudRate = 250000"));
            Support.run(Support.open(j, refused), 5000);
            a.join();
            assertTrue(shown[0]);
            assertFalse(CommPortIdentifier.getPortIdentifier("/tmp/jmcad-ttyA").isCurrentlyOwned());
        } finally { socat.destroy(); }
    }

    @Test
    void parallelWritesTheRowsLowBytesToThePort() throws Exception {
        File lp = new File("/tmp/jmcad-lp0");
        // Empties the port file so that only this run's bytes are compared.
        Files.write(lp.toPath(), new byte[0]);
        File m = sendThree("parallel", "IN");
        Support.file("parallel.jmcad", Support.read(m) + "\n[P = _dev_LPT]\nPortName = /tmp/jmcad-lp0\n");
        Support.run(Support.open(j, m), 5000);
        assertArrayEquals(new byte[] {65, 66, 44}, Files.readAllBytes(lp.toPath()));
    }

    /** The rows of the plot that hold a pixel of this colour. */
    static java.util.Set<Integer> rowsOf(JMCADObject plot, java.awt.Color c) throws Exception {
        java.awt.image.BufferedImage img = Support.get(plot, "offscreen");
        java.util.Set<Integer> rows = new java.util.TreeSet<>();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) == c.getRGB()) rows.add(y);
        return rows;
    }

    @Test
    void openClPlotsDrawTheTraceThroughTheKernel() throws Exception {
        // Two rows of three columns: OUT0 goes to G, OUT1 to S, and OUT2, which is 5 in both rows,
        // to FLAT.
        File data = Support.file("gpu.txt", "-2 -2 5\n-1 -1 5\n");
        JMCADDocument d = Support.open(j, Support.model("gpu.jmcad",
                "[F = _filein]\nfile_in = " + data + "\nout[0]{OUT0} = G IN\nout[1]{OUT1} = S IN\nout[2]{OUT2} = FLAT IN\n",
                "[G = _graph1_gpu]\nin[0]{IN}\n", "[S = _oscillograph_gpu]\nin[0]{IN}\n", "[FLAT = _oscillograph_gpu]\nin[0]{IN}\n"));
        Support.run(d, 5000);
        JMCADObject g = (JMCADObject) d.getComponent(1), s = (JMCADObject) d.getComponent(2);
        // joclinit must be true for both plot kinds, showing their kernel set-up ran.
        assertTrue((boolean) Support.get(g, "joclinit"));
        assertTrue((boolean) Support.get(s, "joclinit"));
        // The higher sample, -1, is drawn at the top of the graph.
        assertTrue(rowsOf(g, java.awt.Color.BLUE).contains(0));
        assertFalse(rowsOf(s, java.awt.Color.GREEN).isEmpty());
        // A flat signal is drawn too.
        assertFalse(rowsOf((JMCADObject) d.getComponent(3), java.awt.Color.GREEN).isEmpty());
    }
}
