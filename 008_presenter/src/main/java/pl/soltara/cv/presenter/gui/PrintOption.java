/*
 * Builds the print settings panel for a PrintLog and shows it in a modal dialog whose Print, Setup
 * and Cancel buttons decide what print() returns. The constructor prepares a PrinterJob and a
 * PageFormat with 36-point margins. It then builds four tabs: time range, time and width scale,
 * content options, and a page preview. The range, scale and option controls write their choices
 * straight into the shared PrintLog, so settings take effect while the dialog is open, and the
 * preview tab rebuilds a Book from that PrintLog each time it is selected. After the dialog
 * closes, callers use getPrinterJob(), getBook() or getPageFormat(), which use the current
 * PrintLog state and page format.
 */
package pl.soltara.cv.presenter.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.gui.comps.CalendarRange;
import pl.soltara.cv.presenter.gui.comps.WCalendar;
import pl.soltara.cv.presenter.gui.comps.wSpinBox;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.cv.presenter.print.PrintLog;
import pl.soltara.cv.presenter.print.PrintPreview;
import pl.soltara.cv.presenter.utils.ConfigChangeListener;
import pl.soltara.cv.presenter.utils.DateChangeEvent;
import pl.soltara.cv.presenter.utils.DateChangeListener;
import pl.soltara.utils.lang.Lang;

public class PrintOption extends JPanel implements ConfigChangeListener {


    /**
     * Listener for one time-scale radio button; the code given to the constructor is passed to
     * PrintLog.setScaleT each time the button fires. The codes are assigned in M_CreateScale.
     */
    private class ActionRadio implements ActionListener {
        private int m_datac;

        public ActionRadio(int c) {
            m_datac = c;
        }

        public void actionPerformed(ActionEvent e) {
            m_printLog.setScaleT(m_datac);
        }
    }

    /**
     * Listener for one day checkbox of the averaging list; it passes its index and the checkbox
     * state to PrintLog.setAvgDay, so the event source must be a JCheckBox.
     */
    private class ActionAvg implements ActionListener {
        private int m_day;

        public ActionAvg(int c) {
            m_day = c;
        }

        public void actionPerformed(ActionEvent e) {
            m_printLog.setAvgDay(m_day, ((JCheckBox)e.getSource()).isSelected());
        }

    }
    /**
     * Eight day checkboxes for the averaging mode, indexed like the boolean array from
     * PrintLog.getAvgDay; index 0 uses the "print_dlg_chk_day" label and 1 to 7 the
     * Monday-to-Sunday labels.
     */
    private JCheckBox[]      m_avgChk = new JCheckBox[8];
    /**
     * Page format shared by the preview, the Setup button and the getters; replaced by whatever
     * the page dialog returns.
     */
    private PageFormat       m_pf;
    /**
     * Reassigned during construction: M_CreateP1 stores the range group here, then M_CreateScale
     * overwrites it with the time-scale group, which is the group M_SetTimeEnable walks
     * afterwards.
     */
    private ButtonGroup      m_group;
    private PrinterJob       m_print;
    /**
     * PrintLog that the range, scale and option controls write into and that every Book built here
     * renders.
     */
    private PrintLog         m_printLog;
    private PrintPreview     m_prePrint;
    private JLabel           m_lbl_width;
    private JLabel           m_lbl_pagenbr;
    private JButton          m_btn_pg_beg;
    private JButton          m_btn_pg_prev;
    private JButton          m_btn_pg_next;
    private JButton          m_btn_pg_end;
    /**
     * Start/end date picker used in the range mode; its change listener is attached in
     * M_CreateDates.
     */
    private CalendarRange    crange = new CalendarRange(0, LogViewerConfig.getLang());
    private JButton          m_btn_date;
    private JTextField       m_txt_date;
    private Lang lang;

    // DLG
    private JTabbedPane tabbedPane;
    /**
     * Modal dialog hosting this panel, created by print() on first use and reused while the owner
     * frame stays the same.
     */
    private JDialog          frame;
    private JButton          ok;
    private JButton          attributes;
    private JButton          cancel;
    private TitledBorder     brd;

    //OPTION PANEL
    private JCheckBox                m_opt1;
    private JCheckBox                m_opt2;
    private JCheckBox                m_opt3;
    private JCheckBox                m_opt4;
    private JCheckBox                m_opt5;
    private JCheckBox                m_optv1;
    private JCheckBox                m_optv2;
    private JCheckBox                m_optv3;
    private JCheckBox                m_optv4;

