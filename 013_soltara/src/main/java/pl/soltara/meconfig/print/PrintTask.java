package pl.soltara.meconfig.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import pl.soltara.meconfig.MecoTreeModel;
import pl.soltara.meconfig.components.VO;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.megonfig.menu.MenuObject;

/**
 * klasa reprezentująca wydruk. Zawiera metody odpowiedzialne za rysowanie elementów raportu.
 */
public class PrintTask implements Printable
{
    private MDev dev;
    private ArrayList<Boolean> draw_osc;
    private static final int LEFT_TEXT_MARGIN = 40;
    private static final int RIGHT_TEXT_MARGIN = 40;
    private String local;
    private String []osc_notes;
    private boolean history;

    private boolean print_all;

    public PrintTask(MDev dev, ArrayList<Boolean> draw_osc, boolean history)
    {
        this.dev = dev;
        this.draw_osc = draw_osc;
        // Only elements marked for printing are included unless setPrintAll(true) is called.
        this.print_all = false;
        this.history = history;

    }

    /**
     * Metoda rysująca wydruk.
     * @param g grafika
     * @param pf format strony
     * @param page_nbr numer tworzonej strony wydruku
     * @return metoda zwraca NOSUCHPAGE - jeżeli nie ma takiej strony, PAGEEXISTS- kiedy taka strona istnieje
     * @throws PrinterException błąd wydruku
     */
    @Override
    public int print(Graphics g, PageFormat pf, int page_nbr) throws PrinterException
    {
        // At most six pages, 0 to 5, are produced, whatever content remains.
        if(page_nbr > 5) return Printable.NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) g;    //uczynienie grafiki dwuwymiarową
        //translacja o wielkość marginesu z boku kartki
        g2.translate(pf.getImageableX(), 0);
        Shape temp = g2.getClip();
        //wpisanie na stronie logo programu
        g.setClip(0, 0, (int) pf.getWidth(), (int) pf.getHeight());    //ustawienie obrazu do rysowania na całą stronę
        int y = drawLogo(g2, pf);    //rysuje logo i zwraca wysokość odstępu do następnego elementu
        g.setClip(temp);        //wracamy do kordynatów
        g2.translate(0, y);
        // y keeps only how far the logo gap reaches past imageableY. This overlap shortens every
        // page's band.
        y -= (int) pf.getImageableY();
        //wyliczamy położenie w kartce aby usunąc te elementy których się nie zmieściły
        int startY = (int) (page_nbr * (pf.getImageableHeight() - y));
        int endY = (int) ((page_nbr + 1) * (pf.getImageableHeight() - y));

        // The other drawing methods take their font from g2, so it must be set before they run.
        g2.setFont(new Font("Monospaced", Font.PLAIN, 11));
        FontRenderContext font = g2.getFontRenderContext();
        //data
        TextLayout txt = new TextLayout(MeconfigSettings.getLang().get("rep_date") + ": " +
                this.makeDate(), g2.getFont(), font);
        y += (int) txt.getBounds().getHeight();
        if(y >= startY && y < endY)
            txt.draw(g2, (int) (pf.getImageableWidth() - txt.getBounds().getWidth()) / 2, y - startY);

        y += 8;

        txt = new TextLayout(MeconfigSettings.getLang().get("rep_dev_type") + ": " + dev.getName() + ", " +
                MeconfigSettings.getLang().get("rep_addr") + ": " + dev.getEAddr(), g2.getFont(), font);
        y += 5;
        y += (int) txt.getBounds().getHeight();
        if(y >= startY && y < endY)
            txt.draw(g2, (int) (pf.getImageableWidth() - txt.getBounds().getWidth()) / 2, y - startY);

        y += 8;

        // Content already runs past this page, so the rest is not laid out. PAGE_EXISTS keeps the
        // printer asking for the next page.
        if(y > endY)
            return Printable.PAGE_EXISTS;
        //lokalizacja
        BufferedImage label = this.drawLabel(g2, pf);
        if(label != null)
        {
            if(y >= startY && y < endY)
                g2.drawImage(label, (int)0, (int)y, null);
            y += label.getHeight();
        }

