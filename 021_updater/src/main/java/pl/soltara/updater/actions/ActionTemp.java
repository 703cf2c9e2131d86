package pl.soltara.updater.actions;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 ** klasa abstrakcyjne dziedziczone przez akcje ktore
 ** potrzebuja zapisac plik w folderze tymczasowym.
 **/
public abstract class ActionTemp implements Action{
  
  /** udalo sie przekopiowac tyle bajtow **/
  protected int curr=0;
  /**
   * Backup copy of the affected file. Null means none was made.
   */
  protected File tempFile;
  
  /**
   ** anuluje wykonywana akcje
   **/
  protected boolean isCancel=false;
  
  /**
   ** kopiuje zapisuje dane ze strumienia
   ** wejsciowego do wyjsciowego.
   ** 
   ** @param źródło danych
   ** @param cel
   **/
  protected void copy(InputStream in,OutputStream out)throws Exception{
    byte[] buf = new byte[1024];
    int len;
    isCancel=false;
    // Stops at end of stream or after cancel(), checked once per 1024-byte buffer. The flag is
    // reset above so an earlier cancel has no effect. curr keeps adding up across calls.
    while ((len = in.read(buf)) > 0&&!isCancel) {
      this.curr+=len;
      out.write(buf, 0, len);
    }
    in.close();
    out.close();
  }
  
  /**
   ** wybiera nieistniejacy plik. dodaje do jego nazwy wartosc liczbowa
   **
   ** @param wzorzec nazwy pliku
   ** @return wzorzec zmodyfikowany 
   **/
  protected File createFile(File file){
    // The counter goes before the first dot, e.g. "a.tar.gz" becomes "a0.tar.gz", then
    // "a1.tar.gz". The unchanged name is tried first.
    int i=0;
    String fileName = file.getName();
    int dot = fileName.indexOf(".");
    String fileExt = dot<0 ? "" : fileName.substring(dot);
    fileName = dot<0 ? fileName : fileName.substring(0, dot);
    while(file.exists()){
      file= new File(file.getParent()+File.separator+fileName+i+fileExt);
      i++;
    }
    return file;
  }  
  
  /**
   ** zwraca ilosc odczytanych bajtow podczas 
   ** wykonywania akcji.
   **
   ** @return ilosc bajto w
   **/
  public int getReadBytesLength(){
    return this.curr;
  }
  
  /**
   ** anuluje wykonywana akcje.
   */
  public void cancel(){
    this.isCancel=true;
  }
}