    // SCALE PANEL
    private JCheckBox        m_chkt;
    private JCheckBox        m_chkw;
    private JRadioButton     rb0;
    private JRadioButton     rb1;
    private JRadioButton     rb2;
    /**
     * Width scale entry; its value reaches PrintLog only through the document listener set in
     * M_CreateScale.
     */
    private wSpinBox         m_spinw;
    private JRadioButton     m_rb1;
    private JRadioButton     m_rb5;
    private JRadioButton     m_rb6;
    private TitledBorder     brd2;
    /**
     * Result of the last dialog: 1 after Print, 0 after Cancel or any other way of closing,
     * because print() resets it to 0 before showing.
     */
    private int              m_ok;

    private static final long serialVersionUID = 1L;

    /**
     * day picks the initial range mode: a negative value opens the range mode, 0 to 7 opens
     * averaging with only that checkbox set, and 8 or more restores the mode stored in PrintLog.
     * The panel also registers itself as a config change listener.
     */
    public PrintOption(PrintLog print, int day) {
        super(new BorderLayout());
        LogViewerConfig.get().addListener(this);
        lang=LogViewerConfig.getLang();
        m_printLog = print;
        m_print = PrinterJob.getPrinterJob();
        m_pf = m_print.defaultPage();
        Paper paper = m_pf.getPaper();
        // Sets a 36-unit margin on every side; PageFormat units are 1/72 inch, so each margin is
        // half an inch. Example: a 612-wide sheet keeps 612 − 72 = 540 printable.
        paper.setImageableArea(36.0,36.0,paper.getWidth() - (2 * 36.0),paper.getHeight() - (2 * 36.0));
        m_pf.setPaper(paper);
        // The printable set here is later replaced by getPrinterJob, which installs a Book built
        // with the current page count and format.
        m_print.setPrintable(m_printLog,m_pf);
        Book book = new Book();
        // Initial Book covering every page PrintLog reports for this format; the preview must
        // exist before M_CreatePreView reads its page numbers.
        book.append(print,m_pf,print.getPageCount((Graphics2D)getGraphics(),m_pf));
        m_prePrint = new PrintPreview(book);
        tabbedPane = new JTabbedPane();
        // Tab order matters: the change listener below treats index 3 as the preview tab, and
        // M_CreateP1 must run before M_CreateScale because the latter replaces m_group.
        tabbedPane.add(M_CreateP1(day),lang.get("print_dlg_range"));
        tabbedPane.add(M_CreateScale(),lang.get("print_dlg_scale"));
        tabbedPane.add(M_CreateOptions(),lang.get("print_dlg_opt"));
        tabbedPane.add(M_CreatePreView(),lang.get("print_dlg_preview"));
        tabbedPane.addChangeListener(new ChangeListener() // Podgl¹d wydruku generowany na zmianê zak³adki
        {
                                        public void stateChanged(ChangeEvent e) {
                                                // The Book is rebuilt only when the preview tab is
                                                // shown, so its page count reflects range, scale and
                                                // option changes made on the other tabs; the label
                                                // then shows the current page counted from 1.
                                                if(((JTabbedPane)e.getSource()).getSelectedIndex() == 3) {
                                                    Book book = new Book();
                                                    book.append(m_printLog,m_pf,m_printLog.getPageCount((Graphics2D)getGraphics(),m_pf));
                                                    m_prePrint.setBook(book);
                                                    m_lbl_pagenbr.setText((m_prePrint.getCurrentPage() + 1) + " / " + m_prePrint.getAllPages());
                                                }
                                        }

                                        ;
                                     }

        );
        add(tabbedPane,BorderLayout.CENTER); // zakladki dlg
        add(M_CreateSouth(),BorderLayout.SOUTH);
    }

