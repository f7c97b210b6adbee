/*
 * Holds one model as a Swing panel whose child components are the model's objects, and it runs,
 * draws, saves and loads that model. Mouse handlers place an object queued by Document_Add_Object,
 * pan every object together on drag and open the settings dialog on double click. Document_Calc
 * starts a low-priority thread that primes all objects, drives the generator objects step by step
 * until the shared isCalc flag is cleared, then finishes all objects. Document_Save writes a
 * line-based header followed by each object's own text. Document_Open reads that format back,
 * opens nested models and turns saved link text into object references, which paint draws as
 * routed lines.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The loops below cast every child component to JMCADObject, so only such objects may be added to
 * this panel. Anything else makes calculation, saving, painting and mode switching throw
 * ClassCastException.
 */
public class JMCADDocument extends JPanel {

    // Document
    public String doc_name = "";
    public String doc_autor = "";
    public String doc_info = "";
    /**
     * isDebug makes the calculation pause and highlight each generator as it runs. isVisual
     * switches between the wiring view and the visual view, which hides objects not marked
     * isVisual.
     */
    private boolean isDebug = false;
    private boolean isVisual = false;
    /**
     * Path of the last saved or opened file. It stays null until then, and the calculation logs
     * print it as an empty string.
     */
    private String file_name = null;

    /**
     * Last mouse position seen by a press or a drag. The drag handler moves objects by the
     * difference from it, so it must be updated on every press and every drag.
     */
    private int x = 0;
    private int y = 0;

