/*
 * Plays its single input as sound through an audio output line, one 16-bit sample per calc call.
 * Sample rate, channel count and byte order are chosen in an edit panel: edit_pre fills combo
 * boxes from the fields and edit_post parses them back. calc_pre builds an AudioFormat from those
 * fields and opens the line. calc encodes the input into bytes in the chosen order and writes
 * them. calc_post drains and closes the line. Settings changed after calc_pre take effect only at
 * the next calc_pre, and calc relies on sourceDataLine having been opened there.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class _soundout extends JMCADObject{
    private final Image img=new ImageIcon(this.getClass().getResource("_soundout.gif")).getImage();

    @Override
    public void paint_info(Graphics g){
        g.drawImage(img, 0, 0, this);
    }

    private float sampleRate = 44100.0F; // за секунду
    private int sampleSizeInBits = 16; // размер цифры
    private int channels = 1; // количество каналов (1 - моно; 2 - стерео)
    private boolean signed = true; // знаковое ли число
    private boolean bigEndian = false; // следования байтов (true = big endian порядок байтов)
    private SourceDataLine sourceDataLine;
    private AudioFormat audioFormat;
    /**
     * Reused for every mono sample so calc allocates nothing per call.
     */
    private byte[] b_one_channel = new byte[2]; // для одного канала
    /**
     * Reused for every stereo frame, which carries the same sample in both channels.
     */
    private byte[] b_two_channel = new byte[4]; // для двух каналов

    /**
     * Entries carry an "F" suffix; edit_post still parses them, because Float.parseFloat accepts a
     * trailing F, so "22050.0F" becomes 22050.0f.
     */
    private JComboBox cb_sampleRate=new JComboBox(new String[]{"8000.0F","11025.0F","16000.0F","22050.0F","44100.0F"});
    private JComboBox cb_channels=new JComboBox(new String[]{"1","2"});
    /**
     * Only "true" parses back as true in edit_post; every other text gives little-endian.
     */
    private JComboBox cb_bigEndian=new JComboBox(new String[]{"true","false"});    

    /**
     * Builds a three-row grid of label and combo box: sample rate in row 0, channels in row 1,
     * byte order in row 2. For example, channels 2 selects the item "2".
     */
    @Override
    public void edit_pre() {
        // элементы списка частот записаны с суффиксом "F"
        cb_sampleRate.setSelectedItem(sampleRate+"F");
        cb_channels.setSelectedItem(channels+"");
        cb_bigEndian.setSelectedItem(bigEndian+"");

        edit_panel=new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        // The first two components leave gridx and gridy at their defaults, so they fall side by
        // side into row 0, ahead of the explicit rows 1 and 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sample_rate")+": "),gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        edit_panel.add(cb_sampleRate,gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=1;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Channels")+": "),gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=1;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        edit_panel.add(cb_channels,gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy=2;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        edit_panel.add(new JLabel("Big Endian: "),gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx=1;
        gridBagConstraints.gridy=2;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        edit_panel.add(cb_bigEndian,gridBagConstraints);        
    }

    /**
     * Any parse failure is passed to error and leaves the later fields unchanged, because the
     * fields are assigned in order.
     */
    @Override
    public void edit_post() {
        try{
            sampleRate=Float.parseFloat(cb_sampleRate.getSelectedItem()+"");
            channels=Integer.parseInt(cb_channels.getSelectedItem()+"");
            bigEndian=Boolean.parseBoolean(cb_bigEndian.getSelectedItem()+"");
        }catch(Exception e){error(e);}
    }    

    public _soundout(){
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_from_the_document_on_the_device")+" SOUND OUT = IN";
        in=new double[1];
        in_text=new String[1];
        in[0]=Double.NaN;
        in_text[0]="IN";
        out=new double[0];
        out_text=new String[0];
        out_obj=new Object[0];
        out_obj_index=new int[0];
        w=66;
        h=36;
        panel_c.setBackground(Color.YELLOW);
        try{ init(); }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Sample size (16 bits) and signedness (true) are fixed, so only rate, channels and byte order
     * vary. A failure here is only printed, which leaves sourceDataLine unopened for calc.
     */
    @Override
    public void calc_pre() {
        try {
            audioFormat = new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
            DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
            sourceDataLine = (SourceDataLine) AudioSystem.getLine(dataLineInfo);
            sourceDataLine.open(audioFormat);
            sourceDataLine.start();
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public synchronized void calc(){
        // Only the upper bound is clamped, to the largest signed 16-bit sample. The cast truncates
        // toward zero and turns NaN into 0. For example, 1000.7 becomes 1000 = 0x03E8.
        int i=(int)(in[0]>32767?32767:in[0]);
        // Little-endian writes the low byte first. Example: i = 1000 = 0x03E8 is written as E8 03,
        // and for stereo as E8 03 E8 03.
        if(!bigEndian){
            // Any channels value other than 1 takes the two-channel branch; the combo box offers
            // only 1 and 2.
            if (channels == 1){
                b_one_channel[0] = (byte) (i & 0xff);
                // The arithmetic shift keeps the sign, so -1 gives FF FF. Only the low 16 bits of
                // i reach the line.
                b_one_channel[1] = (byte) (i>>8 & 0xff);
                sourceDataLine.write(b_one_channel, 0, 2);
            }else{
                b_two_channel[0] = (byte) (i & 0xff);
                b_two_channel[1] = (byte) (i>>8 & 0xff);
                b_two_channel[2] = (byte) (i & 0xff);
                b_two_channel[3] = (byte) (i>>8 & 0xff);
                sourceDataLine.write(b_two_channel, 0, 4);
            }
        }else{
            if (channels == 1){
                // Big-endian reverses the pair: 1000 is written as 03 E8.
                b_one_channel[0] = (byte) (i>>8 & 0xff);
                b_one_channel[1] = (byte) (i & 0xff);
                sourceDataLine.write(b_one_channel, 0, 2);
            }else{
                b_two_channel[0] = (byte) (i>>8 & 0xff);
                b_two_channel[1] = (byte) (i & 0xff);
                b_two_channel[2] = (byte) (i>>8 & 0xff);
                b_two_channel[3] = (byte) (i & 0xff);
                sourceDataLine.write(b_two_channel, 0, 4);
            }
        }
        in[0]=Double.NaN;
    }

    @Override
    public void calc_post() {
        // drain blocks until queued samples have played, so the tail of the sound is not cut off
        // by stop and close.
        sourceDataLine.drain();
        sourceDataLine.stop();
        sourceDataLine.close();
    }
}
