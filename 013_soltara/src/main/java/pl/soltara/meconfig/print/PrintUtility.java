package pl.soltara.meconfig.print;

import java.awt.Window;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.swing.JOptionPane;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.dev.gui.SelectDevPanel;
import pl.soltara.meconfig.utils.Oscilloscope;

/**
 * klasa odpowiedzialna za wywoływanie okna wydruku
 */
public class PrintUtility extends PrintSupervisor
{
    /**
     * kontruktor klasy
     * @param oscList lista oscyloskopów
     */
    public PrintUtility(List<Oscilloscope> oscList)
    {
        super(oscList);
    }

    /**
     * Metoda wydruku raportu lub historii.
     * @param parent kontener, który wywołuje
     * @param isHistory czy jest to wydruk historii, czy zwykłego raportu
     * @param devs wykaz urządzeń
     */
    public void onPrint(Window parent, boolean isHistory, List<MDev> devs) {
        // Only one device can be chosen. Null or an empty list means nothing was picked, and the
        // method returns without printing.
        List<MDev> selectedDevs = new SelectDevPanel(
                SelectDevPanel.MODE_SINGLE, devs).show(parent);
        // jeżeli wybrano jakieś urządzenia
        if (selectedDevs != null && selectedDevs.size() > 0) {

            MDev dev = selectedDevs.get(0);

            PrinterJob print = PrinterJob.getPrinterJob();   //obiekt drukowania

            PrintDialog printDlg = new PrintDialog(this, dev.getVoList(), print, dev, isHistory);   //obiekt odpowiedzialny za uzyskanie informacji od usera
            String title = null;
            if(isHistory) title = MeconfigSettings.getLangKey("print_hist");
            else title = MeconfigSettings.getLangKey("print_report");
            //wyświetlenie okna nastaw wydruku
            if(printDlg.print(parent, title)) {
                try {
                    //wydruk
    				print.print();
    			} catch (PrinterException e) {
    				// A failed print is reported in a dialog and not rethrown to the caller.
    				JOptionPane.showMessageDialog(parent,
    						MeconfigSettings.getLangKey("err_print"),
    						 MeconfigSettings.getLangKey("utils_err"), JOptionPane.ERROR_MESSAGE);
    			}

            }
        }

    }
}
