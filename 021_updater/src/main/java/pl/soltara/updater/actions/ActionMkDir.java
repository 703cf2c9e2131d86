/*
 * Creates a directory path under the working directory one component at a time, recording each
 * newly made directory for uninstall. undo removes the components again, deepest first.
 */
package pl.soltara.updater.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ActionMkDir implements Action{

  private String dir;
  private ArrayList<File>dirs;

  public ActionMkDir(String dir){
    this.dir=dir.replace("/", File.separator);
    this.dirs=new ArrayList<File>(3);
  }

  public void clean() throws Exception {}

  public void execute() throws Exception {
    // Example: "a/b" with working directory /w checks /w/a and then /w/a/b.
    StringTokenizer st=new StringTokenizer(this.dir,File.separator);
    String directory=new File("").getAbsolutePath();
    while(st.hasMoreTokens()){
      directory+=File.separator+st.nextToken();
      File dirFile=new File(directory);
      // Every component is listed, including ones that already existed.
      this.dirs.add(dirFile);
      if(!dirFile.exists()){
	if(!dirFile.mkdir())throw new Exception();
	else ActionUninstall.add("d;"+dirFile.getAbsolutePath());
      }
    }
  }

  public void prepare() throws Exception {}

  public void undo() throws Exception {
    // Reverse order removes children before parents; File.delete fails on a non-empty directory,
    // so directories holding files stay.
    for(int i=dirs.size()-1;i>=0;i--){
      dirs.get(i).delete();
    }
  }

  public int length() {
    return 0;
  }

  public String regAction(){
    return "d;"+this.dir;
  }

  public String regDelete() {
    return "";
  }
  
}
