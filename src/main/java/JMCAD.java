/*
 * Builds the main editor window: a menu bar and tool bar, and a split pane. The left side of the
 * split pane switches between an element tree read from the JMCAD.menu resource and a tree of
 * .jmcad files in the model folders. The right side is a desktop of model frames, each holding a
 * JMCADDocument as content-pane component 0. Editing, run and save commands act on the document of
 * the selected frame. Frame listeners and reset_menu keep the shared Run, Debug and select
 * controls and the Window menu in step with the front model. With -single, one model fills a bare
 * window and runs at once.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import log.JMCADLog;

// Main application window: model desktop, element tree and tool bar.
public class JMCAD extends JFrame {
   /**
    * Set by main before construction when started with -single. The constructor then skips jbInit,
    * so in that mode no menus, tool bar or desktop are built, and Open_Document puts the model
    * straight into this frame's content pane.
    */
   public static boolean isSingle=false;
   /**
    * Shown in the window title, printed at start, logged, passed to JMCADNewVersionInfo and used
    * as the About dialog title.
    */
   public static final String VERSION="JMCAD v 09.157";
//-----------------------------------------------------------------------------

 private int openFrameCount = 0;
 /**
  * Top-left position for the next new model frame. NewFrame adds 30 to both after each frame and
  * puts either back to 30 when it plus 200 would pass the window's width or height, so frames
  * cascade diagonally and wrap. The frame counter above only grows, so a number is not reused
  * after its frame closes.
  */
 private int xOffset = 30, yOffset = 30;

 /**
  * Each icon is loaded with getResource relative to this class, so the image files must sit beside
  * the class on the class path. img_run and img_stop are swapped on the Run toggle and menu item
  * to show whether the front model is calculating.
  */
 ImageIcon img_icon=new ImageIcon(getClass().getResource("JMCAD_logo.png"));
 ImageIcon img_new=new ImageIcon(getClass().getResource("new.gif"));
 ImageIcon img_open=new ImageIcon(getClass().getResource("open.gif"));
 ImageIcon img_save=new ImageIcon(getClass().getResource("save.gif"));

 ImageIcon img_config=new ImageIcon(getClass().getResource("config.gif"));
 ImageIcon img_run=new ImageIcon(getClass().getResource("run.gif"));
 ImageIcon img_stop=new ImageIcon(getClass().getResource("stop.gif"));
 ImageIcon img_debug=new ImageIcon(getClass().getResource("debug.gif"));
 ImageIcon img_visual=new ImageIcon(getClass().getResource("visual.gif"));
 ImageIcon img_properties=new ImageIcon(getClass().getResource("properties.gif"));

 ImageIcon img_help=new ImageIcon(getClass().getResource("help.png"));
 ImageIcon img_tutorial=new ImageIcon(getClass().getResource("tutorial.gif"));
 ImageIcon img_forum=new ImageIcon(getClass().getResource("forum.gif"));
 ImageIcon img_project=new ImageIcon(getClass().getResource("sf.net.jpg"));
 ImageIcon img_www=new ImageIcon(getClass().getResource("www.png"));
 ImageIcon img_about=new ImageIcon(getClass().getResource("about.png"));
 ImageIcon img_stats=new ImageIcon(getClass().getResource("stats.gif"));

 ImageIcon img_select=new ImageIcon(getClass().getResource("select.gif"));
 ImageIcon img_erase=new ImageIcon(getClass().getResource("erase.gif"));

 /**
  * Stretched over the whole split pane by its paintComponent override, as the background behind
  * the transparent trees and desktop.
  */
 ImageIcon img_desktop=new ImageIcon(getClass().getResource("desktop.jpg"));

 /**
  * Built on the first Help request and then kept; later requests clear and refill its content
  * instead of making a new window.
  */
 private JFrame w_help;
 /**
  * Held in a field so the help section buttons' listeners, which read it when clicked, move the
  * caret of the pane currently shown.
  */
 private JTextPane TextPane;

 /**
  * Besides serving as the window's menu bar, it is walked by b_help_actionPerformed to list every
  * menu and item in the help text, so new items show up there without further code.
  */
 private JMenuBar jMenuBar1 = new JMenuBar();
 
 /**
  * Menu titles and items read their text from the JMCAD_Internationalize bundle while the fields
  * are initialised. The default locale therefore has to be set, as main does, before this class is
  * constructed.
  */
 private JMenu Menu_File=new JMenu(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("File"));
 /**
  * Filled by Load_Menu with one submenu per group of the menu resource.
  */
 private JMenu Menu_Elements=new JMenu(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("Elements"));
 private JMenu Menu_Run=new JMenu(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("Run"));
 /**
  * Rebuilt by reset_menu with one entry per open model frame.
  */
 private JMenu Menu_Window=new JMenu(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("Window"));
 private JMenu Menu_Help=new JMenu(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help"));

 /**
  * Save and Save as share one icon. The Run item's icon is replaced by reset_menu and the frame
  * listeners to follow the calculating state of the front model.
  */
 private JMenuItem 
         mnu_new=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("New"),
                 img_new),
         mnu_open=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open"),
                 img_open),
         mnu_save=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save"),
                 img_save),
         mnu_saveas=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save_as"),                                  
                 img_save),
         mnu_quit=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Quit")),
         mnu_config=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Configuring_model"),
                 img_config),
         mnu_start=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Run"),
                 img_run),
         mnu_debug=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Debug"),
                 img_debug),
         mnu_about=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("About"),
                 img_about),
         mnu_properties=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Properties"),
                 img_properties),
         mnu_help=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help"),
                 img_help),
         mnu_tutorial=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tutorial"),
                 img_tutorial),
         mnu_forum=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Forum"),
                 img_forum),
         mnu_project=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Project"),
                 img_project),
         mnu_www=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Web_Site"),
                 img_www),
         mnu_stats=new JMenuItem(
                 ResourceBundle.getBundle("JMCAD_Internationalize").getString("Java_Micro_Benchmark"),
                 img_stats);

 /**
  * Its buttons are also listed, in this order, with icon and tooltip, in the tool bar section of
  * the help text.
  */
 private JToolBar TB = new JToolBar();

 private JButton b_new=new JButton();
 private JButton b_erase=new JButton();
 private JButton b_open=new JButton();
 private JButton b_save=new JButton();
 /**
  * Select mode toggle. Choosing an element in the tree turns it off. Clicking it, creating a
  * frame, activating a frame or closing one turns it back on through doClick and
  * setSelected(true).
  */
 public JToggleButton b_select=new JToggleButton();
 private JButton b_config=new JButton();
 private JButton b_about=new JButton();
 private JButton b_stats=new JButton();

 private JButton b_properties=new JButton();
 private JButton b_help=new JButton();
 private JButton b_tutorial=new JButton();
 private JButton b_forum=new JButton();
 private JButton b_project=new JButton();
 private JButton b_www=new JButton();
 
 /**
  * Toggle whose selected icon is the stop image. After each click its state is set back from the
  * selected document's Document_isCalc rather than left as the click made it.
  */
 public JToggleButton b_start=new JToggleButton();
 /**
  * Mirrors the debug flag of the selected document; the frame listeners and Open_Document set it
  * from Document_isDebug.
  */
 public JToggleButton b_debug=new JToggleButton();
 /**
  * Opens the model's visual view in a dialog through b_visual_actionPerformed.
  */
 public JButton b_visual=new JButton();

 /**
  * Paints the background image over the full size first, then the normal component painting on
  * top. setOpaque(false) stops Swing from filling the background over the image on later paints.
  */
 private JSplitPane split_pane=new JSplitPane() {
     @Override
     public void paintComponent(Graphics g) {
	 g.drawImage(img_desktop.getImage(),0,0,this.getWidth(),this.getHeight(),this);
         super.paintComponent(g);
         super.setOpaque(false);
     }
 };

 /**
  * Tab-like buttons above the left pane: the button of the shown card is white and the other one
  * has the highlight colour.
  */
 public JButton b_elements=new JButton(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("Elements"));
 public JButton b_files=new JButton(
         ResourceBundle.getBundle("JMCAD_Internationalize").getString("Files"));

 private JPanel tools_pane=new JPanel(new BorderLayout());
 private JPanel tools_pane_top=new JPanel(new GridLayout(1,2));
 /**
  * Holds the two tree scroll panes as cards named Elements and Files; the buttons above switch
  * between them by those names.
  */
 private JPanel tools_pane_center=new JPanel(new CardLayout());
 private JScrollPane sp_tree_files=new JScrollPane();
 private JScrollPane sp_tree_menu=new JScrollPane();
 /**
  * Holds one internal frame per open model. Its selected frame is what save, run, debug, config,
  * erase, visual and element placing act on.
  */
 private JDesktopPane desktop=new JDesktopPane();


 /**
  * Hidden root whose children are the element groups from the menu resource. Each group's children
  * wrap a JToggleButton whose action command is an element class name.
  */
 private DefaultMutableTreeNode root_node_tree_menu=new DefaultMutableTreeNode("Root Node");
 private DefaultTreeModel model_tree_menu=new DefaultTreeModel(root_node_tree_menu);
 public JTree tree_menu=new JTree(model_tree_menu);

 /**
  * Hidden root whose children are model folders, labelled by their path, each holding nodes named
  * after .jmcad files without the extension.
  */
 private DefaultMutableTreeNode root_node_files=new DefaultMutableTreeNode("Root Node");
 private DefaultTreeModel model_files=new DefaultTreeModel(root_node_files);
 public JTree tree_files=new JTree(model_files);

 /**
  * The document shown in the visual dialog. It is a field so the dialog's window listener can
  * start it once the dialog opens.
  */
 private JMCADDocument doc_visual;

 /**
  * Language codes offered in the tool bar combo box. The empty first entry can be chosen too and
  * is saved like the others.
  */
 private String arr_language[]={"","fr","ru","ua","us"};
 private JComboBox cb_language=new JComboBox(arr_language);
//-----------------------------------------------------------------------------

public void Add_Object (JMCADObject obj) {
    // Hands obj to the selected frame's document, found at content-pane index 0. With no selected
    // frame, or other content at that index, the exception is dropped and nothing happens.
    // b_select passes null here.
    try {
        ((JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0)).Document_Add_Object(obj);
    } catch (Exception e) {};
}
//-----------------------------------------------------------------------------

