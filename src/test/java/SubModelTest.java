/*
 * Checks that a _doc element loads inner.jmcad by bare name and computes through it. In that inner
 * model, _docin feeds _sqr, which passes through a _graph1 to _docout. Outer reads 2 and 3 through
 * _filein and writes the results with _fileout, so the run must yield 4 and 9.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class SubModelTest {

    @Test
    void aModelFromFileComputesThroughItsModel() throws Exception {
        Support.model("inner.jmcad",
                "[I = _docin]\nin[0]{X}\nout[0]{OUT} = S X\n",
                "[S = _sqr]\nin[0]{X}\nout[0]{OUT} = G IN\n",
                // A graph in a sub-model runs though it is never shown.
                "[G = _graph1]\nout[0]{OUT} = Q IN\n",
                "[Q = _docout]\nin[0]{IN}\nout[0]{Y}\n");
        File data = Support.file("outer.txt", "2\n3\n");
        File r = new File(Support.models, "outer.out");
        File outer = Support.model("outer.jmcad",
                "[F = _filein]\nfile_in = " + data + "\nout[0]{OUT0} = D X\n",
                "[D = _doc]\nmodel = inner.jmcad\nout[0]{Y} = O IN0\n",
                "[O = _fileout]\nfile_in = " + r + "\namount_in = 1\n");
        JMCAD j = Support.window();
        try {
            // Any "Error!" dialog raised while loading is acknowledged so that the model still
            // opens.
            JMCADDocument d = Support.openPastErrors(j, outer);
            // Component 1 is expected to have one input, matching the inner model's single in[0].
            assertEquals(1, ((JMCADObject) d.getComponent(1)).in.length);
            Support.run(d, 5000);
            List<double[]> rows = Support.rows(r);
            assertEquals(2, rows.size());
            // One row per input line: 2 squared gives 4 and 3 squared gives 9.
            assertEquals(4, rows.get(0)[0]);
            assertEquals(9, rows.get(1)[0]);
        } finally { j.dispose(); }
    }
}
