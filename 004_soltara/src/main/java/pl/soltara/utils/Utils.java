package pl.soltara.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Utils {

    static final String ZEROES =
      "000000000000";

    public static String format(double val, int n) {
        double incr = 0.5;
        for (int j = n; j > 0; j--) { incr /= 10.0; }
        val += incr;

        String s = Double.toString(val);
        int    n1 = s.indexOf('.');
        int    n2 = s.length() - n1 - 1;
        if (n > n2) { s = s + ZEROES.substring(0, n - n2); }
        else if (n2 > n) { s = s.substring(0, n1 + n + 1); }

        return (n > 0) ? s : s.substring(0, s.length() - 1);
    }

    /**
    * <p>toString for given number padded with leading zeros</p>
    * @param nbr - number to convert
    * @param dec - its digit count is the minimal width, e.g. 10 for 2 digits
    * */
    public static String format(long nbr, int dec) {
        String d = "" + dec; String n = "" + nbr;
        int noz = d.length() - n.length();
        for (int i = 0; i < noz; i++) { n = "0" + n; }
        return n;
    }


    public static byte[] readFully (File src) {

        byte[] data = null;
        if ( src != null && src.isFile() && src.canRead() ) {
            try {
                data = new byte[(int)src.length()];
                FileInputStream in =  new FileInputStream(src);
                int len = 0;
                for (int off = 0; (len = in.read(data, off, data.length - off)) > 0; off+=len);
                in.close();
            } catch ( Exception e ) {e.printStackTrace(); data = null;}

        }
        return data;
    }

    public static void copyFiles(File src, File dst) throws IOException {
        InputStream in  =  new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) { out.write(buf, 0, len); }
        in.close();
        out.close();
    }

    public static JTextArea getDescriptionArea(int rows_nbr) {
        JTextArea ta = new JTextArea(); ta.setBackground(null); ta.setEditable(false);
        ta.setLineWrap(true); ta.setWrapStyleWord(true);
        if (rows_nbr > 0) ta.setRows(rows_nbr);
        return ta;
    }
    public static JTextField getDescriptionField() {
        JTextField tf = new JTextField(); tf.setBackground(null); tf.setEditable(false);
        return tf;
    }

    public static String getTime2String(long time, boolean isMillis) {

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
   		return
   		format(cal.get(Calendar.HOUR_OF_DAY), 10) + ":" +
   		format(cal.get(Calendar.MINUTE), 10)      + ":" +
   		format(cal.get(Calendar.SECOND), 10)      +
   		(isMillis ? ":" + format(cal.get(Calendar.MILLISECOND), 100) : " ");
   	}

    /**Escapes char as a backslash followed by its decimal code, padded to three digits*/
    public static String escapeTheChar(char c)  {
        int i = (int)c; String iS = i + "";
        switch(iS.length()) {
          case 0: iS = "000" + iS; break;
          case 1: iS = "00" + iS; break;
          case 2:iS = "0" + iS; break;
        }
        return "\\" + iS;
    }

	public static boolean[] byte2Bits(byte b) {
		boolean[] bits = new boolean[8];
		for(int i=0; i<bits.length; i++) { bits[i] = (b & (1 << i)) != 0; }
		return bits;
	}


    public static void printToFile(String filePath, String stringToWrite) {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
            out.write(stringToWrite);
            out.close();
        } catch (IOException e) {}
    }
}