public JMCAD() {
    // The layers between the split pane and the trees are made transparent, and the file tree
    // renderer's unselected background gets alpha 0, so the split pane's background image shows
    // through them.
    split_pane.setOpaque(false);
    desktop.setOpaque(false);
    tools_pane.setOpaque(false);
    tools_pane_center.setOpaque(false);
    sp_tree_menu.setOpaque(false);
    sp_tree_menu.getViewport().setOpaque(false);
    tree_menu.setOpaque(false);
    sp_tree_files.setOpaque(false);
    sp_tree_files.getViewport().setOpaque(false);
    tree_files.setOpaque(false);
    ((DefaultTreeCellRenderer)tree_files.getCellRenderer()).setBackgroundNonSelectionColor(new Color(255,255,255,0));
    
    setIconImage(img_icon.getImage());
    System.out.println(VERSION);
    // Runs before any settings are read here; jbInit and Load_Files later read settings through
    // the same class.
    JMCADSystemProperties.checkInstall();
    new JMCADSystemProperties();
    // In single mode only the plain window is set up, and main then fills it through
    // Open_Document. Otherwise the version check is started and jbInit builds and shows the full
    // editor. Any failure is printed and leaves whatever was built so far.
    try {
       if (isSingle) {
           NewMainFrame();
           new JMCADLog().put(VERSION+" -single");
           }
       else {
         (new JMCADNewVersionInfo(VERSION)).start();
         new JMCADLog().put(VERSION);
         jbInit();
         }
    } catch (Exception e) {e.printStackTrace(); }
}
//-----------------------------------------------------------------------------

public static void main(String arg[]) {
    // The saved language becomes the default locale, with the country set to the same code
    // upper-cased; for example fr gives fr_FR. This must happen before a JMCAD is constructed,
    // since its fields read the bundle at creation. A missing value keeps the platform locale.
    try
    {   //  Set default locale
        String language=JMCADSystemProperties.getProperty("jmcad.user.language");
        if (language!=null)
            Locale.setDefault(new Locale(language,language.toUpperCase()));
    }
    catch (Exception e) {}
    
    // Only the form -single followed by a file starts single mode, and further arguments are
    // ignored. Any other start, including a first argument that is not -single, builds the full
    // editor.
    if (arg.length>=2)
        if (arg[0].equalsIgnoreCase("-single")) {
            isSingle=true;
            JMCAD j=new JMCAD();
            // Open_Document adds the loaded document to the content pane, so component 0 read
            // below is that document.
            j.Open_Document(arg[1]);
            j.setVisible(true);
            j.validate();
            // The model runs once its window is shown.
            ((JMCADDocument)j.getContentPane().getComponent(0)).Document_Calc();
            // Centres the window once it has been sized from the document. For example, a
            // 1920-pixel-wide screen and an 800-pixel-wide window give x = (1920 - 800) / 2 = 560.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            j.setLocation((screenSize.width - j.getWidth()) / 2,
                     (screenSize.height - j.getHeight()) / 2);
        }
        else new JMCAD();
    else new JMCAD();
}
//-----------------------------------------------------------------------------

