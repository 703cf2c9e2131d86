package pl.soltara.updater.actions;

/**
 ** wykonywanie, cofanie oraz przygotowywanie akcji podczas
 ** instalowania aktualizacji.
 **/
public interface Action{
  
  /**
   ** zwrca komende na podstawie ktorej wykonywana jest akcja
   ** podczas instalowania aktualizacji
   */
  public String regAction();
  
  /**
   ** wykonuje akcje
   */
  public void execute()throws Exception;
  
  /**
   ** przygotowuje akcje do wykonania
   */
  public void prepare()throws Exception;
  
  /**
   ** zwraca ilosc bajtow danych potrzebnych do wykonania akcji
   */
  public int length();
  
  /**
   ** cofniecie akcji
   */
  public void undo()throws Exception;
  
  /**
   ** czyszczenie po akcji
   */
  public void clean()throws Exception;
  
  /**
   ** zwraca komende usuniecia plikow podczas deinstalowania aktualizcji 
   */
  public String regDelete();

}
