/*
 * Contract for asking the user to pick a file and for showing error messages.
 */
package pl.soltara.meconfig;

import java.io.File;

public interface FileSelector {
  public File selectFile(File currDir,String title,boolean load,String ext,String extDesc);
  public void showErrorMsg(String title,String message);
}