private void jbInit () throws Exception {

    this.setTitle(VERSION);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    this.setJMenuBar(  jMenuBar1  );
    // The bounds leave a 50-pixel margin on each side and act as the restore size, while the frame
    // itself starts maximised.
    this.setBounds(50,50,screenSize.width-100, screenSize.height-100);
    this.setExtendedState(Frame.MAXIMIZED_BOTH);
    this.getContentPane().setLayout (new BorderLayout());
    // Closing the window does nothing by itself. exit() asks each model frame to close and quits
    // only when none remain, so cancelling a save prompt keeps the application open.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
           @Override
           public void windowClosing(WindowEvent e) {
               exit();
           }
           });

    // Picking an element leaf creates a new instance of the class named by its button's action
    // command, passes it to the front document and turns select mode off. Group nodes hold plain
    // strings and are ignored, and a class that cannot be made is printed.
    tree_menu.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode nd=(DefaultMutableTreeNode)tree_menu.getLastSelectedPathComponent();
            if (nd!=null) {
                try {
                    if (nd.getUserObject() instanceof JToggleButton) {
                        Add_Object((JMCADObject)Class.forName(
                                 ((JToggleButton)nd.getUserObject()).getActionCommand()).newInstance());
                        b_select.setSelected(false);
                        }
                    } catch (Exception e2) { System.out.println(e2); }
                }
            }
        } );

    // A double click on a file node, three levels deep counting the hidden root, opens it. The
    // folder node's text is its path, so folder /m and node pump give /m/pump.jmcad. Clicks on
    // empty space or on folder nodes do nothing.
    tree_files.addMouseListener(new MouseAdapter() {
        @Override public void mouseClicked(MouseEvent e) {
            TreePath selPath = tree_files.getPathForLocation(e.getX(), e.getY());
            if (selPath == null)
                return;
            if(e.getClickCount() == 2 && selPath.getPathCount()>2) {
                try {
                    String dir=selPath.getPathComponent(1)+File.separator;
                    String path=dir+selPath.getLastPathComponent()+".jmcad";
                    Open_Document(path);
                } catch (Exception e1) {};
                }
            }
        });

    // The menu bar order set here is also the order of the help text's menu section.
    jMenuBar1.add (Menu_File);
    jMenuBar1.add (Menu_Elements);
    jMenuBar1.add (Menu_Run);
    jMenuBar1.add (Menu_Window);
    jMenuBar1.add (Menu_Help);

    Menu_File.add(mnu_new);
    Menu_File.add(mnu_open);
    Menu_File.addSeparator();
    Menu_File.add(mnu_save);
    Menu_File.add(mnu_saveas);
    Menu_File.addSeparator();
    Menu_File.add(mnu_quit);
    Menu_Run.add(mnu_config);
    Menu_Run.addSeparator();
    Menu_Run.add(mnu_start);
    Menu_Run.add(mnu_debug);
    Menu_Run.addSeparator();
    Menu_Run.add(mnu_properties);
    Menu_Help.add(mnu_about);
    Menu_Help.add(mnu_help);
    Menu_Help.add(mnu_tutorial);
    Menu_Help.addSeparator();
    Menu_Help.add(mnu_www);
    Menu_Help.add(mnu_project);
    Menu_Help.add(mnu_forum);
    Menu_Help.addSeparator();
    Menu_Help.add(mnu_stats);

    // Menu items and tool bar buttons call the same handler methods, so each command behaves alike
    // from either place.
    mnu_new.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  { NewFrame(); } } );
    mnu_open.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  { b_open_document(); } } );
    mnu_save.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_save_actionPerformed(e); } } );
    mnu_saveas.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_saveas_actionPerformed(e); } } );
    mnu_quit.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  exit(); } } );
    mnu_config.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_config_actionPerformed(e); } } );
    mnu_start.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_start_actionPerformed(e); } } );
    mnu_debug.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_debug_actionPerformed(e); } } );
    mnu_properties.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_properties_actionPerformed(e); } } );
    mnu_about.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  about(); } } );
    mnu_help.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_help_actionPerformed(e); } } );
    mnu_tutorial.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  tutorial(); } } );
    mnu_www.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  www(); } } );
    mnu_project.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  project(); } } );
    mnu_forum.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  forum(); } } );
    mnu_stats.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  stats(); } } );

    b_new.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  NewFrame(); } } );
    b_new.setIcon(img_new);
    b_new.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("New"));
    b_open.setIcon(img_open);
    b_open.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open"));
    b_open.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_open_document(); } } );
    b_save.setIcon(img_save);
    b_save.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save"));
    b_save.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_save_actionPerformed(e); } } );

    b_select.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Select_object"));
    b_select.setIcon(img_select);
    // Passes null to the front document, then forces the toggle on when there is no frame or no
    // element is chosen in the tree. Clearing the tree selection last lets the same element be
    // picked again; the event this fires has no node and is ignored.
    b_select.addActionListener(new ActionListener(){ @Override 
        public void actionPerformed(ActionEvent e) {
            Add_Object(null);
            if (desktop.getSelectedFrame()==null || tree_menu.getSelectionCount()==0)
                b_select.setSelected(true);
            tree_menu.clearSelection();            
            }
        } );
    b_config.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Configuring_model"));
    b_config.setIcon(img_config);
    b_config.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_config_actionPerformed(e); } } );
    b_help.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help"));
    b_help.setIcon(img_help);
    b_help.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_help_actionPerformed(e); } } );
    b_tutorial.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tutorial"));
    b_tutorial.setIcon(img_tutorial);
    b_tutorial.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  tutorial(); } } );
    b_about.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("About"));
    b_about.setIcon(img_about);
    b_about.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  about(); } } );
    b_stats.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Java_Micro_Benchmark"));
    b_stats.setIcon(img_stats);
    b_stats.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  stats(); } } );

    b_www.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Web_Site"));
    b_www.setIcon(img_www);
    b_www.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  www(); } } );
    b_project.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Project"));
    b_project.setIcon(img_project);
    b_project.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  project(); } } );
    b_forum.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Forum"));
    b_forum.setIcon(img_forum);
    b_forum.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  forum(); } } );

    // While selected, the toggle shows the stop image instead of the run image.
    b_start.setIcon(img_run);
    b_start.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Run"));
    b_start.setSelectedIcon(img_stop);
    b_start.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_start_actionPerformed(e); } } );
    b_debug.setIcon(img_debug);
    // The tooltip joins two bundle texts with a full stop and a space.
    b_debug.setToolTipText(
            ResourceBundle.getBundle("JMCAD_Internationalize").getString("Debug")+". "+
            ResourceBundle.getBundle("JMCAD_Internationalize").getString("It_is_set_in_model_parametres"));
    b_debug.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_debug_actionPerformed(e); } } );

    b_visual.setIcon(img_visual);
    b_visual.setToolTipText(
            ResourceBundle.getBundle("JMCAD_Internationalize").getString("GUI_for_control_and_display_data"));
    b_visual.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
            {   b_visual_actionPerformed(e); } } );

    b_properties.setIcon(img_properties);
    b_properties.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Properties"));
    b_properties.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_properties_actionPerformed(e); } } );

    b_erase.setToolTipText(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Deleting_of_the_selected_objects"));
    b_erase.setIcon(img_erase);
    b_erase.addActionListener(new ActionListener()
       { public void actionPerformed(ActionEvent e)  {  b_erase_actionPerformed(e); } } );

    // Switches the left pane card by name; the names must match those given to
    // tools_pane_center.add further down.
    b_elements.addActionListener(new ActionListener(){@Override public void actionPerformed(ActionEvent e)
            {   ((CardLayout)tools_pane_center.getLayout()).show(tools_pane_center,"Elements");
                b_files.setBackground(SystemColor.controlHighlight);
                b_elements.setBackground(Color.WHITE);
            }});
    b_files.addActionListener(new ActionListener(){ @Override public void actionPerformed(ActionEvent e)
            {   ((CardLayout)tools_pane_center.getLayout()).show(tools_pane_center,"Files");
                b_elements.setBackground(SystemColor.controlHighlight);
                b_files.setBackground(Color.WHITE);
            }});

    split_pane.setOneTouchExpandable(true);
    // Every move of the divider writes its location to the settings. Other property changes, made
    // while the window is built, would overwrite the saved location before it is restored.
    split_pane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            // The location is stored as text, for example 250 becomes "250", and it is read back
            // with Integer.parseInt at the end of jbInit.
            JMCADSystemProperties.setProperty("jmcad.split.pane.divider.location",split_pane.getDividerLocation()+"");
            }});
    
    // Limits the combo box to 50 pixels wide at its preferred height, so it does not stretch along
    // the tool bar.
    cb_language.setMaximumSize(new Dimension(50,cb_language.getPreferredSize().height));
    // The saved choice is set before the listener is added, so this start-up selection neither
    // saves anything nor shows the restart message.
    cb_language.setSelectedItem(JMCADSystemProperties.getProperty("jmcad.user.language"));
    cb_language.addItemListener(new ItemListener() { @Override
        public void itemStateChanged(ItemEvent evt) {                
                    // A change fires one event for the old item and one for the new item. Only the
                    // SELECTED event saves the code and asks for a restart, because main applies
                    // the language only at start.
                    if (ItemEvent.SELECTED==evt.getStateChange()) {
                        JMCADSystemProperties.setProperty("jmcad.user.language",cb_language.getSelectedItem()+"");
                        JOptionPane.showMessageDialog(null, "Selected language: "
                                +cb_language.getSelectedItem()+"\n"+
                                "Restart JMCAD to change the language!", "Message", 
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            });
    getContentPane().add(TB,BorderLayout.NORTH);
    getContentPane().add(split_pane,BorderLayout.CENTER);
    // With the default horizontal split, TOP is the left side and BOTTOM the right, so the
    // tool pane sits left of the desktop.
    split_pane.add(desktop,JSplitPane.BOTTOM);
    split_pane.add(tools_pane,JSplitPane.TOP);
    tools_pane.add(tools_pane_top,BorderLayout.NORTH);
    tools_pane.add(tools_pane_center,BorderLayout.CENTER);
    // The Elements card is the first one added to the CardLayout and so is shown first; its button
    // therefore starts white.
    b_elements.setBackground(Color.WHITE);
    b_elements.setMargin(new Insets(0,0,0,0));
    b_elements.setFocusPainted(false);    
    b_elements.setFocusable(false);
    b_files.setBackground(SystemColor.controlHighlight);
    b_files.setMargin(new Insets(0,0,0,0));
    b_files.setFocusPainted(false);
    b_files.setFocusable(false);
    
    tools_pane_top.add(b_elements);
    tools_pane_top.add(b_files);
    tools_pane_center.add(sp_tree_menu,"Elements");
    tools_pane_center.add(sp_tree_files,"Files");
    
    // Roots are hidden so groups and folders appear as top-level entries with expand handles.
    tree_menu.setRootVisible(false);
    tree_menu.setShowsRootHandles(true);
    tree_files.setRootVisible(false);
    tree_files.setShowsRootHandles(true);

    tree_menu.putClientProperty("JTree.lineStyle", "Horizontal");
    sp_tree_menu.getViewport().add(tree_menu,null);
    sp_tree_files.getViewport().add(tree_files,null);

    TB.add(b_new);
    TB.add(b_open,null);
    TB.add(b_save,null);
    TB.addSeparator();
    TB.add(b_config,null);
    TB.add(b_start,null);
    TB.add(b_debug,null);
    TB.addSeparator();
    TB.add(b_visual,null);
    TB.addSeparator();
    TB.add(b_select,null);
    TB.add(b_erase,null);
    TB.addSeparator();
    TB.add(b_properties,null);
    TB.addSeparator();
    TB.add(b_about,null);
    TB.add(b_help,null);
    TB.add(b_tutorial,null);
    TB.addSeparator();    
    TB.add(b_www,null);
    TB.add(b_project,null);
    TB.add(b_forum,null);
    TB.addSeparator();
    TB.add(b_stats,null);
    TB.addSeparator();
    // The language label and combo box close the tool bar. They are not buttons, so the help
    // text's tool bar listing leaves them out.
    TB.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Language")+" "),null);
    TB.add(cb_language,null);    
    
    // Restores the saved divider. A missing or non-numeric value makes parseInt throw, and 250
    // pixels is used instead. Either set fires the divider listener, which writes the value back.
    try {
        split_pane.setDividerLocation(Integer.parseInt(JMCADSystemProperties.getProperty("jmcad.split.pane.divider.location")));
    }
    catch (Exception esp) {split_pane.setDividerLocation(250);}

    // The window is shown before Load_Menu fills the element tree and menu and lists the model
    // files.
    this.setVisible(true);
    Load_Menu();

    // Adding the keyboard ESCAPE on MainFrame
    setFocusable(true);
    // Escape anywhere in the main window only prints the event to standard output.
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
           System.out.println(actionEvent);
      }
    };
    KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
    getRootPane().registerKeyboardAction(actionListener,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
    
}
//-----------------------------------------------------------------------------

protected void NewMainFrame() {
    // Sets up the single-mode window: a fixed size, and closing it ends the process at once
    // without any save prompt. Open_Document calls this again, which adds a second listener with
    // the same effect.
    this.setTitle(VERSION);
    this.setResizable(false);
    this.addWindowListener(new WindowAdapter() {
        @Override public void windowClosing(WindowEvent e) {
            System.exit(0);
        }
    });
}
//-----------------------------------------------------------------------------

protected void NewFrame() {
    // Wraps the cascade offsets back to 30 when a frame placed there would start within 200 pixels
    // of the main window's edge. For a 1000-wide window, x = 810 fails because 1010 > 1000, so the
    // frame goes to x = 30.
    if (xOffset+200 > this.getWidth())
        xOffset = 30;
    if (yOffset+200 > this.getHeight())
        yOffset = 30;
    // The title uses the counter after it is incremented, so the first frame is Model #1. The four
    // true flags make the frame resizable, closable, maximisable and iconifiable.
    JInternalFrame frame = new JInternalFrame(
            ResourceBundle.getBundle("JMCAD_Internationalize").getString("Model")+
           " #" + (++openFrameCount), true,true,true,true);
    frame.setLocation(xOffset, yOffset);
    frame.setSize(550,400);
    frame.setVisible(true);
    frame.getContentPane().setLayout (new BorderLayout());
    // Each model frame holds exactly one JMCADDocument as content-pane component 0, and the rest
    // of the class finds documents that way.
    frame.getContentPane().add(new JMCADDocument(), BorderLayout.CENTER);
    desktop.add(frame);
    // A new model starts not running, not debugging and in select mode. setSelected can be vetoed,
    // in which case the rest of this block is skipped.
    try {
        frame.setSelected(true);
        b_start.setSelected(false);
        b_debug.setSelected(false);
        b_select.doClick();
        b_select.setSelected(true);
    } catch (Exception e) {};
    frame.show();
    // Activation and opening both copy the document's calculating and debug state onto the main
    // window's shared Run and Debug controls, so those controls follow whichever model is in
    // front. Both also return to select mode.
    frame.addInternalFrameListener(new InternalFrameAdapter() {
        @Override public void internalFrameActivated(InternalFrameEvent e) {
            JMCADDocument doc=(JMCADDocument)e.getInternalFrame().getContentPane().getComponent(0);
            b_start.setSelected(doc.Document_isCalc());
            if (doc.Document_isCalc())
                mnu_start.setIcon(img_stop);
            else mnu_start.setIcon(img_run);
            b_debug.setSelected(doc.Document_isDebug());
            b_select.doClick();
            b_select.setSelected(true);
            }
        @Override public void internalFrameOpened(InternalFrameEvent e) {
            JMCADDocument doc=(JMCADDocument)e.getInternalFrame().getContentPane().getComponent(0);
            b_start.setSelected(doc.Document_isCalc());
            if (doc.Document_isCalc())
                mnu_start.setIcon(img_stop);
            else mnu_start.setIcon(img_run);
            b_debug.setSelected(doc.Document_isDebug());
            b_select.doClick();
            b_select.setSelected(true);
            }
        @Override public void internalFrameClosing(InternalFrameEvent e)
        {
            // Default closing is switched off first, so that Cancel keeps the frame; only after a
            // Yes or No answer is it set to dispose.
            e.getInternalFrame().setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
            JMCADDocument doc=(JMCADDocument)e.getInternalFrame().getContentPane().getComponent(0);
            int res= JOptionPane.showInternalConfirmDialog(desktop,
                  ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save")+": "+
                  e.getInternalFrame().getTitle(),
                  ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save"),
                  JOptionPane.YES_NO_CANCEL_OPTION);
            // Yes selects the closing frame, so that Save writes its document, before closing. No
            // closes without saving.
            if (res==JOptionPane.YES_OPTION) {
                try { e.getInternalFrame().setSelected(true); } catch (Exception e1) {};
                b_save_actionPerformed(null);
                }
            // Yes and No both reach this point. The frame is disposed after the handler, and the
            // document's calculation is stopped so it does not go on running without its frame.
            if (res!=JOptionPane.CANCEL_OPTION) {
                e.getInternalFrame().setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                b_start.setSelected(false);
                doc.Document_Calc_Stop();
                }
            // Select mode is restored whatever the answer.
            b_select.doClick();
            b_select.setSelected(true);
        }
    });
    // The next frame is placed 30 pixels right of and below this one.
    xOffset+=30; yOffset+=30;

// Adding the keyboard DELETE on the model frame
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
           b_erase_actionPerformed(actionEvent);
      }
    };
    KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0);
    // Registered on this frame's own root pane, so Delete works while focus is inside this frame,
    // and it erases the selected objects of the selected model.
    frame.getRootPane().registerKeyboardAction(actionListener,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Lists the new frame in the Window menu.
    reset_menu();

}
//-----------------------------------------------------------------------------