    /**
     * Print and Cancel only set m_ok and hide the dialog, which lets the blocked setVisible call
     * in print() return; Setup opens the platform page dialog.
     */
    private JPanel M_CreateSouth() {
        JPanel panel = new JPanel();
        ok = new JButton(lang.get("btn_print"));
        attributes = new JButton(lang.get("btn_setup"));
        cancel = new JButton(lang.get("btn_cancel"));
        ok.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                         m_ok=1;
                                     frame.setVisible(false);
                                     }
                             }

                            );
        cancel.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                     	    m_ok=0;
                                             frame.setVisible(false);
                                         }
                                 }

                                );
        attributes.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                                 // pageDialog returns the original format when the
                                                 // user cancels, so m_pf stays usable either way; the
                                                 // preview uses the new format the next time its tab
                                                 // is selected.
                                                 m_pf = m_print.pageDialog(m_pf);
                                             }
                                     }

                                    );
        panel.add(ok);
        panel.add(attributes);
        panel.add(cancel);
        return panel;
    }

    /**
     * The three radios select PrintLog's mode through setP: 0 a single date, 1 averaged days, 2 a
     * date range. Each listener enables only the inputs that belong to its own mode.
     */
    private JPanel M_CreateP1(int day) // Panel do ustawiania przedzia³u czasowego raportu
    {
        JPanel panel = new JPanel(new GridBagLayout());
        Border et = BorderFactory.createEtchedBorder(); 	  // utworzenie za³amanego brzegu
        brd = BorderFactory.createTitledBorder(et,lang.get("print_dlg_brd_time") + " :"); 	  // utworzenie ramki
        panel.setBorder(brd);
        GridBagConstraints w = new GridBagConstraints();
        m_group = new ButtonGroup();
        rb0 = new JRadioButton(lang.get("print_dlg_rb_one")+" :");
        rb1 = new JRadioButton(lang.get("print_dlg_rb_avg_day")+" :");
        rb2 = new JRadioButton(lang.get("print_dlg_all")+" :");
        rb0.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                          m_printLog.setP(0);
                                          m_btn_date.setEnabled(true);
                                          m_txt_date.setEnabled(true);
                                          crange.setEnabled(false);
                                          for(int i = 0; i < m_avgChk.length; i++) m_avgChk[i].setEnabled(false);
                                      }
                              }

                             );
        rb1.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                          m_printLog.setP(1);
                                          m_btn_date.setEnabled(false);
                                          m_txt_date.setEnabled(false);
                                          crange.setEnabled(false);
                    for(int i = 0; i < m_avgChk.length; i++) m_avgChk[i].setEnabled(true);
                                      }
                              }

                             );
        rb2.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                          m_printLog.setP(2);
                                          m_btn_date.setEnabled(false);
                                          m_txt_date.setEnabled(false);
                                      // Range mode first loads PrintLog's high and bottom dates
                                      // into the picker, then enables it.
                                      crange.setEndDate(m_printLog.getHighDate());
                                          crange.setStartDate(m_printLog.getBottomDate());
                                          crange.setEnabled(true);
                                          for(int i = 0; i < m_avgChk.length; i++) m_avgChk[i].setEnabled(false);
                                      }
                              }

                             );
        // Must run before any doClick below, because the radio listeners touch m_btn_date,
        // m_txt_date and crange; for the same reason all eight m_avgChk entries are created before
        // the clicks.
        M_CreateDates();
        JPanel panelAvg = new JPanel(new GridBagLayout());
        // Initial checkbox states come from PrintLog, so this array needs at least eight entries.
        boolean[] s=m_printLog.getAvgDay();
        m_avgChk[0] = new JCheckBox(lang.get("print_dlg_chk_day"));
        m_avgChk[0].setSelected(s[0]);
        m_avgChk[0].addActionListener(new ActionAvg(0));
        m_avgChk[1] = new JCheckBox(lang.get("print_dlg_chk_mon"));
        m_avgChk[1].setSelected(s[1]);
        m_avgChk[1].addActionListener(new ActionAvg(1));
        m_avgChk[2] = new JCheckBox(lang.get("print_dlg_chk_tue"));
        m_avgChk[2].setSelected(s[2]);
        m_avgChk[2].addActionListener(new ActionAvg(2));
        m_avgChk[3] = new JCheckBox(lang.get("print_dlg_chk_wed"));
        m_avgChk[3].setSelected(s[3]);
        m_avgChk[3].addActionListener(new ActionAvg(3));
        m_avgChk[4] = new JCheckBox(lang.get("print_dlg_chk_thu"));
        m_avgChk[4].setSelected(s[4]);
        m_avgChk[4].addActionListener(new ActionAvg(4));
        m_avgChk[5] = new JCheckBox(lang.get("print_dlg_chk_fri"));
        m_avgChk[5].setSelected(s[5]);
        m_avgChk[5].addActionListener(new ActionAvg(5));
        m_avgChk[6] = new JCheckBox(lang.get("print_dlg_chk_sat"));
        m_avgChk[6].setSelected(s[6]);
        m_avgChk[6].addActionListener(new ActionAvg(6));
        m_avgChk[7] = new JCheckBox(lang.get("print_dlg_chk_sun"));
        m_avgChk[7].setSelected(s[7]);
        m_avgChk[7].addActionListener(new ActionAvg(7));
        // Days form a 4-by-2 grid: the first four checkboxes on row 0, the last four on row 1.
        w.anchor = GridBagConstraints.WEST;
        add(panelAvg,m_avgChk[0],w,0,0,1,1);
        add(panelAvg,m_avgChk[1],w,1,0,1,1);
        add(panelAvg,m_avgChk[2],w,2,0,1,1);
        add(panelAvg,m_avgChk[3],w,3,0,1,1);
        add(panelAvg,m_avgChk[4],w,0,1,1,1);
        add(panelAvg,m_avgChk[5],w,1,1,1,1);
        add(panelAvg,m_avgChk[6],w,2,1,1,1);
        add(panelAvg,m_avgChk[7],w,3,1,1,1);
        m_group.add(rb0);
        m_group.add(rb1);
        m_group.add(rb2);
        // doClick runs the radio listener, so PrintLog's mode and the enabled inputs are set as if
        // the user had clicked. Example: day = 3 clicks rb1, then leaves only m_avgChk[3] checked
        // and tells PrintLog that day 3 is on and the other seven are off.
        if(day<0)
        {
            rb2.doClick();
        }
        else if(day<8)
        {
                rb1.doClick();
                for(int i=0; i<8; i++) { m_avgChk[i].setSelected(day==i); m_printLog.setAvgDay(i, day==i); };
        }
        else
        {
            // A stored mode outside 0..2 clicks nothing, leaving all three radios unselected and
            // the inputs in the states they were built with.
            if(m_printLog.getP() == 0) rb0.doClick();
            if(m_printLog.getP() == 1) rb1.doClick();
            if(m_printLog.getP() == 2) rb2.doClick();
        }
        w.anchor = GridBagConstraints.WEST;
        w.fill = GridBagConstraints.HORIZONTAL;
        w.weightx = 0.0;
        w.weighty = 0.0;
        // Grid: row 0 holds the single-date radio and date field, row 1 the averaging radio, row 2
        // the day grid, row 3 a spacer, rows 4 and 5 the range radio and picker.
        add(panel,rb0,w,0,0,1,1);
        JPanel panel3 = new JPanel();
        panel3.add(m_txt_date);
        panel3.add(m_btn_date);
        add(panel,panel3,w,1,0,1,1);
        add(panel,rb1,w,0,1,1,1);
        add(panel,panelAvg,w,0,2,2,1);
        add(panel,Box.createVerticalStrut(15),w,0,3,2,1);
        add(panel,rb2,w,0,4,2,1);
        add(panel,crange,w,0,5,2,1);
        return panel;
    }

    /**
     * m_chkt switches time scaling and enables the scale radios through M_SetTimeEnable; m_chkw
     * switches width scaling together with the spin box and its label.
     */
    private JPanel M_CreateScale() // Panel ustawien skali wydruku
    {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel panel1 = new JPanel(new GridBagLayout());
        Border et1 = BorderFactory.createEtchedBorder(); 	  // utworzenie za³amanego brzegu
        Border brd1 = BorderFactory.createTitledBorder(et1,lang.get("print_dlg_time_scale") + " :"); 	  // utworzenie ramki
        panel1.setBorder(brd1);
        JPanel panel2 = new JPanel(new GridBagLayout());
        Border et2 = BorderFactory.createEtchedBorder(); 	  // utworzenie za³amanego brzegu
        brd2 = BorderFactory.createTitledBorder(et2,lang.get("print_dlg_width") + " :"); 	  // utworzenie ramki
        panel2.setBorder(brd2);
        m_chkt = new JCheckBox(lang.get("print_dlg_chk_scale"));
        m_chkw = new JCheckBox(lang.get("print_dlg_chk_scale"));
        m_chkt.setSelected(m_printLog.isScaleTime());
        m_chkw.setSelected(m_printLog.isScaleWidth());
        m_chkt.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                             m_printLog.setScaleTime(m_chkt.isSelected());
                                             M_SetTimeEnable(m_chkt.isSelected());
                                         }
                                 }

                                );
        m_chkw.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                             m_printLog.setScaleWidth(m_chkw.isSelected());
                                             M_SetWidthEnable(m_chkw.isSelected());
                                         }
                                 }

                                );
        // From here on m_group is the time-scale group; M_SetTimeEnable enables and disables its
        // six buttons.
        m_group = new ButtonGroup();
        // Each code is the step length in DATA_L-minute units: 15 min = 1, 30 min = 2, 1 h = 4, 3
        // h = 12, 1 day = 96 (24 × 4), 30 days = 2880 (30 × 96). All six are built selected, but a
        // ButtonGroup deselects a selected button added after it already has a selection, so 15
        // min stays selected until the chain below picks the stored code.
        m_rb1 = new JRadioButton("15 min",true); // pierwszy RadioButton
        m_rb1.addActionListener(new ActionRadio(1));
        m_group.add(m_rb1);
        JRadioButton btn2 = new JRadioButton("30 min",true);
        btn2.addActionListener(new ActionRadio(2));
        m_group.add(btn2);
        JRadioButton btn3 = new JRadioButton(" 1 h ",true);
        btn3.addActionListener(new ActionRadio(4));
        m_group.add(btn3);
        JRadioButton btn4 = new JRadioButton(" 3 h ",true);
        btn4.addActionListener(new ActionRadio(12));
        m_group.add(btn4);
        m_rb5 = new JRadioButton("1 " + lang.get("graph_day"),true);
        m_rb5.addActionListener(new ActionRadio(96));
        m_group.add(m_rb5);
        m_rb6 = new JRadioButton("30 " + lang.get("graph_days"),true);
        m_rb6.addActionListener(new ActionRadio(2880));
        m_group.add(m_rb6);
        // A stored code not in this list leaves 15 min selected on screen without calling
        // setScaleT.
        if(m_printLog.getScaleT() == 1) m_rb1.setSelected(true);
        else if(m_printLog.getScaleT() == 2) btn2.setSelected(true);
        else if(m_printLog.getScaleT() == 4) btn3.setSelected(true);
        else if(m_printLog.getScaleT() == 12) btn4.setSelected(true);
        else if(m_printLog.getScaleT() == 96) m_rb5.setSelected(true);
        else if(m_printLog.getScaleT() == 2880) m_rb6.setSelected(true);
        m_spinw = new wSpinBox(m_printLog.getScaleW(),1,1,40);
        // Only insertUpdate copies the value to PrintLog, so an edit that only deletes characters
        // does not change the stored width.
        m_spinw.addDocumentListener(new DocumentListener() {
                                        public void changedUpdate(DocumentEvent e) {
                                            }

                                        public void removeUpdate(DocumentEvent e) {
                                            }

                                        public void insertUpdate(DocumentEvent e) {
                                                m_printLog.setScaleW(m_spinw.getValue());
                                            }
                                    }

                                   );
        m_lbl_width = new JLabel(lang.get("print_dlg_lbl_width"));
        GridBagConstraints w = new GridBagConstraints();
        w.anchor = GridBagConstraints.WEST;
        w.weightx = 1.0;
        w.weighty = 0.0;
        // The scale checkbox spans the top row and the six radios sit in two rows of three.
        add(panel1,m_rb1,w,0,1,1,1); // buttony
        add(panel1,btn2,w,1,1,1,1);
        add(panel1,btn3,w,2,1,1,1);
        add(panel1,btn4,w,0,2,1,1);
        add(panel1,m_rb5,w,1,2,1,1);
        add(panel1,m_rb6,w,2,2,1,1);
        add(panel1,m_chkt,w,0,0,3,1);
        add(panel2,m_chkw,w,0,0,2,1);
        add(panel2,m_lbl_width,w,0,1,1,1);
        add(panel2,m_spinw,w,1,1,1,1);
        w.anchor = GridBagConstraints.CENTER;
        add(panel,Box.createVerticalStrut(20),w,0,0,1,1);
        add(panel,panel1,w,0,1,1,1);
        add(panel,Box.createVerticalStrut(20),w,0,2,2,1);
        add(panel,panel2,w,0,3,1,1);
        add(panel,Box.createVerticalStrut(20),w,0,4,2,1);
        // Applied after every control exists, because M_SetTimeEnable reads m_rb1, m_rb5, m_rb6
        // and PrintLog's range.
        M_SetTimeEnable(m_chkt.isSelected());
        M_SetWidthEnable(m_chkw.isSelected());
        return panel;
    }

    /**
     * Two groups of checkboxes; each group shares one listener that rebuilds the whole array from
     * all its boxes on any click, so the entry order must match PrintLog's arrays.
     */
    private JPanel M_CreateOptions() 	  // Panel ustawien opcji wydruku
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints w = new GridBagConstraints();
        w.anchor = GridBagConstraints.WEST;
        w.weightx = 1.0;
        w.weighty = 0.0;
        ActionListener actlst = new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                                boolean[] a = {m_opt1.isSelected(),m_opt2.isSelected(),m_opt3.isSelected(),m_opt4.isSelected(),m_opt5.isSelected()};
                                                m_printLog.setOptions(a);
                                            }
                                    }

        ;
        ActionListener actlst2 = new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             // The draw array has five slots; slot 1 is always
                                             // sent as false and has no checkbox, while the four
                                             // boxes map to slots 0, 2, 3 and 4.
                                             boolean[] a = {m_optv1.isSelected(), false, m_optv2.isSelected(), m_optv3.isSelected(), m_optv4.isSelected()} ;
                                             m_printLog.setDraw(a);
                                             }
                                     }

        ;
        m_opt1 = new JCheckBox(lang.get("print_dlg_opt_color"));
        m_opt2 = new JCheckBox(lang.get("print_dlg_opt_stats"));
        m_opt3 = new JCheckBox(lang.get("print_dlg_opt_key"));
        m_opt4 = new JCheckBox(lang.get("print_dlg_opt_page_nbr"));
        m_opt5 = new JCheckBox(lang.get("print_dlg_opt_heights"));
        // Initial states are read index by index from getOptions, which therefore needs at least
        // five entries.
        m_opt1.setSelected(m_printLog.getOptions()[0]);
        m_opt2.setSelected(m_printLog.getOptions()[1]);
        m_opt3.setSelected(m_printLog.getOptions()[2]);
        m_opt4.setSelected(m_printLog.getOptions()[3]);
        m_opt5.setSelected(m_printLog.getOptions()[4]);
        m_opt1.addActionListener(actlst);
        m_opt2.addActionListener(actlst);
        m_opt3.addActionListener(actlst);
        m_opt4.addActionListener(actlst);
        m_opt5.addActionListener(actlst);
        m_optv1 = new JCheckBox(lang.get("print_dlg_pass"));
        m_optv2 = new JCheckBox(lang.get("print_dlg_alarms"));
        m_optv3 = new JCheckBox(lang.get("print_dlg_falarms"));
        m_optv4 = new JCheckBox(lang.get("print_dlg_nodata"));
        m_optv1.setSelected(m_printLog.getDraw()[0]);
        m_optv2.setSelected(m_printLog.getDraw()[2]);
        m_optv3.setSelected(m_printLog.getDraw()[3]);
        m_optv4.setSelected(m_printLog.getDraw()[4]);
        m_optv1.addActionListener(actlst2);
        m_optv2.addActionListener(actlst2);
        m_optv3.addActionListener(actlst2);
        m_optv4.addActionListener(actlst2);
        add(panel,m_opt1,w,0,0,1,1);
        add(panel,m_opt2,w,0,1,1,1);
        add(panel,m_opt3,w,0,2,1,1);
        add(panel,m_opt4,w,0,3,1,1);
        add(panel,m_opt5,w,0,4,1,1);
        add(panel,Box.createVerticalStrut(15),w,0,5,1,1);
        add(panel,m_optv1,w,0,6,1,1);
        add(panel,m_optv2,w,0,7,1,1);
        add(panel,m_optv3,w,0,8,1,1);
        // Row 11 instead of 9 changes nothing visible, since GridBagLayout gives empty rows no
        // height.
        add(panel,m_optv4,w,0,11,1,1);
        return panel;
    }

    /**
     * The preview fills all extra space (fill BOTH, weights 1), while the navigation bar below
     * keeps its preferred size.
     */
    private JPanel M_CreatePreView() 	  // Panel podlgadu wydruku
    {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel panel1 = new JPanel(new GridBagLayout());
        m_lbl_pagenbr = new JLabel();
        m_lbl_pagenbr.setText((m_prePrint.getCurrentPage() + 1) + " / " + m_prePrint.getAllPages());
        m_btn_pg_beg = new JButton("|<");
        m_btn_pg_prev = new JButton("<");
        m_btn_pg_next = new JButton(">");
        m_btn_pg_end = new JButton(">|");
        // Each navigation button refreshes the label afterwards, showing the current page counted
        // from 1 over the total, e.g. "3 / 7" on the third of seven pages.
        m_btn_pg_beg.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent e) {
                                                   m_prePrint.setPage(0);
                                                   m_lbl_pagenbr.setText((m_prePrint.getCurrentPage() + 1) + " / " + m_prePrint.getAllPages());
                                               }
                                       }

                                      );
        m_btn_pg_prev.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                            m_prePrint.flipPage(-1);
                                        m_lbl_pagenbr.setText((m_prePrint.getCurrentPage() + 1) + " / " + m_prePrint.getAllPages());
                                        }
                                    }

                                       );
        m_btn_pg_next.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                            m_prePrint.flipPage(1);
                                        m_lbl_pagenbr.setText((m_prePrint.getCurrentPage() + 1) + " / " + m_prePrint.getAllPages());
                                        }
                                    }

                                       );
        m_btn_pg_end.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent e) {
                                           // The last page index is the total minus one, so seven
                                           // pages lead to index 6.
                                           m_prePrint.setPage(m_prePrint.getAllPages() - 1);
                                       m_lbl_pagenbr.setText((m_prePrint.getCurrentPage() + 1) + " / " + m_prePrint.getAllPages());
                                       }
                                   }

                                      );
        GridBagConstraints w = new GridBagConstraints();
        w.anchor = GridBagConstraints.CENTER;
        w.fill = GridBagConstraints.BOTH;
        w.weightx = 1.0;
        w.weighty = 1.0;
        add(panel,m_prePrint,w,0,0,1,1);
        w.fill = GridBagConstraints.NONE;
        w.weightx = 0.0;
        w.weighty = 0.0;
        add(panel1,m_btn_pg_beg,w,0,0,1,1);
        add(panel1,m_btn_pg_prev,w,1,0,1,1);
        add(panel1,m_lbl_pagenbr,w,2,0,1,1);
        add(panel1,m_btn_pg_next,w,3,0,1,1);
        add(panel1,m_btn_pg_end,w,4,0,1,1);
        add(panel,panel1,w,0,1,1,1);
        return panel;
    }

    /**
     * Rebuilds the Book with the current page format and PrintLog page count and installs it as
     * the job's pageable, replacing the printable set in the constructor; call it after the dialog
     * so all chosen settings apply.
     */
    public PrinterJob getPrinterJob() {
        Book book = new Book();
        book.append(m_printLog,m_pf,m_printLog.getPageCount((Graphics2D)getGraphics(),m_pf));
        m_print.setPageable(book);
        return m_print;
    }

    public PageFormat getPageFormat() {
        return m_pf;
    }

    /**
     * Builds the same Book as getPrinterJob without touching the job; each call returns a new
     * Book.
     */
    public Book getBook()
    {
    	Book book = new Book();
        book.append(m_printLog,m_pf,m_printLog.getPageCount((Graphics2D)getGraphics(),m_pf));
        return book;
    }
    /**
     * Shows the panel in a modal dialog and returns m_ok, equal to PRINT when Print closed it. The
     * owner is the parent itself if it is a Frame, otherwise its nearest Frame ancestor;
     * setVisible(true) blocks until the dialog is hidden because the dialog is modal.
     */
    public int print(Component parent,
                             String title)
    {
        // Reset so that closing the dialog from its window frame, which runs no button listener,
        // reports 0.
        m_ok=0;
               Frame owner = null;
               if(parent instanceof Frame)
               owner = (Frame)parent;
               else
               owner = (Frame)SwingUtilities.getAncestorOfClass(
                   Frame.class, parent);
                   // A new dialog is created when none exists or the owner changed; adding this
                   // panel to the new content pane moves it out of any previous dialog, since an
                   // AWT component has only one parent.
                   if(frame == null || frame.getOwner() != owner) {
                       frame = new JDialog(owner, true);
                       frame.getContentPane().add(this);
                       frame.pack();

                   }

               // set the title
               frame.setIconImage(LogViewerImages.get(8).getImage());
               frame.setResizable(false);
               frame.setTitle(title);
                  // center it on the owner
                  int loc_x = owner.getX() + owner.getWidth() / 2 - frame.getWidth() / 2;
                  // Example: an owner at x = 100 and 800 wide with a dialog 400 wide gives loc_x =
                  // 100 + 400 − 200 = 300; loc_y follows the same rule with heights.
                  int loc_y = owner.getY() + owner.getHeight() / 2 - frame.getHeight() / 2;
                  frame.setLocation(loc_x, loc_y);

               // show the frame
               frame.setVisible(true);
               //Finally, return the output variable so that the
               //caller knows the response.
               return m_ok;
    }
    /**
     * Sets the cell position and span on the shared constraints and adds the component;
     * GridBagLayout copies the constraints on add, so callers reuse w, but anchor, fill and
     * weights set earlier carry over to later calls.
     */
    private void add(                Container here,
            Component k,
            GridBagConstraints w,
            int x,
            int y,
            int width,
            int height) {
        w.gridx = x;
        w.gridy = y;
        w.gridwidth = width;
        w.gridheight = height;
        here.add(k,w);
    }
    /**
     * Equals the value print() returns when the Print button closed the dialog.
     */
    public static int PRINT=1;

    /**
     * The date field is read-only, so the single date changes only through the calendar button.
     * The range picker listener is attached here as well.
     */
    private void M_CreateDates() 	  // WYWO£ANIE KALENDARZA DO PODANIA PRZEDZIA£U CZASU
    {
        m_txt_date = new JTextField(8);
        m_txt_date.setEditable(false);
        m_btn_date = new JButton(LogViewerImages.get(7));
    	  m_btn_date.setMargin(new Insets(0,0,0,0));
    	  m_btn_date.setContentAreaFilled(false);
        m_btn_date.setEnabled(false);
        m_btn_date.addActionListener(new ActionListener() 	  // zdarzenie powodujace wywo³anie kalendarza przez ikone
                                         {
                                             public void actionPerformed(ActionEvent e) {
                                                    // The calendar opens at PrintLog's current date and
                                                    // is limited to its low and high dates; PrintLog and
                                                    // the field are updated only when setData returns
                                                    // true.
                                                    WCalendar frame = new WCalendar(lang,m_printLog.getDate());
                                                frame.setMinDate(m_printLog.getLowdate());
                                                frame.setMaxDate(m_printLog.getHighDate());
                                                 if(frame.setData(PrintOption.this,lang.get("print_dlg_wdp"))) // wywo³anie kalendarza
                                                 {
                                                         GregorianCalendar date = frame.getDate();
                                                         m_printLog.setDate(date);
                                                         // Calendar.MONTH counts from zero, so one is added;
                                                         // the fields are not zero-padded and read
                                                         // day-month-year. M_SetTimeEnable then re-checks
                                                         // which scale steps are allowed.
                                                         m_txt_date.setText(date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR));
                 M_SetTimeEnable(m_chkt.isSelected());
                                             }
                                         }
                                             ;
                                     }

        );
        crange.addDateChangeListener(new DateChangeListener() {
                                         public void dateChange(DateChangeEvent e) {
                                             GregorianCalendar date = e.getEndDate();
                                             // One day is added to the picked end date before it
                                             // is stored as the top date, so the stored upper
                                             // bound lies one day after the chosen end day; the
                                             // start date is stored unchanged.
                                             date.add(GregorianCalendar.DAY_OF_MONTH,1);
                                             m_printLog.setTopdate(date);
                                             m_printLog.setBottomDate(e.getStartDate());
                                             M_SetTimeEnable(m_chkt.isSelected());
                                         }
                                     }

        );
        // Shows PrintLog's current date at startup in the same format used after a calendar pick.
        GregorianCalendar date = m_printLog.getDate();
        m_txt_date.setText(date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR));
    }

    /**
     * Enables or disables all six scale radios, then narrows the choice by range mode. For single
     * date or averaging (getP below 2) the 1 day and 30 day steps are disabled and 15 min is
     * forced both on screen and in PrintLog.
     */
    private void M_SetTimeEnable(boolean enable)
    {
        for(Enumeration<AbstractButton> e = m_group.getElements(); e.hasMoreElements();)
            ((JRadioButton)e.nextElement()).setEnabled(enable);
        if(enable == true)
        {
            if(m_printLog.getP() < 2)
            {
                m_rb6.setEnabled(false);
                m_rb5.setEnabled(false);
                m_rb1.setSelected(true);
                m_printLog.setScaleT(1);
            }
            else
            {
                    // Span of the range in milliseconds. Dividing by DATA_L minutes in
                    // milliseconds (15 × 60 × 1000 = 900,000) counts intervals, and (60 / DATA_L)
                    // × 24 = 96 more are added. Example: a one-day span gives 86,400,000 / 900,000
                    // = 96, plus 96 = 192, which is not below 60, so the 30 day step stays
                    // enabled.
                    long time = (m_printLog.getTopdate().getTimeInMillis() - m_printLog.getBottomDate().getTimeInMillis());
                    int elem = (int)((double)time/(DATA_L*60*1000)) + (60/DATA_L)*24;
                    // Below 60 intervals the 30 day step is disabled, the 1 day step stays enabled
                    // only from 4 intervals up, and 15 min is forced.
                    if(elem < 60)
                    {
                m_rb6.setEnabled(false);
                      if(elem < 4) m_rb5.setEnabled(false);
                      else m_rb5.setEnabled(true);
                    m_rb1.setSelected(true);
                    m_printLog.setScaleT(1);
                }
                else m_rb6.setEnabled(true);
            }
        }
    }

    /**
     * Keeps the width entry and its label in step with the width scaling checkbox.
     */
    private void M_SetWidthEnable(boolean enable)
    {
        m_spinw.setEnabled(enable);
        m_lbl_width.setEnabled(enable);
    }

    /**
     * Interval length in minutes used by M_SetTimeEnable; the scale codes in M_CreateScale count
     * intervals of this length.
     */
    public static int DATA_L=15;
        /**
         * Configuration changes are ignored here; lang and every label keep the values read when
         * the panel was built.
         */
        public void configUpdate(boolean langChange) {
    }
}
