/*
 * Collects uninstall command lines during a patch install in one lazily created instance and
 * merges them into Uninstall/uninstall.dat. add and remove move a line between the two lists, so
 * the later call for the same line wins. execute reads the file, drops the lines queued for
 * removal and appends queued additions not already present; without the file it writes nothing,
 * and it returns false in both cases.
 */
package pl.soltara.updater.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 ** klasa zapisujaca komendy podczas instalacji
 ** Patcha. Dzieki niej mozliwe jest odtworzenie 
 ** programu przed instalowaniem patcha.
 ** 
 **/   
public class ActionUninstall{
  
  private static ActionUninstall au;
  private LinkedList<String>addLine,remLine;
  
  private ActionUninstall(){
    this.addLine=new LinkedList<String>();
    this.remLine=new LinkedList<String>();
  }  
  
  private void add2AddList(String line){
    // Every copy of the line is removed before it joins the other list.
    if(remLine.contains(line)){
      while(remLine.remove(line)){
      }
    }
    if(!addLine.contains(line)){addLine.add(line);}
  }
  
  private void add2RemoveList(String line){
    if(addLine.contains(line)){
      while(addLine.remove(line)){
      }
    }
    if(!remLine.contains(line)){remLine.add(line);}
  }
  
  public static void add(String line){
    if(au==null)au=new ActionUninstall();
    au.add2AddList(line);
  }
  
  public static void remove(String line){
    if(au==null)au=new ActionUninstall();
    au.add2RemoveList(line);
  }
  
  public static boolean execute()throws Exception{    
    if(au==null)au=new ActionUninstall();
    // The path is relative to the working directory.
    File uFile=new File("Uninstall"+File.separator+"uninstall.dat");
    if(uFile.exists()){
      LinkedList<String>actions=new LinkedList<String>();
      LinkedList<String>newActions=new LinkedList<String>();      
      BufferedReader in=new BufferedReader(new FileReader(uFile));
      // Lines are trimmed so that they compare equal to the queued commands.
      for(String line;(line=in.readLine())!=null;)actions.add(line.trim());
      in.close();      
    
      for(String action:au.remLine){
        // LinkedList.remove(Object) drops only the first matching line.
        if(actions.contains(action))actions.remove(action);
      }
      
      for(String action:au.addLine)if(!actions.contains(action))newActions.add(action);            
      PrintWriter out=new PrintWriter(new FileWriter(uFile));
      for(String action:actions)out.println(action);
      for(String action:newActions)out.println(action);
      out.close();            
      return false;
    }
    return false;
  } 
}