private void Load_Menu() {
    try {
            // Reads the menu resource into one buffer sized by available() and decodes it with the
            // platform's default charset.
            BufferedInputStream bis=new BufferedInputStream(this.getClass().getResource("JMCAD.menu").openStream());

            byte[] inb=new byte[bis.available()];
            bis.read(inb);
            bis.close();

            String st_b=new String(inb);

            JMenu mnu = null;
            // Shows an element's own icon and tooltip on leaves and no icon on groups. The label
            // comes from the node's toString, which for leaves is the button's tooltip.
            DefaultTreeCellRenderer node_renderer = new DefaultTreeCellRenderer() { @Override
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                        boolean expanded, boolean leaf, int row, boolean hasFocus) {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                    DefaultMutableTreeNode nd=(DefaultMutableTreeNode)value;
                    if (nd.getUserObject() instanceof JToggleButton) {
                        setIcon(((JToggleButton)nd.getUserObject()).getIcon());
                        setToolTipText(((JToggleButton)nd.getUserObject()).getToolTipText());
                        }
                    else setIcon(null);
                    return this;
                }
            };
            // The default folder and leaf icons are removed and the backgrounds made transparent,
            // so the tree blends with the painted background.
            node_renderer.setLeafIcon(null);
            node_renderer.setClosedIcon(null);
            node_renderer.setOpenIcon(null);
            node_renderer.setBackground(new JPanel().getBackground());
            node_renderer.setBackgroundNonSelectionColor(new Color(255,255,255,0));            
            node_renderer.setBackground(null);
            node_renderer.setOpaque(false);
            tree_menu.setOpaque(false);
            tree_menu.setCellRenderer(node_renderer);
            DefaultMutableTreeNode treeNode = null;
            // The resource is read line by line. Blank lines and lines starting with # are
            // skipped, and [Group] starts a new group. Any other line gives an element class name
            // and then its icon resource, separated by white space.
            StringTokenizer sttf=new StringTokenizer(st_b,"\n");
            while (sttf.hasMoreTokens()) {
              try {
                String st=sttf.nextToken().trim();
                if (st.startsWith("#") || st.length()==0) continue;
                else if (st.startsWith("[") && st.endsWith("]")) {
                           // The group text is looked up in the bundle with spaces turned into
                           // underscores; [Math Blocks], for example, looks up Math_Blocks. If the
                           // key is missing, the stack trace is printed and the raw text is kept.
                           String st_mnu = st.substring(1, st.length()-1);
                           //Internationalize menu_elements
                           try {st_mnu = ResourceBundle.getBundle("JMCAD_Internationalize").getString(st_mnu.trim().replace(' ','_')); }
                           catch (Exception ei) {ei.printStackTrace();}
                           // Each group gets a submenu under Elements and a node in the element
                           // tree. Element lines after it are added to both, until the next group
                           // line.
                           mnu = new JMenu(st_mnu);
                           Menu_Elements.add(mnu);
                           treeNode=new DefaultMutableTreeNode(st_mnu);
                           root_node_tree_menu.add(treeNode);
                }
                else
                try {
                  // toString returns the tooltip, so the tree, which prints its user objects,
                  // shows the element's name.
                  JToggleButton b=new JToggleButton() { @Override public String toString() {return getToolTipText();}};
                  StringTokenizer stt=new StringTokenizer(st);
                  // The first token is the fully qualified class name, later used with
                  // Class.forName and newInstance. Each element class therefore needs a public
                  // no-argument constructor.
                  String st_ActionCommand=stt.nextToken();
                  b.setActionCommand(st_ActionCommand);
                  b.setMargin(new Insets(0,0,0,0));
                  // Clicking this button creates a new element of its class and passes it to the
                  // front document.
                  b.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                          try {Add_Object ((JMCADObject)Class.forName(e.getActionCommand()).newInstance());
                          }catch (Exception e2) {e2.printStackTrace();}
                      }
                  });
                  // The second token is the icon resource, resolved relative to this class.
                  ImageIcon img=new ImageIcon(getClass().getResource(stt.nextToken()));
                  // A separate instance is built only to read its ToolTipText field, which becomes
                  // both the tree label and the menu item text. A line whose class cannot be
                  // loaded or made is printed and skipped.
                  String st_ToolTipText=((JMCADObject)Class.forName(b.getActionCommand()).newInstance()).ToolTipText;
                  b.setIcon(img);
                  b.setToolTipText(st_ToolTipText);

                  JMenuItem mnu_item = new JMenuItem(st_ToolTipText);
                  mnu_item.setIcon(img);
                  mnu_item.setActionCommand(st_ActionCommand);
                  mnu_item.addActionListener(new ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                          try {Add_Object ((JMCADObject)Class.forName(e.getActionCommand()).newInstance());
                          }catch (Exception e2) {e2.printStackTrace();}
                      }
                  });        
                   // An element line before any [Group] line leaves mnu and treeNode null. The
                   // exception this throws is caught below and that line is skipped.
                   mnu.add(mnu_item);
                   b.setOpaque(false);
                   DefaultMutableTreeNode node=new DefaultMutableTreeNode(b);
                   treeNode.add(node);
                }
                catch (Exception e2 ){e2.printStackTrace();}
              } catch (Exception e1) {e1.printStackTrace();}
            }
            // The tree model is reloaded once, after all lines, and then the file tree is built.
            model_tree_menu.reload();
            Load_Files();      
      } catch (Exception e) {e.printStackTrace();}
}
//-----------------------------------------------------------------------------

public void Load_Files() {
    // Clears the file tree first, so calls after a save or a settings change rebuild it instead of
    // adding duplicates.
    root_node_files.removeAllChildren();
    try
      {
        // List files at jmcad.model.path
            // jmcad.model.path lists folders separated by File.pathSeparator. StringTokenizer
            // drops empty pieces, such as the one after a trailing separator. A missing setting,
            // or settings file, throws here and leaves the tree empty.
            StringTokenizer stt=new StringTokenizer(JMCADSystemProperties.getProperty("jmcad.model.path"),File.pathSeparator);
            while (stt.hasMoreTokens())
            {
                String st=stt.nextToken();
                try {
                    File f=new File(st);
                    // Entries that are not existing folders are skipped without a message.
                    if (f.isDirectory()) {
                        DefaultMutableTreeNode nd=new DefaultMutableTreeNode(f.getPath());
                        // Lists only plain files whose names end in .jmcad, and does not look into
                        // sub-folders.
                        String[] fst=f.list();
                        for (int i=0; i<fst.length;i++)
                            if (fst[i].endsWith(".jmcad") && !new File(f,fst[i]).isDirectory()) {
                                // Drops the six-character .jmcad suffix, so pump.jmcad becomes
                                // pump. The tree_files listener adds the suffix back when opening.
                                nd.add(new DefaultMutableTreeNode(fst[i].substring(0,fst[i].length()-6)));
                                };
                        // A folder with no model files has depth 0 and is left out of the tree.
                        if (nd.getDepth()!=0) root_node_files.add(nd);
                        };
                    }
                catch (Exception e1) {e1.printStackTrace(); };
            };
            model_files.reload();
        } catch (Exception e) { e.printStackTrace(); };
}
//-----------------------------------------------------------------------------

public void error(Object st) {
    // Shows the message in a dialog, then prints a stack trace for exceptions, or the text to
    // standard output for anything else.
    JOptionPane.showMessageDialog(this,ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+
                                  ": "+st,ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+"!",
                                  JOptionPane.ERROR_MESSAGE);
    if (st instanceof Exception)
       ((Exception)st).printStackTrace();
    else System.out.println (ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+": "+st);
}
//-----------------------------------------------------------------------------

public void exit () {
    // Asks each model frame to close, which runs its save prompt, and exits only when no frame is
    // left. If any prompt was cancelled, the application keeps running.
    JInternalFrame[] jif=desktop.getAllFrames();
    try {
    for (int i=0; i<jif.length; i++)
        jif[i].doDefaultCloseAction();}
    catch (Exception e1) {};
    jif=desktop.getAllFrames();
    if (jif.length==0)
      System.exit(0); 
}
//-----------------------------------------------------------------------------

void b_config_actionPerformed(ActionEvent e) {
    try
      {
        // Without a selected model there is nothing to configure. A failure inside setConfig is
        // shown through error.
        if (desktop.getSelectedFrame()==null)
            return;
        JMCADDocument doc=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
        doc.setConfig();
      } catch (Exception e1) { error(e1);  }
}
//-----------------------------------------------------------------------------

public void b_start_actionPerformed(ActionEvent e)  {
      try
        {
            // Runs Document_Calc on the selected model, then reads the toggle state back from
            // Document_isCalc, so the toggle follows the document rather than the click. With no
            // selected frame the toggle is cleared, the next call throws, and the empty catch ends
            // the method.
            if (desktop.getSelectedFrame()==null)
                b_start.setSelected(false);
            ((JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0)).Document_Calc();
            b_start.setSelected(((JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0)).Document_isCalc());
            reset_menu();
        } catch (Exception e1) { };
}
//-----------------------------------------------------------------------------

public void b_debug_actionPerformed(ActionEvent e) {
      try
        {
            // Flips the selected model's debug flag and shows the new value on the toggle. With no
            // selected frame the toggle is cleared and the catch skips the rest.
            if (desktop.getSelectedFrame()==null)
                b_debug.setSelected(false);
            ((JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0)).Document_setDebug(
                 ! (((JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0)).Document_isDebug()));
            b_debug.setSelected(((JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0)).Document_isDebug());
        } catch (Exception e1) {  };
}
//-----------------------------------------------------------------------------

