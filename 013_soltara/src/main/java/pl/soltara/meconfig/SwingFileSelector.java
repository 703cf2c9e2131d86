/*
 * Shows file open and save dialogs and error messages through Swing, owned by the given window.
 */
package pl.soltara.meconfig;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pl.soltara.utils.SimpleFileFilter;

public class SwingFileSelector implements FileSelector {
  
  /**
   * Static, so one chooser is shared by all instances; it is created lazily on first use and keeps
   * its state between calls.
   */
  private static JFileChooser filech;
  private Window window;

  public SwingFileSelector(Window window) {
    this.window=window;
  }

  public File selectFile(File currDir,String title,boolean load, String ext,String extDesc) {
    if (filech==null) {
      filech=new JFileChooser(currDir);
    }
    filech.resetChoosableFileFilters();
    filech.setFileFilter(new SimpleFileFilter(ext,extDesc));
    filech.setCurrentDirectory(currDir);
    filech.setName(title);
    // Returns the selected file only when the user approves; cancel or close gives null.
    int wynik=load?filech.showOpenDialog(window):filech.showSaveDialog(window);
    if (wynik==JFileChooser.APPROVE_OPTION) {
      return filech.getSelectedFile();      
    }
    return null;
  }  

  public void showErrorMsg(String title,String message) {
    JOptionPane.showMessageDialog(window,message,title,JOptionPane.ERROR_MESSAGE);
  }  
  
}
