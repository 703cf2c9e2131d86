/*
 * Deletes a file as an install step after prepare has copied it into the temp copy folder, so undo
 * can copy it back. The two-argument constructor rebuilds the step from the "r;path;backup" string
 * that regAction writes, where "null" means no backup was made.
 */
package pl.soltara.updater.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import pl.soltara.updater.UpdaterTools;

/**
 ** usuwa plik, zapisujac wczesniej jego kopie
 ** do folderu tymczasowego.
 **/
public class ActionDelete extends ActionTemp{  
  
  /** plik do usuniecia **/
  private File srcFile;  

  public ActionDelete(String dst){
    dst=dst.replace("/", File.separator);
    this.srcFile=new File(dst);   
  }
  
  public ActionDelete(String dst,String bck) throws Exception{   
    this.srcFile=new File(dst);
    if(!bck.equals("null")){
      tempFile=new File(bck);
      if(!tempFile.exists())throw new Exception();      
    }
    // A rebuilt step requires the file to still exist.
    if(!srcFile.exists())throw new Exception();
  }

  public void execute() throws Exception {
    // A missing file is skipped, but a failed delete throws.
    if(srcFile.exists()){
      if(!srcFile.delete())throw new Exception("Blad");
    }
  }

  public void prepare() throws Exception {
    if(srcFile.exists()){
      ActionUninstall.add("d;"+srcFile.getAbsolutePath());
      this.tempFile=createFile(new File(UpdaterTools.tempCopy+File.separator+srcFile.getName()));
      copy(new FileInputStream(srcFile),new FileOutputStream(tempFile));
    }
  }

  public void undo() throws Exception {
    // Restoring only when the file is gone and a backup exists leaves an undeleted file untouched.
    if(!srcFile.exists()&&tempFile!=null&&tempFile.exists()){
      copy(new FileInputStream(tempFile), new FileOutputStream(srcFile));     
    }
  }
  
  public void clean()throws Exception{
    if(tempFile!=null)tempFile.delete();
  }
  
  public int length() {
    return (int)srcFile.length();
  }
    
  public String regAction(){
    return "r;"+srcFile.getAbsolutePath()+";"+(tempFile!=null?tempFile.getAbsolutePath():"null");
  }

  public String regDelete() {
    // Without a backup there is nothing to delete, so an empty command is returned.
    return tempFile!=null?"D;"+tempFile.getAbsolutePath():"";
  }

  public File getDst() {
    return srcFile;
  }

}