void b_help_actionPerformed(ActionEvent e) {
    // The help window is created once. On later calls its contents are cleared and the whole text
    // is rebuilt, so it reflects the menus and elements present at that time.
    if (w_help==null) {
       w_help=new JFrame();
       w_help.getContentPane().setLayout (new BorderLayout());
       w_help.setTitle(
               ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help._The_menu_and_elements.")+
               " "+getTitle());
       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       w_help.setBounds(100, 100, screenSize.width-200, screenSize.height-200);
    }
    else
       w_help.getContentPane().removeAll();

    JScrollPane sp=new JScrollPane();
    try {

        // A new text pane is made on each call. The field is reassigned, so listeners on the
        // section buttons act on the pane that is currently shown.
        TextPane = new JTextPane();
        StyledDocument sdoc = TextPane.getStyledDocument();
        Style def = StyleContext.getDefaultStyleContext().getStyle("default");

        // Styles are chained: each addStyle takes the previous style as its parent, so later
        // styles inherit fonts and colours from earlier ones.
        Style s;
        s = sdoc.addStyle("txt_bold_grey",def);
        StyleConstants.setFontFamily(s,"SansSerif");
        StyleConstants.setBold(s,true);
        StyleConstants.setBackground(s,new Color(100,100,170,100));

        s = sdoc.addStyle("txt_bold",def);
        StyleConstants.setFontFamily(s,"SansSerif");
        StyleConstants.setBold(s,true);

        // txt_size8 is built on txt_bold, so it is bold SansSerif at size 10 in blue.
        s = sdoc.addStyle("txt_size8",s);
        StyleConstants.setFontFamily(s,"SansSerif");
        StyleConstants.setFontSize(s,10);
        StyleConstants.setForeground(s, Color.BLUE);

             // Section navigation buttons; their action commands hold caret positions set below
             JButton bt_menu1=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Menu"));
             JButton bt_tool_bar1=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tool_Bar"));
             JButton bt_tabs1=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tabs"));
             JButton bt_info1=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Info"));
             // Each of the five button rows marks the section it heads by making that button
             // orange and disabled. The fifth row, placed at the end, marks none.
             bt_menu1.setBackground(Color.ORANGE);
             bt_menu1.setEnabled(false);
             bt_tool_bar1.setContentAreaFilled(false);
             bt_tabs1.setContentAreaFilled(false);
             bt_info1.setContentAreaFilled(false);
             bt_tool_bar1.setFocusPainted(false);
             bt_tabs1.setFocusPainted(false);
             bt_tool_bar1.setFocusable(false);
             bt_tabs1.setFocusable(false);
             bt_info1.setFocusable(false);

             bt_tool_bar1.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 // Each section button reads its target offset from its own action
                                 // command, which is filled in once the text is built. An unset or
                                 // bad value makes parseInt throw, and the click does nothing.
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             bt_tabs1.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             bt_info1.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             
             // A style that holds a component makes the text inserted with it show that component
             // instead. The placeholder words inserted later therefore appear as these buttons.
             s = sdoc.addStyle("bt_menu1", s);
             StyleConstants.setComponent(s, bt_menu1);
             s = sdoc.addStyle("bt_tool_bar1", s);
             StyleConstants.setComponent(s, bt_tool_bar1);
             s = sdoc.addStyle("bt_tabs1", s);
             StyleConstants.setComponent(s, bt_tabs1);
             s = sdoc.addStyle("bt_info1", s);
             StyleConstants.setComponent(s, bt_info1);

             JButton bt_menu2=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Menu"));
             JButton bt_tool_bar2=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tool_Bar"));
             JButton bt_tabs2=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tabs"));
             JButton bt_info2=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Info"));
             bt_tool_bar2.setBackground(Color.ORANGE);
             bt_tool_bar2.setEnabled(false);
             bt_menu2.setContentAreaFilled(false);
             bt_tabs2.setContentAreaFilled(false);
             bt_info2.setContentAreaFilled(false);
             bt_menu2.setFocusPainted(false);
             bt_tabs2.setFocusPainted(false);
             bt_menu2.setFocusable(false);
             bt_tabs2.setFocusable(false);
             bt_info2.setFocusable(false);

             bt_menu2.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 // Menu buttons jump to offset 1, at the top of the text where the
                                 // menu section begins.
                                 TextPane.setCaretPosition(1); }
                           catch (Exception t3) { };  }} );
             bt_tabs2.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             bt_info2.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );  

             s = sdoc.addStyle("bt_menu2", s);
             StyleConstants.setComponent(s, bt_menu2);
             s = sdoc.addStyle("bt_tool_bar2", s);
             StyleConstants.setComponent(s, bt_tool_bar2);
             s = sdoc.addStyle("bt_tabs2", s);
             StyleConstants.setComponent(s, bt_tabs2);
             s = sdoc.addStyle("bt_info2", s);
             StyleConstants.setComponent(s, bt_info2);

             JButton bt_menu3=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Menu"));
             JButton bt_tool_bar3=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tool_Bar"));
             JButton bt_tabs3=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tabs"));
             JButton bt_info3=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Info"));
             bt_tabs3.setBackground(Color.ORANGE);
             bt_tabs3.setEnabled(false);
             bt_menu3.setContentAreaFilled(false);
             bt_info3.setContentAreaFilled(false);
             bt_tool_bar3.setContentAreaFilled(false);
             bt_menu3.setFocusPainted(false);
             bt_tabs3.setFocusPainted(false);
             bt_tool_bar3.setFocusPainted(false);
             bt_menu3.setFocusable(false);
             bt_tool_bar3.setFocusable(false);
             bt_info3.setFocusable(false);

             bt_menu3.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(1); }
                           catch (Exception t3) { };  }} );
             bt_tool_bar3.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             bt_info3.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );

             s = sdoc.addStyle("bt_menu3", s);
             StyleConstants.setComponent(s, bt_menu3);
             s = sdoc.addStyle("bt_tool_bar3", s);
             StyleConstants.setComponent(s, bt_tool_bar3);
             s = sdoc.addStyle("bt_tabs3", s);
             StyleConstants.setComponent(s, bt_tabs3);
             s = sdoc.addStyle("bt_info3", s);
             StyleConstants.setComponent(s, bt_info3);

             JButton bt_menu4=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Menu"));
             JButton bt_tool_bar4=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tool_Bar"));
             JButton bt_tabs4=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tabs"));
             JButton bt_info4=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Info"));
             bt_info4.setBackground(Color.ORANGE);
             bt_info4.setEnabled(false);
             bt_menu4.setContentAreaFilled(false);
             bt_tabs4.setContentAreaFilled(false);
             bt_tool_bar4.setContentAreaFilled(false);
             bt_menu4.setFocusPainted(false);
             bt_tabs4.setFocusPainted(false);
             bt_tool_bar4.setFocusPainted(false);
             bt_menu4.setFocusable(false);
             bt_tabs4.setFocusable(false);
             bt_tool_bar4.setFocusable(false);

             bt_menu4.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(1); }
                           catch (Exception t3) { };  }} );
             bt_tabs4.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             bt_tool_bar4.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );  

             s = sdoc.addStyle("bt_menu4", s);
             StyleConstants.setComponent(s, bt_menu4);
             s = sdoc.addStyle("bt_tool_bar4", s);
             StyleConstants.setComponent(s, bt_tool_bar4);
             s = sdoc.addStyle("bt_tabs4", s);
             StyleConstants.setComponent(s, bt_tabs4);
             s = sdoc.addStyle("bt_info4", s);
             StyleConstants.setComponent(s, bt_info4); 