        if(y > endY)
            return Printable.PAGE_EXISTS;

        //rysowanie oscyloskopów
        Iterator <Boolean> iter = draw_osc.iterator();
        // i counts every entry of draw_osc, selected or not, so it stays the index into the
        // oscilloscopes and osc_notes.
        int i = 0;
        while(iter.hasNext())
        {
            if(iter.next())
            {

                BufferedImage buff = drawOsc(i, g2, pf);
                y += buff.getHeight();
                if(y -  buff.getHeight() >= startY && y < endY)
                    g2.drawImage(buff, 0, (int)(y - buff.getHeight() - startY), null);
                else if(y - buff.getHeight() < startY && y > startY)
                {   //przesunięcie i wydruk elementu
                    // An element cut by the top of this page is pushed down so it starts exactly
                    // at startY and is drawn whole here. It was not drawn on the previous page
                    // because it ended past that page's endY. y then equals startY plus its
                    // height.
                    y += startY - y + buff.getHeight();
                    g2.drawImage(buff, 0, (int)(y - buff.getHeight() - startY), null);
                }
            }

            if(y > endY)
                return Printable.PAGE_EXISTS;
            i++;
        }

        //rysowanie  elementów menu
        MecoTreeModel mtm = new MecoTreeModel(dev.getMenu());
        LinkedList<MenuObject> postO = mtm.postOrder();
        // Holds the category of the last drawn element, so a category header is printed only when
        // it changes. Starting from "" gives the first element with a non-empty category a header.
        String category = "";   //ponieważ kiedy nie wiemy co to za element

        Iterator<MenuObject> iter2 = postO.iterator();
        while(iter2.hasNext())
        {
            MenuObject obj = iter2.next();
            //brane są pod uwagę elementy oznaczone do rysowania oraz tylko liście w drzewie
            if((obj.isPrinted()|| print_all|| history)&& obj.isLeaf()&&
              (history ? obj.getElement().isHistory() : !obj.getElement().isHistory()))
            {
                BufferedImage buff = this.drawVariable(g2, pf, obj, category);
                // drawVariable must get the previous element's category, so this is updated only
                // after drawing.
                category = makeCategory(obj);
                y += buff.getHeight();
                if(y - buff.getHeight() >= startY && y < endY)
                    g2.drawImage(buff, 0, (int)(y - buff.getHeight() - startY), null);
                else if(y - buff.getHeight() < startY && y > startY)
                {   //przesunięcie i wydruk elementu
                    y += startY - y + buff.getHeight();
                    g2.drawImage(buff, 0, (int)(y - buff.getHeight() - startY), null);
                }

                if(y > endY)
                    return Printable.PAGE_EXISTS;
            }

        }

