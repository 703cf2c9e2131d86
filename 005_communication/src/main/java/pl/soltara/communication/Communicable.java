package pl.soltara.communication;

import pl.soltara.communication.dev.Dev;

/**
 * @category interface
 * interfejs dla wszystkich rzeczy ktore moga sie komunikowac
 * 
 */
public interface Communicable {

  /**
   * przyjmuje ordy z drugiej strony
   * @param raw tablica danych odebranych
   */
  public void receive(byte[] raw);
  
  /**
   * pobierz ordy od drugiej strony
   * @return tablica ordow
   */
  public byte[] getBytes();
  
  /**
   * Each implementation returns its Dev, and the interface sets no rule on whether the result may
   * be null.
   */
  public Dev getDevice();
  
  /**
   * @return efektywny adres urzadzenia
   */
  public short getAddr();
}
