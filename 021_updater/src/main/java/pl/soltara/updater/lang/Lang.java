/*
 * Loads a translation table from Lang/<app>_<lang>.lng under a given folder, trying in turn the
 * requested language, the system default language, English, and then any .lng file whose first
 * line is "app:<app>"; LangException is thrown only when all of these fail. loadLang reads the
 * file as Java properties and rejects one whose app property names another application. get and
 * setProperty read and change the loaded table.
 */
package pl.soltara.updater.lang;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class Lang{
  
  private String lang;
  private String app;
  private Properties properties;
  
  public Lang(String app,String lang,File defDir) throws LangException{
    this.app=app;
    try{
      // Example: app "upd" and lang "pl" give <defDir>/Lang/upd_pl.lng.
      File file=new File(defDir.getAbsolutePath()+File.separator+"Lang"+File.separator+app+"_"+lang+".lng");
      loadLang(file);
    }catch(IOException e){
      restoreDefault(defDir);
    }
  }
  
  private void restoreDefault(File defDir) throws LangException{
    try{
      File file= new File(defDir.getAbsolutePath()+File.separator+"Lang"+File.separator+app + "_"+Locale.getDefault().getLanguage()+".lng");             
      loadLang(file);
    }catch(IOException e){
      restoreEnglish(defDir);
    }
  }  
  
  private void restoreEnglish(File defDir) throws LangException{
    try{
      File file= new File(defDir.getAbsolutePath()+File.separator+"Lang"+File.separator+app + "_en.lng");             
      loadLang(file);
      // The language is set to "en" after loading, overriding the file's lang property.
      lang="en";
    }catch(IOException e){
      restoreAny(defDir);
    }
  }
  
  private void restoreAny(File defDir) throws LangException{
    File langDir=new File(defDir.getAbsolutePath()+File.separator+"Lang");
    File[] lngs=langDir.listFiles(new FileFilter(){        
      public boolean accept(File pathname){
        return pathname.getAbsolutePath().endsWith(".lng");
      }        
    });
    if(lngs!=null&&lngs.length!=0){
      for(File lng:lngs){
        try{
          BufferedReader br=new BufferedReader(new FileReader(lng));
          String line;
          // A candidate needs the exact first line "app:<app>" and at least one more line.
          if(((line=br.readLine())!=null)&&
             line.equals("app:"+app)&&
             br.readLine()!=null){           
            loadLang(lng);
            return;
          }  
        }catch(IOException e){}
      }
    }
    throw new LangException();
  }
  
  private void loadLang(File file) throws IOException{
    properties=new Properties();
    properties.load(new BufferedInputStream(new FileInputStream(file)));
    // A file without an app property is accepted.
    if(properties.getProperty("app")!=null&&!properties.getProperty("app").equals(app+""))throw new IOException();
    // lang is null when the file has no lang property.
    lang=properties.getProperty("lang");
  }
  
  public String getLang(){
    return this.lang;
  }
  
  public String get(String key){
    return properties.getProperty(key);
  }
  
  public void setProperty(String key,String value){
    this.properties.setProperty(key,value);
  }
}
