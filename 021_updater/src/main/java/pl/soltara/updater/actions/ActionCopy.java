/*
 * Copies one file into place as an install step: the URL constructor is used while preparing an
 * update, and the three-path constructor rebuilds the step from the "c;src;dst;backup" string that
 * regAction writes. prepare downloads the source into the temp download folder and backs up an
 * existing destination into the temp copy folder; execute then copies the downloaded file over the
 * destination. undo puts the backup back, or removes a destination that did not exist before, and
 * clean deletes both temporary files.
 */
package pl.soltara.updater.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import pl.soltara.updater.UpdaterTools;

public class ActionCopy extends ActionTemp{
  
  private URLConnection src;
  
  private File srcFile;
  
  private File dstFile;

  public ActionCopy(String src, String dst)throws Exception{
    this.src=new URL(src).openConnection();
    this.src.setConnectTimeout(1000);
    // Asking for the content length opens the connection, and a negative length (size unknown)
    // rejects the source with an exception.
    if(this.src.getContentLength()<0)throw new Exception();      
    this.dstFile=new File(dst.replace("/", File.separator));
  }
  
  public ActionCopy(String src,String dst,String bck)throws Exception{
    this.srcFile=new File(src);
    this.dstFile=new File(dst);
    // "null" is the text regAction writes when no backup was made.
    if(!bck.equals("null")){
      tempFile=new File(bck);
      if(!tempFile.exists())throw new Exception();      
    }
    if(!srcFile.exists())throw new Exception();
  }

  public void execute() throws Exception {
    // Resetting the counter makes getReadBytesLength report only this copy, not the bytes read
    // during prepare.
    this.curr=0;
    copy(new FileInputStream(srcFile), new FileOutputStream(dstFile));
  }

  public void prepare() throws Exception {
    // The destination is recorded for uninstall before any file is written.
    ActionUninstall.add("d;"+dstFile.getAbsolutePath());
    File temp=UpdaterTools.tempDownload;           
    if(dstFile.exists()){
      // createFile picks an unused name, so two actions backing up files with the same name do not
      // overwrite each other.
      tempFile=createFile(new File(UpdaterTools.tempCopy+File.separator+dstFile.getName()));
      copy(new FileInputStream(dstFile), new FileOutputStream(tempFile));
    }    
    // The last URL path segment, with its leading slash, is appended to the download folder, e.g.
    // "/upd/app.jar" gives "<temp>/app.jar", or a numbered name if that exists.
    this.srcFile = createFile(new File(temp.getAbsolutePath()+src.getURL().getFile().substring(src.getURL().getFile().lastIndexOf("/"))));      
    copy(this.src.getInputStream(), new FileOutputStream(this.srcFile));
  }

  public void undo() throws Exception {
    if(this.tempFile==null){
      // With no backup the destination was new, so it is removed.
      if(dstFile.exists()&&srcFile!=null)dstFile.delete();
    }else{
      copy(new FileInputStream(this.tempFile),new FileOutputStream(this.dstFile));
      this.tempFile.delete();
    }
    if(srcFile!=null)srcFile.delete();    
  }
  
  public void clean()throws Exception{
    srcFile.delete();
    if(tempFile!=null)tempFile.delete();    
  }
  
  public int length() {
    // Example: a 2048-byte download replacing a 1024-byte file gives 3072.
    return (this.src!=null?this.src.getContentLength():(int)srcFile.length())+(int)dstFile.length();
  }
  
  public int downloadSize(){
    return this.src.getContentLength();
  }
  
  public String regAction(){
    return "c;"+this.srcFile.getAbsolutePath()+";"+this.dstFile.getAbsolutePath()+";"+(tempFile!=null?tempFile.getAbsolutePath():"null");
  }
  
  public String regDelete(){    
    return "D;"+this.srcFile.getAbsolutePath()+(tempFile!=null?";"+tempFile.getAbsolutePath():"");
  }

  public File getDst() {
    return this.dstFile;
  }
}