        // Reaching here with y still before startY means this page would be empty, so it is
        // reported as missing and printing stops.
        if(y < startY)
            return Printable.NO_SUCH_PAGE;
        else
            return Printable.PAGE_EXISTS;
    }
    /**
     * Formats local time as "H:MM  D/M/YYYY". Only minutes are zero-padded, and the month is
     * shifted by one since Calendar months start at zero.
     */
    private String makeDate()
    {
        GregorianCalendar cal = new GregorianCalendar();
        String date = "";
        date += cal.get(Calendar.HOUR_OF_DAY) + ":";
        if(cal.get(Calendar.MINUTE) < 10)
            date += "0";
        date += cal.get(Calendar.MINUTE);
        date += "  ";
        date += cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" +
          cal.get(Calendar.YEAR);
        return date;
    }

    /**
     * Metoda odpowiedzialna za wyrenderowanie oscylogramu.
     * @param i numer oscyloskopu
     * @param g2 grafika dwuwymiarowa
     * @param pf format strony
     * @return obraz oscylogramu wraz z nazwą i notatką
     */
    private BufferedImage drawOsc(int i, Graphics2D g2, PageFormat pf)
    {   //pobranie aktualnych wartości danego oscyloskopu
        //tworzenie notatki z konwersją
        LinkedList <String> list = this.textRender(g2,
                (int)pf.getImageableWidth() - LEFT_TEXT_MARGIN - RIGHT_TEXT_MARGIN, 2, osc_notes[i]);

        //robimy obiekt VO aby móc rysować oscylogram
        VO vo = new VO(null);
        Oscilloscope osc = null;
        // History mode reads the history oscilloscope at the same index.
        if(history)
            osc = dev.getHOscilloscopeAt(i);
        else
            osc = dev.getOscilloscopeAt(i);
        vo.receive(osc.forcedRefresh());

        FontRenderContext font = g2.getFontRenderContext();
        //nazwa oscyloskopu
        TextLayout txt = new TextLayout(osc.getName() + " :", g2.getFont(), font);
        //wysokość linii - wykorzystuję tylko litere I z możliwymi akcentami
		TextLayout ti = new TextLayout("I", g2.getFont(), font);
		int line_height = (int) ti.getBounds().getHeight();
        //rachujemy ile miejsca będzie zajmować notatka - jeżeli istnieje
        int note_height = (line_height + 8) * list.size();
        if(osc_notes[i] == "") //nie ciągnijmy 0
            note_height = 0;

        //do tego jeszcze dodamy bazową wysokość uwzględniającą nazwę oscyloskopu i sam wykres
        int base_height = line_height + 275;

		BufferedImage buff = g2.getDeviceConfiguration().createCompatibleImage((int)
           pf.getImageableWidth(), (int)(base_height + note_height));
        Graphics2D g = (Graphics2D)buff.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, buff.getWidth(), buff.getHeight());
        g.setColor(Color.BLACK);
        txt.draw(g, (int)(pf.getImageableWidth() - txt.getBounds().getWidth()) / 2,
          (int) txt.getBounds().getHeight());
        
        g.drawImage(vo.draw(Color.white, Color.black, 321, 256), 
                 (int)(pf.getImageableWidth() - 320)/2, 5 + (int)txt.getBounds().getHeight(), null);
        //rysowanie notatki
        if(osc_notes[i] != "")
        {
            Iterator<String> iter = list.iterator();
            int c = 0;
            while(iter.hasNext())
            {
                TextLayout txtl = new TextLayout(iter.next(), g2.getFont(), font);
                // Note rows start on the baseline base_height and step down by line height plus 8.
                txtl.draw(g, LEFT_TEXT_MARGIN, base_height + line_height*c + 8*c);
                c++;
            }
            return buff;
        } else return buff;
    }

    /**
     * Rysowanie lokalizacji
     * @param g2 otoczenie 2D
     * @param pf format strony
     * @return zwraca obraz lokalziacji
     */
    private BufferedImage drawLabel(Graphics2D g2, PageFormat pf)
    {
        LinkedList<String> list = this.textRender(g2,
                (int)pf.getImageableWidth() - LEFT_TEXT_MARGIN - RIGHT_TEXT_MARGIN, 10, local);

        Iterator <String> iter = list.iterator();
        FontRenderContext font = g2.getFontRenderContext();
        // Stays null when the location yields no lines, e.g. empty or only spaces and newlines.
        // print then skips the label.
        BufferedImage buff = null;
        Graphics2D g = null;
        int i = 0;
        int height = (int)(new TextLayout("A", g2.getFont(), font)).getBounds().getHeight();
        
        while(iter.hasNext())
        {
            if(buff == null)
            {
                // One row for the header plus one per text line, each a text height plus 8 tall.
                // E.g. height 10 and 2 lines: 54 pixels, header baseline at 10, lines at 28 and
                // 46.
                buff =  g2.getDeviceConfiguration().createCompatibleImage((int) pf.getImageableWidth(),
                   height * (list.size() + 1) + 8*(list.size() + 1));
                 g = (Graphics2D)buff.getGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, buff.getWidth(), buff.getHeight());
                g.setColor(Color.BLACK);
                g.setFont(g2.getFont());
                //na początek nagłówek
                TextLayout txt2 = new TextLayout(MeconfigSettings.getLang().get("rep_localization") + ":",
                        g2.getFont(), font);
                txt2.draw(g, (int)(pf.getImageableWidth() - txt2.getBounds().getWidth()) / 2, height);
            }

            TextLayout txt = new TextLayout(iter.next(), g2.getFont(), font);
            txt.draw(g, LEFT_TEXT_MARGIN, height * (2 + i) + 8*(i + 1));
            i++;
        }
        
        return buff;
    }

    /**
     * rysuje logo na górze strony i zwraca miejsce jakie zajmuje
     * @param g2 arafika 2d
     * @param pf format strony
     * @return wysokość do następnego elementu
     */
    private int drawLogo(Graphics2D g2, PageFormat pf)
    {
        ImageIcon logoIcon = MeconfigSettings.getImage(0); //ikona loga
		g2.drawImage(logoIcon.getImage(), (int)(pf.getImageableWidth()
		  - logoIcon.getIconWidth())/2, 15, null);

        int y = 0;
        // Content starts at the imageable top or 10 pixels below the logo height, whichever is
        // larger.
        if(pf.getImageableY() > logoIcon.getIconHeight() + 10)
            y = (int)pf.getImageableY();
        else
            y = logoIcon.getIconHeight() + 10;
        return y;
    }

    /**
     * tworzy kategorię w drzewie menu dla danego elementu
     * @param obj element menu
     * @return ścieżka kategorii rozdzielona znakiem "/"
     */
    private String makeCategory(MenuObject obj)
    {
        MenuObject menu = obj.getParent();

        // An element with no parent gets " ", not "", so drawVariable still treats it as a
        // category and draws a header.
        if(menu == null) //dzieciak wyżej
        {
            return " ";
        }
        MenuObject parent = menu.getParent();
        String str_cat = "";
        // Builds the path from the parent upwards and leaves out the topmost ancestor. E.g. root >
        // A > B > leaf gives "A/B"; a leaf directly under the root gives "", which draws no
        // header.
        for(; parent != null; parent = menu.getParent())
        {
            if(!str_cat.equals("")) str_cat = "/" + str_cat;
            str_cat = menu.getName() + str_cat;
            menu = parent;

        }
        return str_cat;
    }




    /**
     * rysuje w buforze  nazwę stroną oraz wraz z nazwą i konwersją oraz aktualna wartosc daneog obiektu
     * @param g2 grafika dwuwymiarowa
     * @param pf format strony
     * @param obj element menu
     * @param category kategoria poprzednio rysowanego elementu
     * @return obraz elementu
     */
    private BufferedImage drawVariable(Graphics2D g2, PageFormat pf, MenuObject obj, String category)
    {
        // Every call of print re-reads the value of every laid-out element, including those on
        // earlier pages.
        obj.forcedRefreshElem();            //dokonanie refresha danych w elemencie menu
        String str_cat = makeCategory(obj);
        FontRenderContext font = g2.getFontRenderContext();
        String begin = obj.getName();
        String end = obj.print();
        TextLayout txt = new TextLayout(begin + end, g2.getFont(), font);
        // Pads the name with dots until name and value fill the width between the margins, so
        // values line up on the right. A line already that wide gets no dots.
        while(txt.getBounds().getWidth() < ((double)pf.getImageableWidth() - LEFT_TEXT_MARGIN - RIGHT_TEXT_MARGIN)) {
            begin += ".";
            txt = new TextLayout(begin + end, g2.getFont(), font);
        }

        boolean cat = false;
        BufferedImage buff = null;
        TextLayout txt2 = null;
        // A header line is added only when the category differs from the previous element's and is
        // not empty. The image is then taller by the header height and 13 more pixels.
        if(!category.equals(str_cat) && !str_cat.equals(""))
        {   //nowa nazwa parenta
            txt2 = new TextLayout(str_cat, g2.getFont(), font);
            buff = g2.getDeviceConfiguration().createCompatibleImage((int) pf.getImageableWidth(),
              (int)txt.getBounds().getHeight() + 21 + (int)txt2.getBounds().getHeight());
            cat = true;
        }
        else
        {
            buff = g2.getDeviceConfiguration().createCompatibleImage((int) pf.getImageableWidth(),
               (int)txt.getBounds().getHeight() + 8);
            cat = false;
        }
            
        Graphics2D g = (Graphics2D)buff.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, buff.getWidth(), buff.getHeight());
        g.setColor(Color.BLACK);
        if(cat)
        {
            txt2.draw(g, (int)(pf.getImageableWidth() - txt2.getBounds().getWidth()) / 2,
                     (int)txt2.getBounds().getHeight() + 5);
            txt.draw(g, LEFT_TEXT_MARGIN,
                       5 + (int)txt.getBounds().getHeight() + (int)txt2.getBounds().getHeight() + 8);
        } else  txt.draw(g, LEFT_TEXT_MARGIN,
                    (int) txt.getBounds().getHeight());

        return buff;
    }


    public void setLocal(String local)
    {
        // Must be set before printing. The text is wrapped to the margins under a localization
        // header.
        this.local = local;
    }

    /**
     * renderuje text na zadaną szerokośc i ilość wierszy oraz zwraca listę powstałych wierszy
     * @param g2 grafika dwuwymiarowa
     * @param width szerokość wiersza
     * @param nbr_of_rows maksymalna ilość wierszy
     * @param text tekst do podziału
     */
    private LinkedList<String> textRender(Graphics2D g2, int width, int nbr_of_rows, String text)
    {
        FontRenderContext font = g2.getFontRenderContext();
        LinkedList <String> str = new LinkedList<String>();
        String txt = "";

        StringTokenizer words, rows = new StringTokenizer(text, "\n");
        String word = "";
        int i = 0;
        // Newlines in the text start new rows. Words are split on spaces and packed while the row
        // stays narrower than width, each followed by a space.
        while(rows.hasMoreTokens() && i < nbr_of_rows)
        {
            words = new StringTokenizer(rows.nextToken(), " ");
            while(words.hasMoreTokens())
            {
                word = words.nextToken();
                //test czy długość wyrazu nie jest zbyt duża aby wrzucić w jeden wiersz
                TextLayout render1 = new TextLayout(word, g2.getFont(), font);
                // A word wider than a whole row is cut letter by letter over as many rows as it
                // needs.
                if(render1.getBounds().getWidth() > width)
                {   //dzielimy na literki to co sie przyklei
                    for(int j = 0; j < word.length(); j++)
                    {
                        TextLayout render = new TextLayout(txt + word.charAt(j), g2.getFont(), font);
                        if(render.getBounds().getWidth() < width)
                        {
                            txt += word.charAt(j);
                        }
                        else
                        {
                            str.add(txt);
                            i++;
                            if(i >= nbr_of_rows)
                                break;
                            txt = word.charAt(j) + "";
                            
                        }
                    }
                }
                else
                {
                    //dalej, wyraz jest w zakresie można sprawdzić czy nie ma go w tym wierszu
                    TextLayout render = new TextLayout(txt + word + " ", g2.getFont(), font);
                    if(render.getBounds().getWidth() < width)
                        txt += word + " ";
                    else
                    {
                        str.add(txt);
                        i++;
                        if(i >= nbr_of_rows)
                            break;
                        txt = word + " ";
                    }
                }
            }
            
            if(i >= nbr_of_rows)
                return str;
            i++;
            str.add(txt);
            txt = "";
        }

        return str;
    }

    public void setPrintAll(boolean print_all)
    {
        this.print_all = print_all;
    }
    /**
     * zainicjowanie tablicy z notatkami
     * @param osc_notes notatki do oscyloskopów
     */
    public void setNotes(String [] osc_notes)
    {
        // Must be called before printing with an entry for every index of draw_osc. A null note
        // makes StringTokenizer throw NullPointerException.
        this.osc_notes = osc_notes;
    }
}
