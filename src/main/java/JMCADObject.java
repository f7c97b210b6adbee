/*
 * Builds the on-screen block for one element of a block diagram and runs its part of the
 * simulation. Input pins sit in a left column and output pins in a right column, with a center
 * panel between them. Clicking an input pin and an output pin, in either order, links them through
 * join(). During a run, set() stores a value on an input; once every input is non-NaN, put() calls
 * calc() and passes each output on to its linked element's set(). write() saves the element as
 * text lines, and parse() reads back the lines after the header.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JMCADObject extends JPanel
{

    /**
     * Element name: written in the header line by write(), and written by every element whose
     * output links here.
     */
    public String Id;
    public String ToolTipText;
    public JPanel edit_panel;
    /**
     * Pointer position in this component's coordinates, taken on press.
     */
    private int x, y;

    /**
     * Where the visual part is placed. It is written and read only as the position_visual line,
     * and write() only fills it in when the element is visual.
     */
    public int position_visual_x=0, position_visual_y=0;

    public boolean isSelected;

    public boolean isGeneranor = false;

    private boolean isDragged;

    public boolean isVisual = false;


    /**
     * Starting block size set by read_pre(). init() can raise h to fit the pin columns but never
     * lowers it.
     */
    public int w=0;
    public int h=0;

    /**
     * Size of the visual part, saved as the size_visual line. While both are zero, write() works
     * it out from the panel sizes.
     */
    public   int size_visual_w, size_visual_h;

    //////////////////////////////////////
    // Массив входов:
    public double[] in = {};
    // Массив выходов:
    public double[] out = {};


    // Массив выходных объектов:
    public Object[] out_obj = {};
    // Массив для привязки в объектах.
    // Для каждого выхода - индекс соответствующего ему входа в объекте.
    public int[] out_obj_index = {};

    // Названия входов
    public String[] in_text = {};

    // Названия выходов
    public String[] out_text = {};

    /**
     * Left pin column, right pin column and center panel. They are built once in read_pre() and
     * put back by every init().
     */
    public JPanel panel_in, panel_out, panel_c;

    public void write(RandomAccessFile fout) throws IOException
    {
            // The visual size is worked out only once: the first time a visual element is saved
            // with both values still zero. An element with no inputs also counts the empty left
            // column, and one with no outputs counts the empty right column.
            if(isVisual && size_visual_w==0 && size_visual_h==0)
            {
                // размер визуального элемента
                    if(in.length==0) size_visual_w = panel_c.getWidth()+panel_in.getWidth();
                    else
                        if(out.length==0) size_visual_w = panel_c.getWidth()+panel_out.getWidth();
                        else
                            size_visual_w = panel_c.getWidth();

                    size_visual_h = panel_c.getHeight();
                // Before layout the panels are zero-sized. This fallback uses the block's own size
                // minus the pin columns: with w=62, no inputs and an 8-pixel output column, the
                // width is 54.
                if(size_visual_w==0 && size_visual_h==0)
                {
                    size_visual_w = getWidth() -(in.length!=0?panel_in.getWidth():0)-(out.length!=0?panel_out.getWidth():0);
                    size_visual_h = getHeight();
                }
                position_visual_x = getLocation().x;
                position_visual_y = getLocation().y;

            }

        // Header line, for example "[Gen1 = SomeClass]". parse() skips any line that starts with
        // "[".
        fout.writeBytes("["+Id+" = "+getClass().getName()+"]\n");
        fout.writeBytes("position = "+getLocation().x+","+getLocation().y+"\n");
        fout.writeBytes("visual = "+isVisual+"\n");
        if(isVisual)
        fout.writeBytes("position_visual = "+position_visual_x+","+position_visual_y+"\n");
        if(isVisual)
        fout.writeBytes("size_visual = "+size_visual_w+","+size_visual_h+"\n");
        for(int i=0;i<in_text.length;i++)
        {
            fout.writeBytes("in["+i+"]{"+in_text[i]+"}\n");
        }
        // Each output line names the linked element's Id and the name of its input, for example
        // "out[0]{Y} = Gen2 X". An unlinked output is written with its name alone.
        for(int i=0;i<out_obj.length;i++)
        {
            if(out_obj[i]!=null)
            fout.writeBytes("out["+i+"]{"+out_text[i]+"} = "+((JMCADObject)out_obj[i]).Id+" "+((JMCADObject)out_obj[i]).in_text[out_obj_index[i]]+"\n");
            else
            // не определен объект-получатель
            fout.writeBytes("out["+i+"]{"+out_text[i]+"}\n");
        }

    }

    public void parse(String pst)
    {
        StringTokenizer stt = new StringTokenizer(pst, "\n");
        while(stt.hasMoreTokens())
        {
            try{
            String st = stt.nextToken();
            // Each line is uppercased before it is split, so names read back in upper case. Keys
            // are matched without case, and Boolean.parseBoolean accepts "TRUE".
            st = st.trim().toUpperCase();
            if(st.length()==0 || st.startsWith("[")) continue;
            // The delimiters split "OUT[0]{Y} = GEN2 X" into OUT, 0, Y, GEN2, X.
            StringTokenizer stt0 = new StringTokenizer(st, " =,\t[]{}");
            String st0 = stt0.nextToken();
            if(st0.equalsIgnoreCase("POSITION"))
            {
                setLocation(Integer.parseInt(stt0.nextToken()), Integer.parseInt(stt0.nextToken()));
            }
            else
                if(st0.equalsIgnoreCase("POSITION_VISUAL"))
                {
                    position_visual_x = Integer.parseInt(stt0.nextToken());
                    position_visual_y = Integer.parseInt(stt0.nextToken());
                }else
                    if(st0.equalsIgnoreCase("SIZE_VISUAL"))
                    {
                        size_visual_w = Integer.parseInt(stt0.nextToken());
                        size_visual_h = Integer.parseInt(stt0.nextToken());
                    }
                else
                    if(st0.equalsIgnoreCase("VISUAL"))
                        {
                            isVisual = Boolean.parseBoolean(stt0.nextToken());
                        }else
                if(st0.equalsIgnoreCase("IN"))
                {
                    try{
                    // Only slots that already exist in in_text are filled. An index past the end
                    // throws, and error() reports it.
                    in_text[Integer.parseInt(stt0.nextToken())] = stt0.nextToken();
                    }catch(Exception e2){ error(e2);}
                }else
                if(st0.equalsIgnoreCase("OUT"))
                {
                    try{
                        int index = Integer.parseInt(stt0.nextToken());
                    out_text[index] = stt0.nextToken();
                    // Two tokens are left only when the line names a target. out_obj then holds
                    // the text "ID INPUTNAME" rather than an element.
                    if(stt0.countTokens()==2)
                    out_obj[index] = stt0.nextToken()+" "+stt0.nextToken();
                    }catch(Exception e2){ error(e2); }
                }
            }catch(Exception e1){ error(e1); }
        }
            try{
        // Runs init() again so the pin tooltips show the names just read.
        init();
            }catch(Exception e2){ error(e2); }
    }

    private void read_pre()
    {
        w=62;
        h=42;
        isSelected=false;
        isDragged=false;

        // Left empty here. edit() clears it and calls edit_pre() so the element can add its own
        // property controls.
        edit_panel = new JPanel(new BorderLayout());

        setLayout(new BorderLayout());

        panel_in = new JPanel();
        panel_out = new JPanel();

        VerticalFlowLayout VFlowLayout1 = new VerticalFlowLayout();
        VerticalFlowLayout VFlowLayout2 = new VerticalFlowLayout();
        // Sets the alignment of both pin columns to 1.
        VFlowLayout1.setAlignment(1);
        VFlowLayout2.setAlignment(1);
        panel_out.setLayout(VFlowLayout1);
        panel_in.setLayout(VFlowLayout2);


        panel_c = new JPanel(new BorderLayout())
        {
            @Override
            public void paint(Graphics g)
            {
                super.paint(g);
                paint_info(g);
            }
        };

        panel_c.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)));

        panel_in.setBackground(Color.white);
        panel_out.setBackground(Color.white);

        add(panel_in, BorderLayout.WEST);
        add(panel_out, BorderLayout.EAST);
        add(panel_c, BorderLayout.CENTER);

        // Mouse editing is added only when JMCAD.isSingle is false; otherwise the block cannot be
        // moved, selected or edited with the mouse.
        if(!JMCAD.isSingle) addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                    {
                        edit();
                    }
                }

            public void mousePressed(MouseEvent e)
            {
                x=e.getX(); y=e.getY();
                repaint();
            }

            public void mouseReleased(MouseEvent e)
            {
                // A click toggles selection. After a drag the second toggle undoes it, so moving a
                // block leaves its selection unchanged.
                isSelected=!isSelected;
                if(isDragged)
                {
                    isSelected = !isSelected;
                    isDragged=false;
                }
                repaint();
                try{ getParent().repaint(); }catch(Exception e1){}
                validate();
            }

            public void mouseEntered(MouseEvent e)
            {
                // Draws the yellow hover frame straight onto the component's graphics, outside
                // paint(). The next repaint erases it, which is why mouseExited repaints.
                Graphics2D g2d = (Graphics2D)((JMCADObject)e.getSource()).getGraphics();
                g2d.setColor(Color.YELLOW);
                g2d.setStroke(new BasicStroke(7));
                g2d.drawRect(0, 0, getWidth(), getHeight());
                g2d.dispose();
            }


            public void mouseExited(MouseEvent e)
            {
                repaint();
                getDocument().repaint();
            }

        });

        // Задание поведения на действия мыши.
        if(!JMCAD.isSingle) addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                isDragged=true;
                // Moves by the pointer's motion since the press, so the grabbed point x, y stays
                // under the pointer.
                setLocation(getLocation().x+e.getX()-x, getLocation().y+e.getY()-y);
                repaint();
                try{ getParent().repaint(); }catch(Exception e1){}
            }
        });

    }

    public JMCADObject()
    {
        read_pre();

        setOpaque(false);
        panel_in.setOpaque(false);
        panel_out.setOpaque(false);


        try{ init(); }catch(Exception e){ e.printStackTrace(); }
        revalidate();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        {
        ((Graphics2D)g).setStroke(new BasicStroke(5));
        // The red selection frame is hidden while the block is being dragged.
        if(isSelected && !isDragged)
        {
            g.setColor(Color.red);
            g.drawRect(0, 0, getWidth(), getHeight());
        }
    }
    }

    public void init()
            throws Exception
    {
        // Each pin takes 15 pixels plus a 5-pixel margin. With 3 inputs, 3*15+5=50 is larger than
        // 42, so h becomes 50.
        h = Math.max(h, Math.max(in.length*15+5, out.length*15+5));
        setSize(w, h);
        setToolTipText(ToolTipText);

        // Clears the block and adds the three panels back, so init() can run again without adding
        // them twice.
        removeAll();

        add(panel_in, BorderLayout.WEST);
        add(panel_out, BorderLayout.EAST);
        add(panel_c, BorderLayout.CENTER);


        panel_in.removeAll();
        panel_out.removeAll();
        panel_c.removeAll();

        // Creates one 10x10 button per slot of in, with in_text supplying each tooltip, so in_text
        // must be at least as long as in.
        for (int i=0;i<in.length;i++)
        {

                JButton tb = new JButton();
                tb.setToolTipText(in_text[i]);
                tb.setPreferredSize(new Dimension(10, 10));
                // Clicking a pin first resets every input pin in the parent. Only this pin stays
                // red, and join() then links it with a red output if one is waiting.
                if(!JMCAD.isSingle) tb.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        clear_in();
                        ((JButton)e.getSource()).setBackground(Color.red);
                        join();
                    }
                });
                panel_in.add(tb);
        }

        for (int i=0;i<out.length;i++)
        {

                JButton tb = new JButton();
                tb.setToolTipText(out_text[i]);
                tb.setPreferredSize(new Dimension(10, 10));
                if(!JMCAD.isSingle) tb.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        clear_out();
                        ((JButton)e.getSource()).setBackground(Color.red);
                        join();
                    }
                });
                panel_out.add(tb);
        }
    }

    /**
     * Default marker: a red cross over the center panel, drawn after its children by panel_c's
     * paint().
     */
    public void paint_info(Graphics g)
    {
        {
            g.setColor(Color.red);
            ((Graphics2D)g).setStroke(new BasicStroke(7));
            g.drawLine(0, 0, panel_c.getWidth(), panel_c.getHeight());
            g.drawLine(0, panel_c.getHeight(), panel_c.getWidth(), 0);
        }
    }

 


    protected void edit()
    {
        edit_panel.removeAll();
        edit_pre();

        JPanel p = new JPanel(new BorderLayout());

        // The box starts out showing the current isVisual value. The value is copied back only
        // when Ok is chosen.
        JCheckBox obj_isVisible = new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Visual_Element"), isVisual);

        Object[] b = {ResourceBundle.getBundle("JMCAD_Internationalize").getString("Ok"),
                      ResourceBundle.getBundle("JMCAD_Internationalize").getString("Cancel"),
                      ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help")};
        
        p.add(new JLabel("<html>"+ResourceBundle.getBundle("JMCAD_Internationalize").getString("Element")+": <font color=blue>"+ToolTipText+"</font></html>"), BorderLayout.NORTH);
        p.add(edit_panel, BorderLayout.CENTER);
        p.add(obj_isVisible, BorderLayout.SOUTH);

        int res = JOptionPane.showOptionDialog(this, p, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Properties"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, b, b[0]);
        // showOptionDialog returns the index of the chosen option: 0 for Ok, which equals
        // OK_OPTION, and 2 for Help. Cancel or closing the dialog changes nothing.
        if (res==JOptionPane.OK_OPTION) {
            isVisual = obj_isVisible.isSelected();
            edit_post();
        } else
            // третья кнопка - справка
            if (res == 2) { showHelp(); }
    }

    protected void clear_in()
    {
        // Casts every component of the parent, so the parent must hold only JMCADObject blocks and
        // their pins only JButtons.
        Component[] comp = getParent().getComponents();
        for (int i=0;i<comp.length;i++)
        {
            Component[] comp_in = ((JMCADObject)comp[i]).panel_in.getComponents();
            for (int j=0;j<comp_in.length;j++)
            {
                ((JButton)comp_in[j]).setBackground((new JButton()).getBackground());
            }
        }
    }

    protected void clear_out()
    {
        Component[] comp = getParent().getComponents();
        for (int i=0;i<comp.length;i++)
        {
            Component[] comp_out = ((JMCADObject)comp[i]).panel_out.getComponents();
            for (int j=0;j<comp_out.length;j++)
            {
                ((JButton)comp_out[j]).setBackground((new JButton()).getBackground());
            }
        }
    }

    private void join()
    {
        // -1 means no input pin is marked. In that case the output loop links nothing, and a
        // marked output stays red until an input is clicked.
        int obj_in=-1, obj_in_index=-1;
        Component[] comp = getParent().getComponents();
        for (int i=0;i<comp.length;i++)
        {
            Component[] comp_in = ((JMCADObject)comp[i]).panel_in.getComponents();
            for (int j=0;j<comp_in.length;j++)
            {
                // Compares by identity with the Color.red constant. Only the color set by a pin
                // click counts as a mark.
                if(((JButton)comp_in[j]).getBackground()==Color.red)
                {
                    obj_in = i;
                    obj_in_index = j;
                }
            }
        }

        for (int i=0;i<comp.length;i++)
        {
            Component[] comp_out = ((JMCADObject)comp[i]).panel_out.getComponents();
            for (int j=0;j<comp_out.length;j++)
            {
                if(((JButton)comp_out[j]).getBackground()==Color.red && obj_in!=-1)
                {
                    ((JMCADObject)comp[i]).out_obj[j]=comp[obj_in];
                    ((JMCADObject)comp[i]).out_obj_index[j]=obj_in_index;

                    // Clearing every mark after a link means the next link needs a fresh pair of
                    // clicks.
                    clear_in();
                    clear_out();
                }
            }
        }
        getParent().repaint();
    }



    /////////////////////////////////////////////////////////////////////
    // Переопределяемые методы построения объектов.
    /////////////////////////////////////////////////////////////////////
    // Используется для редактирования свойств объекта.
    public void edit_pre()
    {
    }

    // Используется для применения свойств.
    public void edit_post()
    {
    }

    // Используется для сигнала о начале моделирования
    public  synchronized void start(long t0, long ti, long dt)
    {
    }

    // Используется для моделирования (в начале расчета)
    public synchronized void calc_pre()
    {
    }

    // Вызывается для моделирования
    public synchronized void calc()
    {
    }

    // Вызывается по окончании моделирования
    public synchronized void calc_post()
    {
    }

    //////////////////////////////////////////////////////////////////////////
    public Frame getFrame(Component component)
    {
        // Walks up the parent chain. The result is null if no Frame encloses the component.
        for (; component != null && !(component instanceof Frame); component = component.getParent())
            ;
        return (Frame) component;
    }

    public Frame getFrame()
    {
        return getFrame(this);
    }





    /////////////////////////////////////////////////////////////////////
    // Показ HELP окна редактирования.
    /////////////////////////////////////////////////////////////////////
    public void showHelp()
    {
        // The help dialog is owned by the enclosing frame, which may be null when the block is not
        // inside one.
        JDialog d = new JDialog(getFrame(JMCADObject.this), ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help"));
        d.setSize(400,300);
        JScrollPane sp = new JScrollPane();
        JEditorPane EditorPane = new JEditorPane();
        sp.getViewport().add(EditorPane,null);
        // First tries a page named after the class and the default locale, then the page with only
        // the class name. If neither can be loaded, the dialog opens empty.
        try { EditorPane.setPage(JMCAD.class.getResource("help/"+getClass().getName()+"_"+Locale.getDefault()+".html")); }
        catch(Exception e) {
            try { EditorPane.setPage(JMCAD.class.getResource("help/"+getClass().getName()+".html")); }
            catch(Exception e1) {}
        }

        EditorPane.setEditable(false);
        d.getContentPane().add(sp);
        d.setVisible(true);

    }


    /////////////////////////////////////////////////////////////////////
    // Задание входного значения.
    /////////////////////////////////////////////////////////////////////
    protected void set(double v, int i)
    {
        try{
            // An index outside in throws, and the exception is printed rather than passed on.
            in[i]=v;

            // Fires only once every input holds a non-NaN value, so an element with several inputs
            // waits for all of them.
            if(isSet()) put();

        }catch(Exception e){ e.printStackTrace(); }
    }

    /////////////////////////////////////////////////////////////////////
    // Вывод сообщений об ошибке.
    /////////////////////////////////////////////////////////////////////
    protected void error(Object st)
    {
        JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+": "+st, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+"!", JOptionPane.ERROR_MESSAGE);
        if(st instanceof Exception) ((Exception)st).printStackTrace();
        else System.out.println("Error: "+st);
    }

    /////////////////////////////////////////////////////////////////////
    // Запуск следующего элемента.
    /////////////////////////////////////////////////////////////////////
    protected void put()
    {
        try{
                calc();
                // In debug mode the block is shown selected, and every step pauses for the
                // document's time_debug milliseconds.
                if(isDebug())
                {
                    isSelected=true;
                    repaint();
                    try{ Thread.sleep(getTimeDebug()); } catch(Exception e){}
                }
                // Delivery is depth-first: each target's set() may run that target's put() before
                // the next output of this block is sent.
                for(int i=0;i<out.length;i++)
                {
                    try{
                    // Debug marks the pins with a red of their own: join takes only the Color.red
                    // constant as the user's choice, so a mark left behind links nothing.
                    if(isDebug())
                    {
                        panel_out.getComponent(i).setBackground(new Color(255, 0, 0));
                        repaint();
                        try{ Thread.sleep(getTimeDebug()); } catch(Exception e){}
                        ((JMCADObject)out_obj[i]).panel_in.getComponent(out_obj_index[i]).setBackground(new Color(255, 0, 0));
                        ((JMCADObject)out_obj[i]).repaint();
                        try{ Thread.sleep(getTimeDebug()); } catch(Exception e){}
                    }
                    ((JMCADObject)out_obj[i]).set(out[i], out_obj_index[i]);
                    }catch(Exception e){ }
                }

                // Resets every input to NaN, so the next calc() waits for a full new set of
                // values.
                for(int j=0;j<in.length;j++) in[j] = Double.NaN;
            }catch(Exception e){ e.printStackTrace(); }
    }

        private boolean isSet()
        {
            // Any NaN counts as not yet received. An empty in array counts as complete.
            for(int i=0;i<in.length;i++)
                if(Double.isNaN(in[i])) return false;

            return true;
        }

    /////////////////////////////////////////////////////////////////////
    protected JMCADDocument getDocument()
    {
        Component component = this;
        // Walks up the parents to the enclosing document. The result is null when the block is not
        // inside one.
        for (; component != null && !(component instanceof JMCADDocument); component = component.getParent())
            ;
        return (JMCADDocument) component;
    }

    protected boolean isDebug()
    {
        // Debug settings are read from the enclosing document, so a block must be placed in a
        // document before put() runs.
        return getDocument().Document_isDebug();
    }

    protected long getTimeDebug()
    {
        return getDocument().time_debug;
    }
}