//------------------------------------

             JButton bt_menu5=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Menu"));
             JButton bt_tool_bar5=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tool_Bar"));
             JButton bt_tabs5=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Tabs"));
             JButton bt_info5=new JButton(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Info"));
             bt_tool_bar5.setContentAreaFilled(false);
             bt_menu5.setContentAreaFilled(false);
             bt_tabs5.setContentAreaFilled(false);
             bt_info5.setContentAreaFilled(false);
             bt_menu5.setFocusPainted(false);
             bt_tool_bar5.setFocusPainted(false);
             bt_tabs5.setFocusPainted(false);
             bt_info5.setFocusPainted(false);
             bt_menu5.setFocusable(false);
             bt_tool_bar5.setFocusable(false);
             bt_tabs5.setFocusable(false);
             bt_info5.setFocusable(false);

             bt_menu5.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(1); }
                           catch (Exception t3) { };  }} );  
             bt_tool_bar5.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) {};  }} );
             bt_tabs5.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );
             bt_info5.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                            try {
                                 TextPane.setCaretPosition(0);
                                 TextPane.setCaretPosition(Integer.parseInt(e.getActionCommand())); }
                           catch (Exception t3) { };  }} );  

             s = sdoc.addStyle("bt_menu5", s);
             StyleConstants.setComponent(s, bt_menu5);
             s = sdoc.addStyle("bt_tool_bar5", s);
             StyleConstants.setComponent(s, bt_tool_bar5);
             s = sdoc.addStyle("bt_tabs5", s);
             StyleConstants.setComponent(s, bt_tabs5);
             s = sdoc.addStyle("bt_info5", s);
             StyleConstants.setComponent(s, bt_info5);

             // All text is appended at the end, so the sections follow in order: note, row 1,
             // menus, row 2, tool bar, row 3, element groups, row 4, host and system details, row
             // 5.
             sdoc.insertString(sdoc.getLength(),
                  ResourceBundle.getBundle("JMCAD_Internationalize").getString(
                     "The_documentation_is_automatically_generated_depending_on_presence_of_elements"),
                  sdoc.getStyle("txt_size8"));
             sdoc.insertString(sdoc.getLength(),"\n\n",def);

             sdoc.insertString(sdoc.getLength(),"bt_menu",sdoc.getStyle("bt_menu1"));
             sdoc.insertString(sdoc.getLength(),"   ",def);
             sdoc.insertString(sdoc.getLength(),"bt_tool_bar",sdoc.getStyle("bt_tool_bar1"));
             sdoc.insertString(sdoc.getLength(),"   ",def);
             sdoc.insertString(sdoc.getLength(),"bt_tabs",sdoc.getStyle("bt_tabs1"));
             sdoc.insertString(sdoc.getLength(),"   ",def);
             sdoc.insertString(sdoc.getLength(),"bt_info1",sdoc.getStyle("bt_info1"));
             sdoc.insertString(sdoc.getLength(),"\n\n",def);

             // Walks every top menu and its items. Separators come back from getItem as null and
             // are skipped. Submenus, which here only the Elements menu has, get one clickable
             // icon and one label per element.
             for (int i=0; i<jMenuBar1.getMenuCount(); i++)
               { JMenu m=jMenuBar1.getMenu(i);
                 sdoc.insertString(sdoc.getLength(), m.getText(),sdoc.getStyle("txt_bold_grey"));
                 sdoc.insertString(sdoc.getLength(), (m.getToolTipText()!=null ? " - "+m.getToolTipText() : "")+"\n" ,def);
                 for (int j=0; j<m.getItemCount(); j++)
                   { JMenuItem m_item=m.getItem(j);
                     if (m_item==null) continue;
                     sdoc.insertString(sdoc.getLength(), "\t",def);
                     sdoc.insertString(sdoc.getLength(), m_item.getText(),sdoc.getStyle("txt_bold_grey"));
                     sdoc.insertString(sdoc.getLength(), (m_item.getToolTipText()!=null ? " - "+m_item.getToolTipText() : "")+"\n" ,def);
                     if (m_item instanceof JMenu)
                         {
                             JMenu subm=(JMenu)m_item;
                             for (int k=0; k<subm.getItemCount(); k++)
                                 { JMenuItem m_subitem=subm.getItem(k);
                                   // The icon button carries the element's class name as its
                                   // action command, so clicking it opens that element's help page
                                   // through showHelp.
                                   JButton jbt=new JButton (m_subitem.getIcon());
                                   jbt.setContentAreaFilled(false);
                                   jbt.setFocusPainted(false);
                                   jbt.setFocusable(false);
                                   jbt.setMargin(new Insets(0,0,0,0));
                                   jbt.setActionCommand(m_subitem.getActionCommand());
                                   jbt.setToolTipText(m_subitem.getText());
                                   jbt.addActionListener(new ActionListener() {
                                      public void actionPerformed (ActionEvent e)
                                       {
                                         showHelp(w_help,e.getActionCommand(),((JButton)e.getSource()).getToolTipText());
                                       }
                                     });
                                   // Styles are named by item index and replaced for each new
                                   // entry. Each one is used right after it is set, so every entry
                                   // shows its own button and label.
                                   s = sdoc.addStyle("icon"+k, s);
                                   StyleConstants.setComponent(s, jbt);
                                   s = sdoc.addStyle("label"+k, s);
                                   StyleConstants.setComponent(s, new JLabel(m_subitem.getText()));
                                   sdoc.insertString(sdoc.getLength(),"\t",def);
                                   sdoc.insertString(sdoc.getLength(),""+k,sdoc.getStyle("icon"+k));
                                   sdoc.insertString(sdoc.getLength(),"   ",def);
                                   sdoc.insertString(sdoc.getLength(),""+k,sdoc.getStyle("label"+k));
                                   sdoc.insertString(sdoc.getLength(),"\n",def);
                                  }
                            sdoc.insertString(sdoc.getLength(),"\n",def);
                          }
                   }
                 sdoc.insertString(sdoc.getLength(), "\n",def);
               }

        // The tool bar buttons of every row target the start of the tool bar section.
        bt_tool_bar1.setActionCommand(""+sdoc.getLength());
        bt_tool_bar2.setActionCommand(""+sdoc.getLength());
        bt_tool_bar3.setActionCommand(""+sdoc.getLength());
        bt_tool_bar4.setActionCommand(""+sdoc.getLength());
        bt_tool_bar5.setActionCommand(""+sdoc.getLength());
        
        sdoc.insertString(sdoc.getLength(),"\n\n\n",def);
        sdoc.insertString(sdoc.getLength(),"bt_menu",sdoc.getStyle("bt_menu2"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tool_bar",sdoc.getStyle("bt_tool_bar2"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tabs",sdoc.getStyle("bt_tabs2"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_info",sdoc.getStyle("bt_info2"));
        sdoc.insertString(sdoc.getLength(),"\n\n",sdoc.getStyle("txt_center"));
        // Lists each tool bar button by icon and tooltip. Separators, the language label and the
        // combo box are not AbstractButtons and are left out.
        for (int i=0; i<TB.getComponentCount(); i++) {
           Component c=TB.getComponentAtIndex(i);
           if (c instanceof AbstractButton)
               {
                 AbstractButton abt=(AbstractButton)c;
                 s = sdoc.addStyle("icon"+i, s);
                 // setIcon makes the placeholder text show the button's icon as a still image, not
                 // as a clickable button.
                 StyleConstants.setIcon(s, abt.getIcon());
                 sdoc.insertString(sdoc.getLength(),""+i,sdoc.getStyle("icon"+i));
                 sdoc.insertString(sdoc.getLength(), (abt.getToolTipText()!=null ? " - "+abt.getToolTipText() : "")+"\n" ,def);
               }
           }

        // The Tabs buttons of rows 4 and 5 point to the end of the tool bar listing, just before
        // row 3. Rows 1 to 3 point just after row 3, at the element groups.
        bt_tabs4.setActionCommand(""+sdoc.getLength());
        bt_tabs5.setActionCommand(""+sdoc.getLength());
        
        sdoc.insertString(sdoc.getLength(),"\n\n\n",def);
        sdoc.insertString(sdoc.getLength(),"bt_menu",sdoc.getStyle("bt_menu3"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tool_bar",sdoc.getStyle("bt_tool_bar3"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tabs",sdoc.getStyle("bt_tabs3"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_info",sdoc.getStyle("bt_info3"));
        sdoc.insertString(sdoc.getLength(),"\n\n",def);

        bt_tabs1.setActionCommand(""+sdoc.getLength());
        bt_tabs2.setActionCommand(""+sdoc.getLength());
        bt_tabs3.setActionCommand(""+sdoc.getLength());

        // Writes one bold heading per element group, then a help button and a label for each
        // element, taken from the tree nodes that Load_Menu built.
        for (int i=0; i<root_node_tree_menu.getChildCount(); i++)
          { sdoc.insertString(sdoc.getLength(), root_node_tree_menu.getChildAt(i)+"\n" ,sdoc.getStyle("txt_bold_grey"));
            DefaultMutableTreeNode jtb=(DefaultMutableTreeNode)root_node_tree_menu.getChildAt(i);
            for (int j=0; jtb!=null && j<jtb.getChildCount(); j++)
                { JToggleButton jbt_tb=(JToggleButton)((DefaultMutableTreeNode)jtb.getChildAt(j)).getUserObject();
                  JButton jbt=new JButton (jbt_tb.getIcon());
                  jbt.setContentAreaFilled(false);
                  jbt.setFocusPainted(false);
                  jbt.setFocusable(false);
                  jbt.setMargin(new Insets(0,0,0,0));
                  jbt.setActionCommand(jbt_tb.getActionCommand());
                  jbt.setToolTipText(jbt_tb.getToolTipText());
                  jbt.addActionListener(new ActionListener() {
                      public void actionPerformed (ActionEvent e)
                       {
                         showHelp(w_help,e.getActionCommand(),((JButton)e.getSource()).getToolTipText());
                       }
                  });
                  s = sdoc.addStyle("jbt_tb"+j, s);
                  StyleConstants.setComponent(s, jbt);
                  s = sdoc.addStyle("label"+j, s);
                  StyleConstants.setComponent(s, new JLabel(jbt_tb.getToolTipText()));
                  sdoc.insertString(sdoc.getLength()," ",def);
                  sdoc.insertString(sdoc.getLength(),""+j,sdoc.getStyle("jbt_tb"+j));
                  sdoc.insertString(sdoc.getLength(),"   ",def);
                  sdoc.insertString(sdoc.getLength(),""+j,sdoc.getStyle("label"+j));
                  sdoc.insertString(sdoc.getLength(),"\n",def);
                }
            sdoc.insertString(sdoc.getLength(),"\n",def);
          }
        // The Info button of row 5 points before row 4, while rows 1 to 4 point after the host
        // lines, at the system properties.
        bt_info5.setActionCommand(""+sdoc.getLength());
        sdoc.insertString(sdoc.getLength(),"\n\n\n",def);
        sdoc.insertString(sdoc.getLength(),"bt_menu",sdoc.getStyle("bt_menu4"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tool_bar",sdoc.getStyle("bt_tool_bar4"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tabs",sdoc.getStyle("bt_tabs4"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_info",sdoc.getStyle("bt_info4"));
        sdoc.insertString(sdoc.getLength(),"\n\n",def);

        // Adds host name and address lines, followed by every system property and every
        // environment variable, one per line as key and value.
        sdoc.insertString(sdoc.getLength(),"InetAddress.LocalHost:\t",sdoc.getStyle("txt_bold"));
        sdoc.insertString(sdoc.getLength(), InetAddress.getLocalHost()+"\n",def);
        sdoc.insertString(sdoc.getLength(),"InetAddress.Name:\t",sdoc.getStyle("txt_bold"));
        sdoc.insertString(sdoc.getLength(), InetAddress.getByName("")+"\n",def);
        
        bt_info1.setActionCommand(""+sdoc.getLength());
        bt_info2.setActionCommand(""+sdoc.getLength());
        bt_info3.setActionCommand(""+sdoc.getLength());       
        bt_info4.setActionCommand(""+sdoc.getLength());

        Properties prop=System.getProperties();
        Enumeration ep=prop.keys();
        while (ep.hasMoreElements())
          {
            Object key=ep.nextElement();
            sdoc.insertString(sdoc.getLength(), key+":\t",sdoc.getStyle("txt_bold"));
            sdoc.insertString(sdoc.getLength(), prop.get(key)+"\n",def);
          }
        // The environment map is copied into a Hashtable so its keys can be enumerated the same
        // way as the properties.
        Hashtable env=new Hashtable(System.getenv());
        ep=env.keys();
        while (ep.hasMoreElements())
          {
            Object key=ep.nextElement();
            sdoc.insertString(sdoc.getLength(), key+":\t",sdoc.getStyle("txt_bold"));
            sdoc.insertString(sdoc.getLength(), env.get(key)+"\n",def);
          }
        sdoc.insertString(sdoc.getLength(),"\n\n",def);

        sdoc.insertString(sdoc.getLength(),"bt_menu",sdoc.getStyle("bt_menu5"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tool_bar",sdoc.getStyle("bt_tool_bar5"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_tabs",sdoc.getStyle("bt_tabs5"));
        sdoc.insertString(sdoc.getLength(),"   ",def);
        sdoc.insertString(sdoc.getLength(),"bt_info",sdoc.getStyle("bt_info5"));
        sdoc.insertString(sdoc.getLength(),"\n",def);

        // The caret goes back to 0 so the window opens at the top, and the pane is made read-only
        // once filled. A failure while building leaves whatever was added so far, or an empty
        // window.
        TextPane.setCaretPosition(0);
       w_help.getContentPane().add(sp, BorderLayout.CENTER);
       sp.getViewport().add(TextPane, null);
       TextPane.setEditable(false);
      } catch (Exception t2) {};
    // setState NORMAL restores the window if it had been minimised.
    w_help.setVisible(true);
    w_help.setState(Frame.NORMAL);
}
//-----------------------------------------------------------------------------

public void showHelp(String doc, String title)
  {
    // Opens the help page with the main window as owner.
    showHelp(this,doc,title);
  }
//-----------------------------------------------------------------------------

public void showHelp (Frame f, String doc, String title)
  {
    // Opens a new non-modal dialog on each call; if both pages below fail, the dialog shows an
    // empty pane.
    JDialog d=new JDialog(f,title);
    d.setSize(600,300);
    JScrollPane sp=new JScrollPane();
    JEditorPane EditorPane=new JEditorPane();
    sp.getViewport().add(EditorPane, null);
    try {
    // The page for the default locale is tried first; element Gain in locale fr_FR, for example,
    // gives help/Gain_fr_FR.html. If that resource is missing, setPage fails and help/Gain.html is
    // tried instead.
    EditorPane.setPage(getClass().getResource("help/"+doc+"_"+Locale.getDefault()+".html"));
    }
    catch (Exception e) {
        try {
            EditorPane.setPage(getClass().getResource("help/"+doc+".html"));
        }
        catch (Exception e1) {};
    }
    EditorPane.setEditable(false);
    d.getContentPane().add(sp);
    d.setVisible(true);
  }
//-----------------------------------------------------------------------------

void b_erase_actionPerformed(ActionEvent e) {
        // Erase works on the selected model in four passes. It drops links whose input button on
        // the target is red, then links whose own output button is red, then links leading into
        // selected objects, and finally removes the selected objects.
        if (desktop.getSelectedFrame()==null)
            return;
        JMCADDocument doc=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
        Component[] comp=doc.getComponents();
        for (int i=0; i<comp.length; i++)
          { Object[] out_obj=((JMCADObject)comp[i]).out_obj;
            int[] out_obj_index=((JMCADObject)comp[i]).out_obj_index;
            for (int j=0; j<out_obj.length; j++)
              try {
                 // Red is compared by reference with the Color.red constant. A matched button gets
                 // a new JButton's default background back.
                 if (
                       ((JButton)((JMCADObject)out_obj[j])
                    .panel_in.getComponent(out_obj_index[j]))
                    .getBackground()==Color.red)
                  {
                    ((JButton)((JMCADObject)out_obj[j])
                    .panel_in.getComponent(out_obj_index[j]))
                    .setBackground(new JButton().getBackground());
                    // A null entry means the output has no link. An entry whose cast or slot
                    // lookup fails is skipped by the catch.
                    out_obj[j]=null;
                  }
                } catch (Exception e1) { };
          }
        for (int i=0; i<comp.length; i++)
          { Object[] out_obj=((JMCADObject)comp[i]).out_obj;
            // Output buttons are matched to out_obj by position, so the j-th button in panel_out
            // stands for out_obj[j].
            Component[] out_button=((JMCADObject)comp[i]).panel_out.getComponents();
            for (int j=0; j<out_button.length; j++)
              try {
                 if (
                       ((JButton)out_button[j])
                    .getBackground()==Color.red)
                {
                    out_obj[j]=null;
                    ((JButton)out_button[j]).setBackground(new JButton().getBackground());
                }
              } catch (Exception e1) { };
          }
        // Links into the objects about to be removed are dropped too.
        for (int i=0; i<comp.length; i++)
          { Object[] out_obj=((JMCADObject)comp[i]).out_obj;
            for (int j=0; j<out_obj.length; j++)
              if (out_obj[j] instanceof JMCADObject && ((JMCADObject)out_obj[j]).isSelected)
                  out_obj[j]=null;
          }
        // Removal runs from the end, so removing one component does not shift the indices of those
        // still to be checked.
        for (int i=comp.length-1; i>=0; i--)
          if (((JMCADObject)comp[i]).isSelected)
              doc.remove(i);
        // Repaints so the dropped links and removed objects disappear from view.
        doc.repaint();
}
//-----------------------------------------------------------------------------

void b_visual_actionPerformed(ActionEvent e)
{
        // The visual view runs on a copy reloaded from the saved file, so the model is saved
        // first. Answering No opens nothing.
        if (desktop.getSelectedFrame()==null)
            return;
        JMCADDocument doc_src=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
        int res= JOptionPane.showInternalConfirmDialog(desktop,
                  ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save")+": "+
                  desktop.getSelectedFrame().getTitle(),
                  ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save"),
                  JOptionPane.YES_NO_OPTION);
        if (res==JOptionPane.YES_OPTION)
            {
             b_save_actionPerformed(null);
             // A second document read from disk; running it in the dialog leaves the editor's
             // document as it is.
             doc_visual=JMCADDocument.Document_Open(doc_src.getFileName());
             doc_visual.Document_setVisual(true);
             JDialog d=new JDialog(this,desktop.getSelectedFrame().getTitle(),true);
             Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
             // With no saved visual size (both zero), the dialog takes the editor frame's saved
             // size, for example 550 by 400 for a new frame.
             if (doc_visual.window_visual_w==0 && doc_visual.window_visual_h==0) {
                 doc_visual.window_visual_w=doc_src.window_w;
                 doc_visual.window_visual_h=doc_src.window_h;
                 }
             doc_visual.Document_setDebug(false); // visual without debug
             // The dialog is centred on the screen using the chosen size.
             d.setSize(doc_visual.window_visual_w,doc_visual.window_visual_h);
             d.setLocation(
                    (screenSize.width - doc_visual.window_visual_w)/2,
                    (screenSize.height - doc_visual.window_visual_h)/2);
             d.getContentPane().setLayout (new BorderLayout());
             d.getContentPane().add(doc_visual,BorderLayout.CENTER);
             d.addWindowListener(new WindowAdapter() {
                  // The copy runs once the dialog is shown, when its display elements can make
                  // their images.
                  @Override public void windowOpened(WindowEvent e)  {
                     doc_visual.Document_Calc();
                  }
                  @Override public void windowClosing(WindowEvent e)  {
                     // As with model frames, default closing is switched off so that Cancel keeps
                     // the dialog open.
                     JDialog dd= (JDialog)e.getSource();
                     dd.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                     int res= JOptionPane.showConfirmDialog(dd,
                           ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save")+": "+
                           dd.getTitle(),
                           ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save"),
                           JOptionPane.YES_NO_CANCEL_OPTION);
                     // OK_OPTION has the same value as YES_OPTION, so this branch runs on Yes. It
                     // copies the dialog size, and the place and size of each visual element, onto
                     // the editor document's objects whose Id matches, ignoring case.
                     if (res==JOptionPane.OK_OPTION) {
                         JMCADDocument doc_src=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
                         doc_src.window_visual_w=dd.getWidth();
                         doc_src.window_visual_h=dd.getHeight();
                         Component[] comp=((JMCADDocument)dd.getContentPane().getComponent(0)).getComponents();
                         for (int i=0; i<comp.length; i++) {
                             JMCADObject obj=(JMCADObject)comp[i];
                             if (obj.isVisual) {
                                 System.out.println(obj.Id);
                                 Component[] comp_src=doc_src.getComponents();
                                 for (int j=0; j<comp_src.length; j++) {
                                     JMCADObject obj_src=(JMCADObject)comp_src[j];
                                     if (obj_src.Id.compareToIgnoreCase(obj.Id)==0) {
                                         obj_src.position_visual_x=obj.getLocation().x;
                                         obj_src.position_visual_y=obj.getLocation().y;
                                         obj_src.size_visual_w=obj.w;
                                         obj_src.size_visual_h=obj.h;
                                     }
                                 }
                             }
                         }
                     }
                     // Yes and No both dispose of the dialog and stop the copy's calculation.
                     if (res!=JOptionPane.CANCEL_OPTION) {
                       ((JDialog)e.getSource()).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                       ((JMCADDocument)((JDialog)e.getSource()).getContentPane()
                       .getComponent(0)).Document_Calc_Stop();
                     }
                  }
                  });
             // The dialog is modal, so this call returns only after it closes.
             d.setVisible(true);
            }
}
//-----------------------------------------------------------------------------

void b_properties_actionPerformed(ActionEvent e) {
      try
        {
            // Reads the settings file directly and shows its model folders in a list for editing.
            // On OK, each entry is written back followed by the path separator, so /a and /b give
            // /a:/b: on Unix, and the file tree is rebuilt.
            Properties prop=new Properties();
            FileInputStream fin=new FileInputStream(JMCADSystemProperties.jmcad_properties);
            prop.load(fin);
            fin.close();
            JMCADProperties p=new JMCADProperties();
            String st=prop.getProperty("jmcad.model.path");
            DefaultListModel listModel=(DefaultListModel)p.l_path.getModel();
            StringTokenizer stt=new StringTokenizer(st,File.pathSeparator);
            while (stt.hasMoreTokens())
                listModel.addElement(stt.nextToken());
            // The JMCADProperties panel is passed as the message, so it appears inside the confirm
            // dialog.
            int res=JOptionPane.showConfirmDialog(this,p,
                   ResourceBundle.getBundle("JMCAD_Internationalize").getString("Properties"),
                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE  );
            if (res==JOptionPane.OK_OPTION)
                {
                   st="";
                   for (int i=0; i<listModel.getSize(); i++)
                       st+=(listModel.getElementAt(i))+File.pathSeparator;
                   try {
                       prop.setProperty("jmcad.model.path",st);
                       FileOutputStream fout=new FileOutputStream(JMCADSystemProperties.jmcad_properties);
                       // store writes every property loaded above, so the other settings in the
                       // file are kept.
                       prop.store(fout,null);
                       fout.close();
                       System.out.println("Saved JMCAD properties: "+JMCADSystemProperties.jmcad_properties);
                       Load_Files();
                   }
                   catch (Exception ex1) { error(ex1);}
                }
          }
      catch (Exception ex) { error(ex);}
}
//-----------------------------------------------------------------------------

void b_saveas_actionPerformed(ActionEvent e) {
        // Clears the file name so Save opens the chooser, then puts the old name back if the
        // document still has none afterwards, as after a cancelled chooser.
        if (desktop.getSelectedFrame()==null)
            return;
        JMCADDocument doc=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
        String st=doc.getFileName();
        doc.setFileName(null);
        b_save_actionPerformed(e);
        if (doc.getFileName()==null && st!=null)
            doc.setFileName(st);
        reset_menu();
}
//-----------------------------------------------------------------------------

void b_save_actionPerformed(ActionEvent e) {
      try
        {
        if (desktop.getSelectedFrame()==null)
            return;
        // The frame's place, size and maximised state are stored in the document before saving, so
        // Open_Document can restore the frame as it was.
        JMCADDocument doc=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
        JInternalFrame jif=desktop.getSelectedFrame();
        Rectangle r=jif.getBounds();
        doc.window_x=r.x;
        doc.window_y=r.y;
        doc.window_w=r.width;
        doc.window_h=r.height;
        doc.window_max=jif.isMaximum();

        String st=doc.getFileName();
        if (st==null)
          {
            // With no file name yet, the user picks one starting in the .jmcad folder under the
            // home directory. The filter only limits what is listed, so the path is used as typed,
            // with no extension added. Cancelling returns without saving.
            FileNameExtensionFilter filter = new FileNameExtensionFilter(
                    ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save_JMCAD_model_*.jmcad"),
                    "jmcad");

            try
                {
                   JFileChooser fd=new JFileChooser(
                           JMCADSystemProperties.user_home+File.separatorChar+".jmcad");
                   fd.setFileFilter(filter);
                   int choice=fd.showSaveDialog(this);
                   if (choice!=JFileChooser.APPROVE_OPTION)
                       return;
                   File ff=fd.getSelectedFile();
                   st=ff.getAbsolutePath();
                }
                catch (Exception e1) { e1.printStackTrace(); }
          }
           doc.Document_Save(st);
           // After saving, the file tree is rebuilt so a new file appears in it, and the Window
           // menu is refreshed.
           Load_Files();
           reset_menu();
           return;
      } catch (Exception e1) { error(e1); return;}
  
}
//-----------------------------------------------------------------------------

public void b_open_document() {
      // Several files may be chosen. They open only if the .jmcad filter is still active, so
      // choosing the all-files filter opens nothing.
      FileNameExtensionFilter filter = new FileNameExtensionFilter(
              ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open_JMCAD_model_*.jmcad"),
              "jmcad");
      try {
         JFileChooser fd=new JFileChooser(
                 JMCADSystemProperties.user_home+File.separatorChar+".jmcad");
         fd.setFileFilter(filter);
         fd.setMultiSelectionEnabled(true);
         int choice=fd.showOpenDialog(this);
         if (choice==JFileChooser.APPROVE_OPTION) {
              File[] f=fd.getSelectedFiles();
              if (fd.getFileFilter().equals(filter)) {
                  for (int i=0; i<f.length; i++) Open_Document(f[i].getAbsolutePath());
                  }
            }
      } catch (Exception e1) { e1.printStackTrace(); }    
}
//-----------------------------------------------------------------------------

public synchronized void Open_Document(String st_path) {
    // Loads the document first. In single mode it fills this window at the document's saved frame
    // bounds, and the title adds the document name when that name is not empty.
    try {
        System.out.println("Open Document: "+st_path);
        JMCADDocument doc=JMCADDocument.Document_Open(st_path);
        if (isSingle)
          {
            NewMainFrame();
            this.setBounds(doc.window_x,doc.window_y,doc.window_w,doc.window_h);
            this.getContentPane().add(doc,BorderLayout.CENTER);
            this.setTitle(VERSION+" "+st_path+((doc.doc_name.length()>0) ? " - "+doc.doc_name : ""));
          } //Open Document Single
        else
          {
             // A file that is already open is brought to the front instead of being loaded again.
             // Paths match when equal or when one ends with the other minus its first three
             // characters; C:\m\a.jmcad and D:\m\a.jmcad, for example, match on m\a.jmcad. Frames
             // whose check throws are passed over.
             JInternalFrame[] frames=desktop.getAllFrames();
             for ( int i = 0;  frames !=null && i < frames.length;  i++ )
              {
                try {
                   JMCADDocument doc_f=(JMCADDocument)frames[i].getContentPane().getComponent(0);
                   if  (doc_f.getFileName().equals(st_path) ||
                        doc_f.getFileName().endsWith(st_path.substring(3)) ||
                        st_path.endsWith(doc_f.getFileName().substring(3)) )
                   {
                      desktop.getDesktopManager().activateFrame(frames[i]);
                      reset_menu();
                      return;
                   };
               } catch (Exception ef) {};
              };
          // NewFrame makes and selects a frame with an empty document. The frame is hidden while
          // that document is swapped for the loaded one and the saved bounds and maximised state
          // are applied, and it is shown again afterwards.
          NewFrame();
          JInternalFrame frame=desktop.getSelectedFrame();
          frame.setVisible(false);
          frame.getContentPane().removeAll();
          frame.setBounds(doc.window_x,doc.window_y,doc.window_w,doc.window_h);
          b_debug.setSelected(doc.Document_isDebug());
          frame.setMaximum(doc.window_max);
          frame.getContentPane().add(doc,BorderLayout.CENTER);
          // The file name is set to the path used for opening; the duplicate check above and Save
          // both read it.
          doc.setFileName(st_path);
          frame.setVisible(true);
          reset_menu();
        };//Open Document Multi
        // Revalidates the document so its layout is redone inside its new container.
        doc.revalidate();
    }
    catch (Exception e1) { e1.printStackTrace(); }
}
//-----------------------------------------------------------------------------

public void reset_menu () {
    // Rebuilds the Window menu from scratch, numbering frames from 1 in desktop order, such as
    // 1-Model #1; with no frames the menu stays empty. The Run item icon then follows the selected
    // document's calculating state, and stays unchanged if none is selected.
    try {
        JInternalFrame[] arr_jif=desktop.getAllFrames();
        Menu_Window.removeAll();
        if (arr_jif==null || arr_jif.length==0)
            {
              return;
            }
       for (int i=0; i<arr_jif.length; i++)
        { JMenuItem mnu=new JMenuItem((i+1)+"-"+arr_jif[i].getTitle(),arr_jif[i].getFrameIcon());
          final JInternalFrame jif=arr_jif[i];
          // The item brings its model frame to the front.
          mnu.addActionListener(new ActionListener()
               { public void actionPerformed(ActionEvent e)  { try { jif.setSelected(true); } catch (Exception e1) {}; }
               });
          Menu_Window.add(mnu);
        }
        try {
            JMCADDocument doc=(JMCADDocument)desktop.getSelectedFrame().getContentPane().getComponent(0);
            if (doc.Document_isCalc())
                mnu_start.setIcon(img_stop);
            else mnu_start.setIcon(img_run);  
        } catch (Exception ef) {};
    }
    catch (Exception e) { e.printStackTrace(); }
}
//-----------------------------------------------------------------------------

public void about() {
     // The JMCADAbout panel is shown as the body of a plain message dialog titled with the
     // version.
     JOptionPane.showMessageDialog(this,new JMCADAbout(),VERSION,JOptionPane.PLAIN_MESSAGE);
}
//-----------------------------------------------------------------------------

public void stats() {
     // Opens the bundled benchmark launch file with the desktop's default handler. If that fails,
     // for instance when the resource sits inside a jar and has no file form, a fixed web page is
     // opened instead, and a second failure is ignored.
     try {Desktop.getDesktop().open(
             new File(this.getClass().getResource("JavaMicroBenchmark.jnlp").toURI()));}
     catch (Exception e) {try{
                Desktop.getDesktop().browse(new URI("http://bench-home.example/"));
                }
                catch (Exception e1) {}
                }
}
//-----------------------------------------------------------------------------

public void forum() {
     // Each link command tries one fixed web address and then a second one. Failures, including
     // platforms without browse support, are dropped without a message.
     try {
            Desktop.getDesktop().browse(new URI("http://project-host.example/tracker/"));
        } catch (Exception e) {try{
                Desktop.getDesktop().browse(new URI("http://model-home.example/"));
                }
                catch (Exception e1) {}
                }
}
//-----------------------------------------------------------------------------

public void www() {
     try {
         // Tries the model site first and the project page second.
         Desktop.getDesktop().browse(new URI("http://model-home.example/"));
     } catch (Exception e) {try{
                Desktop.getDesktop().browse(new URI("http://project-host.example/projects/modeller/"));
                }
                catch (Exception e1) {}
                }
}
//-----------------------------------------------------------------------------

public void project() {
     try {
         // Tries the project page first and the model site second.
         Desktop.getDesktop().browse(new URI("http://project-host.example/projects/modeller/"));
     } catch (Exception e) {
         try{
                Desktop.getDesktop().browse(new URI("http://model-home.example/"));
                }
                catch (Exception e1) {}
                }
}
//-----------------------------------------------------------------------------

public void tutorial() {
     // Searches for the tutorial PDF by country code, then by language code, then the default us
     // file, all lower-cased; country FR, for example, gives JMCAD_fr.pdf. If no file opens, a web
     // page is tried.
     try {
         Desktop.getDesktop().open(
               new File(JMCADSystemProperties.findFile("JMCAD_"+
                  System.getProperty("user.country").toLowerCase()+".pdf")));
             }
      catch (Exception e){
         try {
             Desktop.getDesktop().open(
                new File(JMCADSystemProperties.findFile("JMCAD_"+
                    System.getProperty("user.language").toLowerCase()+".pdf")));
         } catch (Exception e1) {
             try { //Open Default US
                 Desktop.getDesktop().open(
                    new File(JMCADSystemProperties.findFile("JMCAD_us.pdf")));
             }
             catch (Exception e2) {
                 try {
                    Desktop.getDesktop().browse(new URI("http://model-home.example/tutorial.php"));
                 }  catch (Exception e3) {};
             }
             };
      }
}
//-----------------------------------------------------------------------------
}
