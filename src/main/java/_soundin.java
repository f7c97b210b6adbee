/*
 * Captures stereo sound from an audio input line and exposes each frame's two 16-bit samples as
 * two outputs. calc_pre opens and starts the line in a fixed format. Each start call then reads
 * one 4-byte frame and decodes the left and right samples into out[0] and out[1]. calc_post stops
 * and closes the line. The line field tdl is shared by these three methods, so calc_pre has to run
 * before start and calc_post.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.ImageIcon;

public class _soundin extends JMCADObject{
	private final Image img=new ImageIcon(this.getClass().getResource("_soundin.gif")).getImage();

    @Override
    public void paint_info(Graphics g){
        g.drawImage(img, 0, 0, this);
    }

    private TargetDataLine tdl;
    /**
     * Holds exactly one frame: two channels of two bytes each, matching the frame size set in
     * calc_pre.
     */
    private byte[] buffer = new byte[4];
    public _soundin(){
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_from_sound");
        in=new double[0];
        in_text=new String[0];
        out=new double[2];
        out[0]=Double.NaN;
        out[1]=Double.NaN;
        out_text=new String[2];
        out_text[0]="OUT0";
        out_text[1]="OUT1";
        out_obj=new Object[2];
        out_obj_index=new int[2];
        w=66;
        h=36;
        panel_c.setBackground(Color.GREEN);
        try{ init(); }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void calc_pre() {
        // 44100 Hz, signed PCM, 16 bits, 2 channels, 4-byte frames and little-endian, so each
        // frame is low byte then high byte for left, then the same for right.
        AudioFormat audioFormat = new AudioFormat(
        AudioFormat.Encoding.PCM_SIGNED, 44100.f, 16, 2, 4, 44100.f, false);
        DataLine.Info dataLineInfo =
                new DataLine.Info(
                TargetDataLine.class, audioFormat);
        try {
            tdl = (TargetDataLine)AudioSystem.getLine(dataLineInfo);
            tdl.open(audioFormat);
            tdl.start();
        } catch (Exception e) {error(e);}
    }

    @Override
    public synchronized void start(long t0, long ti, long dt){
        try {
            // A TargetDataLine read blocks until the requested bytes are captured. If it throws,
            // out keeps the previous pair and put() is still reached.
            tdl.read(buffer, 0, 4);
            // Masking the low byte stops sign extension, while the high byte keeps its sign.
            // Example: bytes 0x10, 0xFF give 0x10 | (-1 << 8) = 0x10 | -256 = -240.
            out[0] = buffer[0] & 255 | (buffer[1] << 8); // двоичный сдвиг на 8 бит
            out[1] = buffer[2] & 255 | (buffer[3] << 8);
        } catch (Exception e) {error(e);}
        put();
    }

    @Override
    public void calc_post() {
        try {
            tdl.stop();
            tdl.close();
        } catch (Exception e) {error(e);}
    }
}
