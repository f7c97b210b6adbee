/*
 * Displays a text label with no ports. The label's text and width are saved to and restored from
 * the document by write and parse, and changed through edit_pre and edit_post. After init, and
 * again after parse or edit_post, the label replaces panel_c in the center of the component. The
 * stored size is the label width alone; the widths of panel_in and panel_out are added back
 * whenever w is rebuilt.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _text extends JMCADObject{

    public JTextField txt_edit=new JTextField();
    public JTextField size_edit=new JTextField();
    public JLabel txt=new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Text")+"...");

    @Override
    public void write(RandomAccessFile fout) throws IOException{
        super.write(fout);
        fout.writeBytes("text = "+new String(txt.getText().getBytes("Cp1251"),"ISO8859_1")+"\n");
        fout.writeBytes("size = "+txt.getWidth()+"\n");
    }

    @Override
    public void parse(String pst){
        super.parse(pst);
        StringTokenizer stt=new StringTokenizer(pst,"\n");
        while(stt.hasMoreTokens()){
            try{
                String st=stt.nextToken();
                if(st.length()==0) continue;
                StringTokenizer stt0=new StringTokenizer(st," =\t");
                String st0=stt0.nextToken();
                if(st0.equalsIgnoreCase("TEXT")){
                    try{
                        // считываем данные в виде строки
                        String st_txt=stt0.nextToken();
                        // The value is everything after the first '=', trimmed, so spaces survive:
                        // "text = Hello world" gives "Hello world". Reading the bytes back as
                        // Cp1251 reverses the encoding done in write.
                        st_txt=(new String(st.substring(st.indexOf("=")+1).trim().getBytes("ISO8859_1"),"Cp1251"));
                        txt.setText(st_txt);
                    } catch (Exception e) {error(e);}
                }else if(st0.equalsIgnoreCase("SIZE")){
                    try{
                        // Example: a stored size of 100 gives w = 100 + the widths of panel_in and
                        // panel_out. The component is then sized 20 pixels wider than w.
                        w=Integer.parseInt(stt0.nextToken())+panel_in.getWidth()+panel_out.getWidth();
                        txt.setPreferredSize(new Dimension(w, txt.getHeight()));
                        setSize(w+20, h);
                    }catch(Exception e){error(e);}
                }
            }catch(Exception e){error(e);}
        }
        // Puts the label back into the center in place of panel_c, as the constructor and
        // edit_post do.
        remove(panel_c);
        add(txt,BorderLayout.CENTER);
    }

    public _text(){
        isVisual=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Text");
        in=new double[0];
        in_text=new String[0];
        out=new double[0];
        out_text=new String[0];
        out_obj=new Object[0];
        out_obj_index=new int[0];
        // Starts at a width of 100 with the label's natural height, and w and h are taken from
        // that preferred size. panel_c is then sized to w minus the port panels before init runs.
        txt.setPreferredSize(new Dimension(100,txt.getPreferredSize().height));
        w=txt.getPreferredSize().width;
        h=txt.getPreferredSize().height;
        txt.setBackground(Color.WHITE);
        txt.setForeground(Color.BLACK);
        panel_c.setSize(w-panel_in.getWidth()-panel_out.getWidth(),h);
        try{ init(); }catch(Exception e){e.printStackTrace();}
        remove(panel_c);
        add(txt,BorderLayout.CENTER);
    }

    @Override
    public void edit_pre(){
        edit_panel=new JPanel(new VerticalFlowLayout());
        txt_edit.setText(txt.getText());
        size_edit.setText(txt.getWidth()+"");

        JPanel textRow=new JPanel(new BorderLayout());
        JPanel sizeRow=new JPanel(new BorderLayout());

        textRow.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Text")),BorderLayout.WEST);
        sizeRow.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Size")),BorderLayout.WEST);

        textRow.add(txt_edit,BorderLayout.CENTER);
        sizeRow.add(size_edit,BorderLayout.CENTER);

        edit_panel.add(textRow);
        edit_panel.add(sizeRow);
    }

    @Override
    public void edit_post(){
        try{
            // The size is parsed before the text is applied, so a non-numeric size is reported to
            // error and leaves both the text and the width unchanged.
            w=Integer.parseInt(size_edit.getText())+panel_in.getWidth()+panel_out.getWidth();

            txt.setText(txt_edit.getText());
            panel_c.setSize(w-panel_in.getWidth()-panel_out.getWidth(),h);

            try{ init(); }catch(Exception e){e.printStackTrace();}

            remove(panel_c);
            add(txt,BorderLayout.CENTER);
            // The parent is revalidated as well as the component, so surrounding layout picks up
            // the new width. Without a parent this throws and is reported to error.
            getParent().validate();
            revalidate();
        }catch(Exception e){error(e);}
    }

    @Override
    public void paint_info(Graphics g){
        // У этого элемента не должно быть
        // изображения в центре поскольку необходим показ текста
    }
}