    public JMCADDocument() {

        try {
            // The null layout keeps each object at the coordinates given by setLocation, which
            // placing, panning, visual mode and paint all rely on.
            setLayout(null);
            setBackground(Color.white);

            // Repainting on resize redraws the link lines from paint over the new area.
            addComponentListener(new ComponentAdapter() {

                @Override
                public void componentResized(ComponentEvent e) {
                    JMCADDocument.this.repaint();
                }
            });

            addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    // A queued object is placed with its top-left corner at the press point and
                    // gets an Id built from the current time in milliseconds.
                    if (addObject != null) {
                        JMCADObject obj = (JMCADObject) addObject;
                        obj.setLocation(e.getX(), e.getY());
                        obj.Id = "Object" + (new Date()).getTime();
                        add(obj);

                        // Clearing the queue turns later presses back into plain clicks until
                        // Document_Add_Object is called again.
                        addObject = null;
                        //activate b_select button
                        getJMCAD().b_select.setSelected(true);
                        getJMCAD().tree_menu.clearSelection();
                        repaint();
                        validate();
                    }
                    // Recorded on every press, whether or not an object was placed, as the
                    // baseline for the first drag delta.
                    x = e.getX();
                    y = e.getY();
                }

                public void mouseReleased(MouseEvent e) {
                    JMCADDocument.this.repaint();
                    JMCADDocument.this.validate();
                }

                public void mouseClicked(MouseEvent e) {
                        //double click left mouse
                        if (e.getClickCount() == 2) {
                            // A double click on the panel opens the model settings dialog.
                            JMCADDocument.this.setConfig();
                        }
                }
            });

            // Panning is installed only when JMCAD.isSingle is false, so in that mode background
            // drags do nothing.
            if (!JMCAD.isSingle) {
                addMouseMotionListener(new MouseMotionAdapter() {

                    public void mouseDragged(MouseEvent e) {
                        Component[] comp = getComponents();

                        for (int i = 0; i < comp.length; i++) {
                            // Each object moves by the mouse delta since the last event. For
                            // example, a press at (100,100) then a drag to (110,95) shifts every
                            // object 10 px right and 5 px up.
                            comp[i].setLocation(comp[i].getLocation().x - x + e.getX(),
                                                comp[i].getLocation().y - y + e.getY());
                        }

                        // Updating the baseline after each move keeps the deltas incremental.
                        // Without it, every event would add the whole distance from the press
                        // point again.
                        x = e.getX();
                        y = e.getY();
                        JMCADDocument.this.repaint();
                        JMCADDocument.this.validate();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // object waiting to be placed at the next mouse press
    private Object addObject;

    /**
     * Only queues the object; it joins the panel on the next mouse press. A second call before
     * then replaces the queued object.
     */
    public void Document_Add_Object(Object obj) {
        addObject = obj;
    }

    /**
     * Shared between the UI thread and the calculation thread. It is set true to run, and cleared
     * by Document_Calc_Stop, by a second Document_Calc call or by the thread itself when it
     * finishes.
     */
    private boolean isCalc = false;
    /**
     * Wall-clock milliseconds at the start and end of the last run. time_current holds the time of
     * the current step.
     */
    public long time_from = 0;
    public long time_to = 0;
    /**
     * Milliseconds slept before each calculation step, also passed to each generator's start; 0 or
     * less skips the sleep.
     */
    public long time_sleep = 10;
    public long time_current = 0;
    /**
     * Pause in ms after each generator and after each full step while debug mode is on.
     */
    public long time_debug = 500;
    /**
     * Saved frame bounds and maximized flags for the wiring and visual views. This class only
     * stores, saves and loads them.
     */
    public int window_x = 0;
    public int window_y = 0;
    public int window_w = 500;
    public int window_h = 400;
    public int window_visual_x = 0;
    public int window_visual_y = 0;
    public int window_visual_w = 0;
    public int window_visual_h = 0;
    public boolean window_max = false;
    public boolean window_visual_max = false;

    /**
     * Only clears the flag. The thread notices it at its next check, between generators or between
     * steps, then calls calc_post on every object and resets the buttons itself.
     */
    public void Document_Calc_Stop() {
        isCalc = false;

    }

    /**
     * Thread of the most recently started run; it is only assigned here.
     */
    private Thread tsolve;

    /**
     * Acts as a toggle: a call during a run stops it, and a call while idle starts a new one.
     */
    public void Document_Calc() {
        if (isCalc) {
            System.out.println("*** Interrupted Calc *** " + ((file_name == null) ? "" : file_name));
            // Only the flag is cleared here. The running thread still completes its loop, calls
            // calc_post and resets the buttons again.
            isCalc = false;
            
			//stop Calc
            getJMCAD().b_start.setSelected(false);
            getJMCAD().reset_menu();
            
            return;
        } else {
            isCalc = true;
            
			//start Calc
            getJMCAD().b_start.setSelected(true);
            getJMCAD().reset_menu();
            
            tsolve = new Thread() {
                // Field initializers run when the thread object is built on the calling thread, so
                // the object list is a snapshot taken at start. Objects added during the run are
                // not calculated.
                Component[] comp = getComponents();
                Component[] comp_gen;
                int comp_count = 0;

                public void run() {
					//sort Generators
                    for (int i = 0; i < comp.length; i++) {
                        // Two passes, first counting and then filling, size the generator array
                        // exactly. Only generators are called in the step loop.
                        if (((JMCADObject) comp[i]).isGeneranor) {
                            comp_count++;
                        }
                    }
                    comp_gen = new Component[comp_count];
                    comp_count = 0;
                    for (int i = 0; i < comp.length; i++) {
                        if (((JMCADObject) comp[i]).isGeneranor) {
                            comp_gen[comp_count] = comp[i];
                            comp_count++;
                        }
                    }
                    
                    // Set once per run and passed unchanged to every start call, so each step
                    // hands over both the run start and the step time.
                    time_from = System.currentTimeMillis();
                    
					// before Calc
                    for (int i = 0; i < comp.length; i++) {
                        JMCADObject jmcadobj = (JMCADObject) comp[i];
                        for (int j = 0; j < jmcadobj.in.length; j++) {
                            // Every input is set to NaN before calc_pre, so no value from an
                            // earlier run stays in the inputs.
                            jmcadobj.in[j] = Double.NaN;
                        }
                        jmcadobj.calc_pre();
                    }
                    //Start
                    while (isCalc) {
                        // With time_sleep at 10, each step waits about 10 ms before its generators
                        // run. An interrupt during the sleep is ignored.
                        if (time_sleep > 0) {
                            try {
                                Thread.sleep(time_sleep);
                            } catch (Exception e) {
                            }
                        }
                        time_current = System.currentTimeMillis();
                        for (int i = 0; i < comp_gen.length; i++) {
                            // Checked before each generator, so a stop request ends the step
                            // without calling the remaining generators.
                            if (!isCalc) {
                                break;
                            }
                            ((JMCADObject) comp_gen[i]).start(time_from, time_current, time_sleep);
                            
                            // In debug mode the generator just started is marked selected and
                            // repainted, then the thread waits time_debug ms. With 3 generators,
                            // time_debug 500 and time_sleep 10, one step lasts about 2 s including
                            // the pause below.
                            if (Document_isDebug()) {
                                ((JMCADObject) comp_gen[i]).isSelected = true;
                                ((JMCADObject) comp_gen[i]).repaint();

                                try {
                                    Thread.sleep(time_debug);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // After a full debug step every highlight is cleared, so the next step
                        // starts from an unmarked diagram.
                        if (Document_isDebug()) {
                            //clear all nodes
                            Document_Clear_Selected();

                            //Debug Delay
                            try {
                                Thread.sleep(time_debug);
                            } catch (Exception e) {
                            }
                        }
                    }
                    
					//after Calc 
                    for (int i = 0; i < comp.length; i++) {
                        ((JMCADObject) comp[i]).calc_post();
                    }

                    //stop Calc
                    getJMCAD().b_start.setSelected(false);
                    getJMCAD().reset_menu();
                    
                    // time_to minus time_from is the run length; for example, 1000 and 4500 give a
                    // Calc Time of 3500 ms.
                    time_to = System.currentTimeMillis();
                    System.out.println("Stop Time:\t" + time_to + " ms (" + ((file_name == null) ? "" : file_name) + ")");
                    System.out.println("Calc Time:\t" + (time_to - time_from) + " ms (" + ((file_name == null) ? "" : file_name) + ")");
                    System.out.println("*** End Calc *** " + ((file_name == null) ? "" : file_name));
                    // Cleared again at the end, so that a later Document_Calc call starts a new
                    // run instead of taking the stop branch.
                    isCalc = false;
                }
            };
            
            //set Priority
            tsolve.setPriority(Thread.MIN_PRIORITY);
            
            //start Calc thread
            tsolve.start();
            
            //console
            System.out.println("\n\n*** Start Calc *** " + ((file_name == null) ? "" : file_name));
            System.out.println("Start Time:\t" + time_from + " ms (" + ((file_name == null) ? "" : file_name) + ")");
            
        }
    }

    /**
     * Clears the selection and the pin highlights of every object.
     */
    public void Document_Clear_Selected() {
        Component[] comp = getComponents();
        for (int j = 0; j < comp.length; j++) {
            JMCADObject JMCADO = (JMCADObject) comp[j];
            JMCADO.isSelected = false;
            JMCADO.clear_in();
            JMCADO.clear_out();
            JMCADO.repaint();
        }
        repaint();
    }

    public boolean Document_isCalc() {
        return isCalc;
    }

    public boolean Document_isDebug() {
        return isDebug;
    }

    public void Document_setDebug(boolean debug) {
        this.isDebug = debug;

        //clear all nodes
        Document_Clear_Selected();
    }

    public boolean Document_isVisual() {
        return isVisual;
    }

    /**
     * Switching modes clears the selection and pin highlights through Document_Clear_Selected.
     */
    public void Document_setVisual(boolean visual) {
        this.isVisual = visual;

        Component[] comp = getComponents();
        Color cl = (new JPanel()).getBackground();
        for (int i = 0; i < comp.length; i++) {
            JMCADObject obj = (JMCADObject) comp[i];
            // Objects not marked isVisual are hidden in visual mode and shown again in wiring
            // mode.
            if (!obj.isVisual) {
                obj.setVisible(!visual);
            } else {

                // Visual objects take this branch whatever the new mode. len adds 10 px of width
                // for each side that has pins: an object with inputs and outputs and size_visual_w
                // 80 becomes 100 px wide, and one with only outputs becomes 90 px.
                int len = 0;
                if (obj.in.length > 0) {
                    len += 10;
                }
                if (obj.out.length > 0) {
                    len += 10;
                }

                // Both pin panels are emptied. Each panel, the centre panel and all children then
                // take the default panel background read from a fresh JPanel.
                obj.panel_in.removeAll();
                obj.panel_out.removeAll();
                obj.panel_in.setBackground(cl);
                obj.panel_out.setBackground(cl);
                obj.panel_c.setBackground(cl);

                Component[] c = obj.panel_c.getComponents();
                for (int j = 0; j < c.length; j++) {
                    c[j].setBackground(cl);
                }

                c = obj.getComponents();
                for (int j = 0; j < c.length; j++) {
                    c[j].setBackground(cl);
                }

                obj.setBackground(cl);

                // The object moves to its stored visual position. w and h take the visual size
                // without the pin allowance.
                obj.setLocation(obj.position_visual_x, obj.position_visual_y);
                obj.w = obj.size_visual_w;
                obj.h = obj.size_visual_h;
                obj.setSize(obj.size_visual_w + len, obj.size_visual_h);
            }
        }
        setBackground(cl);
        //clear all nodes
        Document_Clear_Selected();
    }

    /**
     * Saves to the current file name, which must already be set, because the overload calls
     * endsWith on it.
     */
    public String Document_Save() {

        return Document_Save(getFileName());
    }

    public String Document_Save(String file) {
        // A name without the extension gets it appended, so "model" becomes "model.jmcad", and
        // setFileName later stores the extended name.
        if (!file.endsWith(".jmcad")) {
            file = file + ".jmcad";
        }

        File f = new File(file);
        System.out.println("Save model - " + f.getAbsolutePath());
        // The old file is deleted and the new one is truncated to length 0, so no tail of a longer
        // earlier save remains.
        f.delete();

        try {
            RandomAccessFile fout = new RandomAccessFile(file, "rw");
            fout.setLength(0);
            Component[] arr_obj = getComponents();

            // Header lines are "key = value" pairs, one per line, in the form that Document_Open
            // splits on spaces, tabs and equals signs.
            fout.writeBytes("time_sleep = " + time_sleep + "\n");
            fout.writeBytes("window_bounds = " + window_x + " " + window_y + " " + window_w + " " + window_h + "\n");
            fout.writeBytes("window_visual_bounds = " + window_visual_x + " " + window_visual_y + " " + window_visual_w + " " + window_visual_h + "\n");
            fout.writeBytes("window_maximum = " + window_max + "\n");
            fout.writeBytes("window_visual_maximum = " + window_visual_max + "\n");
            fout.writeBytes("debug = " + Document_isDebug() + "\n");
            fout.writeBytes("time_debug = " + time_debug + "\n");
            // writeBytes keeps only the low byte of each char. The text is therefore encoded to
            // Cp1251 bytes first, and those bytes become ISO8859_1 chars, one char per byte;
            // Document_Open reverses this.
            fout.writeBytes("name = " + new String(doc_name.getBytes("Cp1251"), "ISO8859_1") + "\n");
            fout.writeBytes("autor = " + new String(doc_autor.getBytes("Cp1251"), "ISO8859_1") + "\n");
            // Newlines in info become spaces because the file is read line by line, and a second
            // line would be read as a separate key. The extra newline leaves a blank line before
            // the objects.
            fout.writeBytes("info = " + new String(doc_info.replace('\n', ' ').getBytes("Cp1251"), "ISO8859_1") + "\n\n");


            // Each object writes its own section, followed by a blank separator line.
            // Document_Open handles a section as an object only when it starts with a "[" line.
            for (int i = 0; i < arr_obj.length; i++) {
                ((JMCADObject) arr_obj[i]).write(fout);
                fout.writeBytes("\n");
            }

            fout.close();
        } catch (Exception ie) {
            // A write failure is shown to the user. The code below still runs, so the name is set
            // and returned either way.
            error(ie);
        }

        // setFileName also retitles the enclosing internal frame, so this panel must sit inside a
        // JInternalFrame when saving.
        setFileName(file);

        return getFileName();
    }

    /**
     * Models opened for this document's _doc objects, in file order.
     */
    private Vector<JMCADDocument> sub_doc = new Vector<JMCADDocument>();

    public static JMCADDocument Document_Open(String st_path) {
        // A fresh document is built for each open, so each nested open through a _doc object gets
        // its own.
        JMCADDocument doc = new JMCADDocument();
        doc.sub_doc.removeAllElements();

        try {

            // When findFile cannot resolve the path, an empty document is returned rather than
            // null.
            st_path = JMCADSystemProperties.findFile(st_path);
            if (st_path == null) {
                return doc;
            }

            RandomAccessFile fin = new RandomAccessFile(st_path, "r");

            // st_obj collects the lines of the current section: the header before the first "["
            // line, then one section per object. A section is handled only when the next "[" line
            // or the end of the file arrives.
            String st_obj = null;
            String st;
            doc.doc_name = "";
            doc.file_name = st_path;
            while ((st = fin.readLine()) != null) {
                if (st.startsWith("[")) {
                    if ((st_obj != null) && (st_obj.startsWith("["))) {

                        // The delimiters split the section's first line, so "[Object42 Gain]"
                        // gives Id "Object42" and class name "Gain".
                        StringTokenizer stt = new StringTokenizer(st_obj, "[] =\t");
                        String st_Id = stt.nextToken();
                        String st_class_name = stt.nextToken();

                        JMCADObject obj = newObject(st_class_name);


                        // The Id from the file replaces any default, so the links saved against it
                        // can be resolved below.
                        obj.Id = st_Id;

                        if (doc.Document_isVisual()) {
                            obj.setVisible(obj.isVisual);
                        }

                        // parse receives the whole section text, including its first "[" line.
                        obj.parse(st_obj);
                        doc.add(obj);

                        if (st_class_name.equals("_doc")) {
                            // A _doc object opens its referenced model recursively; the _doc computes
                            // through it, and sub_doc keeps it too.
                            doc.sub_doc.add(((_doc) obj).model = JMCADDocument.Document_Open(((_doc) obj).file_name));
                        }
                    } else if (st_obj != null) {
                        // A section that does not start with "[" is the header. Its first line was
                        // appended to a null st_obj, so the text starts with a "null" line, which
                        // matches no key and is skipped.
                        StringTokenizer stt = new StringTokenizer(st_obj, "\n");
                        while (stt.hasMoreTokens()) {
                            try {
                                String stl = stt.nextToken();
                                stl = stl.trim();
                                if (stl.length() == 0) {
                                    continue;
                                }
                                // Splitting on spaces, tabs and "=" turns "window_bounds = 10 20
                                // 500 400" into the key and four numbers, read as x, y, w, h. A
                                // missing number throws, and the open returns null.
                                StringTokenizer stt0 = new StringTokenizer(stl, " =\t");
                                String st0 = stt0.nextToken();
                                if (st0.equalsIgnoreCase("time_sleep")) {
                                    doc.time_sleep = Integer.parseInt(stt0.nextToken());
                                } else if (st0.equalsIgnoreCase("window_bounds")) {
                                    doc.window_x = Integer.parseInt(stt0.nextToken());
                                    doc.window_y = Integer.parseInt(stt0.nextToken());
                                    doc.window_w = Integer.parseInt(stt0.nextToken());
                                    doc.window_h = Integer.parseInt(stt0.nextToken());
                                } else if (st0.equalsIgnoreCase("window_visual_bounds")) {
                                    doc.window_visual_x = Integer.parseInt(stt0.nextToken());
                                    doc.window_visual_y = Integer.parseInt(stt0.nextToken());
                                    doc.window_visual_w = Integer.parseInt(stt0.nextToken());
                                    doc.window_visual_h = Integer.parseInt(stt0.nextToken());
                                } else if (st0.equalsIgnoreCase("debug")) {
                                    doc.Document_setDebug(Boolean.parseBoolean(stt0.nextToken()));
                                } else if (st0.equalsIgnoreCase("time_debug")) {
                                    doc.time_debug = Integer.parseInt(stt0.nextToken());
                                } else if (st0.equalsIgnoreCase("window_maximum")) {
                                    doc.window_max = Boolean.parseBoolean(stt0.nextToken());
                                } else if (st0.equalsIgnoreCase("window_visual_maximum")) {
                                    doc.window_visual_max = Boolean.parseBoolean(stt0.nextToken());
                                } else if (st0.equalsIgnoreCase("name")) {
                                    // nextToken with an empty delimiter set returns the rest of
                                    // the line, such as " = My model". The text after the first
                                    // "=" is trimmed to "My model", then its chars are taken back
                                    // as bytes and decoded as Cp1251, undoing the save encoding.
                                    doc.doc_name = stt0.nextToken("");

                                    doc.doc_name = new String(doc.doc_name.substring(doc.doc_name.indexOf("=") + 1).trim().getBytes("ISO8859_1"), "Cp1251");
                                } else if (st0.equalsIgnoreCase("autor")) {
                                    doc.doc_autor = stt0.nextToken("");
                                    doc.doc_autor = new String(doc.doc_autor.substring(doc.doc_autor.indexOf("=") + 1).trim().getBytes("ISO8859_1"), "Cp1251");
                                } else if (st0.equalsIgnoreCase("info")) {
                                    doc.doc_info = stt0.nextToken("");
                                    doc.doc_info = new String(doc.doc_info.substring(doc.doc_info.indexOf("=") + 1).trim().getBytes("ISO8859_1"), "Cp1251");
                                }
                            } catch (Exception e) {
                                // Any malformed header line abandons the whole open with null
                                // rather than a partial document.
                                return null;
                            }
                        }
                    }
                    // Every "[" line starts a new section once the previous one has been handled.
                    st_obj = st;
                } else {
                    // Lines before the first "[" line, or inside a section, are appended with
                    // their line breaks kept for the parsers.
                    st_obj += "\n" + st;
                }
            }
            fin.close();

            // The last section has no following "[" line to flush it, so it is handled here: an
            // object when it is a "[...]" section, else the header of a model with no objects.
            if (st_obj != null && st_obj.startsWith("[")) {
                StringTokenizer stt = new StringTokenizer(st_obj, "[] =\t");
                String st_Id = stt.nextToken();
                String st_class_name = stt.nextToken();

                JMCADObject obj = newObject(st_class_name);


                obj.Id = st_Id;

                if (doc.Document_isVisual()) {
                    obj.setVisible(obj.isVisual);
                }

                obj.parse(st_obj);
                doc.add(obj);
                if (st_class_name.equals("_doc")) {
                    doc.sub_doc.add(((_doc) obj).model = JMCADDocument.Document_Open(((_doc) obj).file_name));
                }
            } else if (st_obj != null) {
                StringTokenizer stt = new StringTokenizer(st_obj, "\n");
                while (stt.hasMoreTokens()) {
                    try {
                        String stl = stt.nextToken();
                        stl = stl.trim();
                        if (stl.length() == 0) {
                            continue;
                        }
                        StringTokenizer stt0 = new StringTokenizer(stl, " =\t");
                        String st0 = stt0.nextToken();
                        if (st0.equalsIgnoreCase("time_sleep")) {
                            doc.time_sleep = Integer.parseInt(stt0.nextToken());
                        } else if (st0.equalsIgnoreCase("window_bounds")) {
                            doc.window_x = Integer.parseInt(stt0.nextToken());
                            doc.window_y = Integer.parseInt(stt0.nextToken());
                            doc.window_w = Integer.parseInt(stt0.nextToken());
                            doc.window_h = Integer.parseInt(stt0.nextToken());
                        } else if (st0.equalsIgnoreCase("window_visual_bounds")) {
                            doc.window_visual_x = Integer.parseInt(stt0.nextToken());
                            doc.window_visual_y = Integer.parseInt(stt0.nextToken());
                            doc.window_visual_w = Integer.parseInt(stt0.nextToken());
                            doc.window_visual_h = Integer.parseInt(stt0.nextToken());
                        } else if (st0.equalsIgnoreCase("debug")) {
                            doc.Document_setDebug(Boolean.parseBoolean(stt0.nextToken()));
                        } else if (st0.equalsIgnoreCase("time_debug")) {
                            doc.time_debug = Integer.parseInt(stt0.nextToken());
                        } else if (st0.equalsIgnoreCase("window_maximum")) {
                            doc.window_max = Boolean.parseBoolean(stt0.nextToken());
                        } else if (st0.equalsIgnoreCase("name")) {
                            doc.doc_name = stt0.nextToken("");

                            doc.doc_name = new String(doc.doc_name.substring(doc.doc_name.indexOf("=") + 1).trim().getBytes("ISO8859_1"), "Cp1251");
                        } else if (st0.equalsIgnoreCase("autor")) {
                            doc.doc_autor = stt0.nextToken("");
                            doc.doc_autor = new String(doc.doc_autor.substring(doc.doc_autor.indexOf("=") + 1).trim().getBytes("ISO8859_1"), "Cp1251");
                        } else if (st0.equalsIgnoreCase("info")) {
                            doc.doc_info = stt0.nextToken("");
                            doc.doc_info = new String(doc.doc_info.substring(doc.doc_info.indexOf("=") + 1).trim().getBytes("ISO8859_1"), "Cp1251");
                        }
                    } catch (Exception e) {
                        return null;
                    }
                }
            }

            
                 // Console report for each nested model: its owner's path, its own path and how
                 // many objects it holds.
                 for (int i = 0; i < doc.sub_doc.size(); i++) {
            System.out.println("---" + i + "---");
            System.out.println("Doc = " + doc.file_name);
            System.out.println("Doc Sub = " + doc.sub_doc.elementAt(i).file_name);
            System.out.println("Doc Sub Length = " + doc.sub_doc.elementAt(i).getComponents().length);
            System.out.println("---" + i + "---");
        }
             

            // The objects are copied into a typed array once, so the link pass can match Ids
            // without casting inside its loops.
            Component[] comp = doc.getComponents();
            JMCADObject[] obj = new JMCADObject[comp.length];
            for (int i = 0; i < comp.length; i++) {
                obj[i] = (JMCADObject) comp[i];
            }

            // resolve "Id input" link references into objects and input indices
            for (int i = 0; i < obj.length; i++) {
                // After parse, a non-null out_obj entry holds link text in "Id input" form, such
                // as "OBJECT42 X". It is replaced in place by the target object, and out_obj_index
                // gets that input's position.
                Object[] out_obj = obj[i].out_obj;
                for (int j = 0; j < out_obj.length; j++) {
                    try {
                        if (out_obj[j] != null) {
                            JMCADObject obj_target = null;
                            int obj_target_index = -1;
                            StringTokenizer stt = new StringTokenizer(out_obj[j] + "", " ");
                            String st_id = stt.nextToken();
                            // A link text with only one word has no second token, which throws and
                            // makes the open return null.
                            String st_in = stt.nextToken();

                            for (int k = 0; k < obj.length; k++) {
                                // The Id is upper-cased before comparing, so the Id in the link
                                // text must already be upper case. If several objects match, the
                                // last one wins. If none match, obj_target stays null and the whole
                                // open returns null.
                                if (obj[k].Id.toUpperCase().equals(st_id)) {
                                    obj_target = obj[k];
                                }
                            }

                            String[] in_text = obj_target.in_text;
                            for (int k = 0; k < in_text.length; k++) {
                                // The input is looked up by its label in upper case, as parse
                                // reads the link, and the last match wins. With no match the
                                // index stays -1, and paint then drops that link.
                                if (in_text[k].toUpperCase().equals(st_in)) {
                                    obj_target_index = k;
                                }
                            }
                            obj[i].out_obj[j] = obj_target;
                            obj[i].out_obj_index[j] = obj_target_index;
                        }
                    } catch (Exception e) {
                        return null;
                    }
                }
            }

            // Prints every _doc object after linking, using its toString.
            for (int i = 0; i < obj.length; i++) {
                if (obj[i].getClass().getName().equals("_doc")) {
                    System.out.println(obj[i]);
                }
            }

            return doc;

        } catch (Exception e) {

            // Other failures, such as an unreadable file or an unknown class, are shown and
            // return the objects read so far instead of null.
            doc.error(e);
            return doc;
        }
    }

    /**
     * Looks up the class by plain name without initializing it at lookup, checks that it extends
     * JMCADObject and builds it with its no-argument constructor. A missing class or a failing
     * constructor throws to Document_Open's outer catch.
     */
    private static JMCADObject newObject(String className) throws Exception {
        Class<?> c = Class.forName(className, false, JMCADDocument.class.getClassLoader());
        return c.asSubclass(JMCADObject.class).newInstance();
    }

    /**
     * Walks up the parent chain to the nearest JMCAD ancestor, giving null when there is none. The
     * callers here dereference the result at once.
     */
    public JMCAD getJMCAD() {
        Component component = this;
        while (component != null) {
            if (component instanceof JMCAD) {
                break;
            }
            component = component.getParent();
        }
        return (JMCAD) component;
    }

    /**
     * Same walk, stopping at the enclosing JInternalFrame, or giving null when there is none.
     */
    public JInternalFrame getJInternalFrame() {
        Component component = this;
        while (component != null) {
            if (component instanceof JInternalFrame) {
                break;
            }
            component = component.getParent();
        }
        return (JInternalFrame) component;
    }

    /**
     * super.paint draws the child objects first, and the link lines are drawn on top. In visual
     * mode no lines are drawn.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (isVisual) {
            return;
        }
        g.setColor(Color.black);

        
		// The 2-pixel stroke applies to every line drawn below.
		Graphics2D g2d = (Graphics2D)g;

		g2d.setStroke(new BasicStroke(2));
		
        Component[] comp = getComponents();

        // Height of the horizontal middle leg of a backward link, computed afresh for each link
        // that needs one.
        int y_center = 0;
        for (int i = 0; i < comp.length; i++) {
            Object[] out_obj = ((JMCADObject) comp[i]).out_obj;
            int[] out_obj_index = ((JMCADObject) comp[i]).out_obj_index;
            for (int j = 0; j < out_obj.length; j++) {
                try {
                    if (out_obj[j] != null) {
                        int x_in = 0;
                        int y_in = 0;
                        int x_out = 0;
                        int y_out = 0;

                        // Pin centres are absolute: object location plus pin panel offset plus the
                        // pin's own offset and half its size. Output j is taken as child j of
                        // panel_out, and the input as child out_obj_index[j] of the target's
                        // panel_in.
                        x_out = comp[i].getLocation().x;
                        x_out += ((JMCADObject) comp[i]).panel_out.getLocation().x;
                        x_out += ((JMCADObject) comp[i]).panel_out.getComponent(j).getLocation().x + ((JMCADObject) comp[i]).panel_out.getComponent(j).getWidth() / 2;
                        y_out = comp[i].getLocation().y;
                        y_out += ((JMCADObject) comp[i]).panel_out.getLocation().y;
                        y_out += ((JMCADObject) comp[i]).panel_out.getComponent(j).getLocation().y + ((JMCADObject) comp[i]).panel_out.getComponent(j).getHeight() / 2;


                        x_in = ((JMCADObject) out_obj[j]).getLocation().x;
                        x_in += ((JMCADObject) out_obj[j]).panel_in.getLocation().x;
                        x_in += ((JMCADObject) out_obj[j]).panel_in.getComponent(out_obj_index[j]).getLocation().x + ((JMCADObject) out_obj[j]).panel_in.getComponent(out_obj_index[j]).getWidth() / 2;
                        y_in = ((JMCADObject) out_obj[j]).getLocation().y;
                        y_in += ((JMCADObject) out_obj[j]).panel_in.getLocation().y;
                        y_in += ((JMCADObject) out_obj[j]).panel_in.getComponent(out_obj_index[j]).getLocation().y + ((JMCADObject) out_obj[j]).panel_in.getComponent(out_obj_index[j]).getHeight() / 2;

                        
                        // When the pins lie within 40 px of each other on both axes, one straight
                        // line joins them. Otherwise the link leaves the output through a 12 px
                        // stub to the right and enters the input through a 12 px stub from the
                        // left.
                        if (Math.abs(x_out - x_in) <= 40 && Math.abs(y_out - y_in) <= 40) {
                            g.drawLine(x_in, y_in, x_out, y_out);
                        } else {

                            g.drawLine(x_out, y_out, x_out + 12, y_out);

                            // A target to the left of the output makes a backward link, drawn as a
                            // U: to y_center, across, then to the input stub. y_center lies midway
                            // between the facing edges; y_out 100 with a source 60 high and y_in
                            // 300 with a target 40 high gives (100 + 30 + 300 - 20) / 2 = 205.
                            if (x_out > x_in) {
                                if (y_out < y_in) {
                                    y_center = (y_out + ((JMCADObject) comp[i]).getHeight() / 2 + y_in - ((JMCADObject) out_obj[j]).getHeight() / 2) / 2;
                                } else {
                                    y_center = (y_out - ((JMCADObject) comp[i]).getHeight() / 2 + y_in + ((JMCADObject) out_obj[j]).getHeight() / 2) / 2;
                                }

                                g.drawLine(x_out + 12, y_out, x_out + 12, y_center);
                                g.drawLine(x_out + 12, y_center, x_in - 12, y_center);
                                g.drawLine(x_in - 12, y_in, x_in - 12, y_center);

                            } else {
                                // A forward link joins the two stub ends with one diagonal line.
                                g.drawLine(x_out + 12, y_out, x_in - 12, y_in);
                            }
                            g.drawLine(x_in - 12, y_in, x_in, y_in);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as input index -1 or a missing pin child, clears that
                    // out_obj entry, so the link is not drawn again.
                    out_obj[j] = null;
                }
            }

        }
    }

    public String getFileName() {
        return file_name;
    }

    public void setFileName(String n) {
        file_name = n;

        // The title is the path, plus " - " and the model name when one is set, such as "a.jmcad -
        // Mixer". This call needs an enclosing JInternalFrame.
        getJInternalFrame().setTitle(file_name + ((this.doc_name.length() > 0) ? (" - " + this.doc_name) : ""));
    }

    public void error(Object st) {
        // Shows a modal dialog prefixed with the localized "Error" text, then logs a stack trace
        // for exceptions or the message otherwise.
        JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error") + ": " + st, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error") + "!", JOptionPane.ERROR_MESSAGE);
        if (st instanceof Exception) {
            ((Exception) st).printStackTrace();
        } else {
            System.out.println(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error") + ": " + st);
        }
    }

    public void setConfig() {
        
        try {
            JMCADConfigPanel p = new JMCADConfigPanel();
            //set disable component
            if (isVisual || JMCAD.isSingle) {
                // In visual mode, or when JMCAD.isSingle is set, only the step delay field stays
                // editable.
                p.delay_debug.setEnabled(false);
                p.name.setEnabled(false);
                p.autor.setEnabled(false);
                p.info.setEnabled(false);
            }
            
            //show parameter
            p.delay.setText(time_sleep + "");
            p.delay_debug.setText(time_debug + "");
            p.name.setText(doc_name);
            p.autor.setText(doc_autor);
            p.info.setText(doc_info);
            
            Object[] b = {ResourceBundle.getBundle("JMCAD_Internationalize").getString("Ok"), ResourceBundle.getBundle("JMCAD_Internationalize").getString("Cancel"), ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help")};
            
            // The result is the index of the pressed button in b: 0 Ok, 1 Cancel, 2 Help. Closing
            // the dialog gives -1, so Cancel and closing change nothing.
            int res = JOptionPane.showOptionDialog(this, p, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Configuring_model"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, b, b[0]);
            
            // Values are applied in order. A non-numeric debug delay therefore throws only after
            // the step delay and the texts were already stored, and the catch below shows the
            // error.
            if (res == 0) {
            //parse parameter 
                time_sleep = Integer.parseInt(p.delay.getText());
                doc_name=p.name.getText();
                doc_autor=p.autor.getText();
                doc_info=p.info.getText();
                time_debug = Integer.parseInt(p.delay_debug.getText());
            } else if (res == 2) {
            //show help
                getJMCAD().showHelp("config", ResourceBundle.getBundle("JMCAD_Internationalize").getString("Configuring_model"));
            }

        } catch (Exception e1) {
            error(e1);
        }
    }
}
