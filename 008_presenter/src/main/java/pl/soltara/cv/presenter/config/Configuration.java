/*
 * A modal settings panel for choosing display colors, the log folder and the interface language,
 * returned to the caller through a dialog. The constructor builds parallel colorSet and
 * colorButtons arrays, and each color-picker listener writes its choice into the same slot of
 * both. Slots 0–1 and 2–3 are gradient pairs with a preview label, later view colors get gradient
 * buttons, and log colors follow them. Callers invoke view(), which blocks until OK or Cancel,
 * then read getNewSetUpColors(), getLogFolder() and getLanguage().
 */
package pl.soltara.cv.presenter.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.soltara.cv.presenter.LogViewer;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

public class Configuration extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Pixel sizes for button swatches and gradient previews; they are not final, but nothing in
     * this class changes them.
     */
    private static int btnImgHeight = 20;
    private static int btnImgWidth = 50;
    private static int gradHeight = 20;
    private static int gradWidth = 150;
    /**
     * Set by the OK and Cancel listeners while the modal dialog is open, then returned by view();
     * view() clears it first, so closing the window any other way reports false.
     */
    private boolean status;

    private String logFolder;
    private String language;
    /**
     * Holds the view colors at indices 0 to settings.length-1 and the log colors after them,
     * matching the slot order of colorButtons.
     */
    private Color[] colorSet;
    private JDialog dialog;
    private JLabel[] configLabels;
    private JLabel bgGrad;
    private JLabel noDataGrad;
    private JButton[] colorButtons;
    private JButton ok;
    private JButton cancel;
    private JButton dflt;
    private JButton lpm;
    private JTextField logDir;

    /**
     * The parent argument is not used; the dialog owner is chosen later in view().
     */
    public Configuration(JFrame parent, Color[] settings, Color[] logs) {
        this.setLayout(new GridBagLayout());
        this.logFolder = LogViewerConfig.get().getLogDir();
        this.language = LogViewerConfig.getLang().getLang();

        GridBagConstraints gbc = GBC.gbc();

        GBC.addVStrut(this, 5, 0, 0, 1, 1);
        GBC.addHStrut(this, 10, 0, 1, 1, 1);
        GBC.addHStrut(this, 10, 2, 0, 1, 1);
        GBC.addVStrut(this, 5, 0, 2, 1, 1);
        GBC.addVStrut(this, 5, 0, 6, 1, 1);

        // Label slots: 0 and 1 head the two gradient rows, 2 onward name the remaining colors in
        // order, 9 is the log-folder caption and 10 the language caption.
        this.configLabels = new JLabel[11];
        for (int i = 0; i < 11; i++)
            this.configLabels[i] = new JLabel("");
        setLabels();

        // Placeholder buttons must exist before createColorPanel runs, because createGradContainer
        // sets icons and listeners on slots 0–3 instead of creating them. Slots above 3 are later
        // replaced with new buttons.
        this.colorButtons = new JButton[settings.length + logs.length];
        this.colorSet = new Color[settings.length + logs.length];

        for (int i = 0; i < (settings.length + logs.length); i++) {
            this.colorButtons[i] = new JButton("");
            // Black placeholders; createColorPanel overwrites every slot with the passed colors.
            this.colorSet[i] = new Color(0);
        }

        gbc.anchor = GridBagConstraints.CENTER;

        GBC.add(this, createColorPanel(settings, logs), gbc, 1, 1, 1, 1);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GBC.add(this, createLowerPanel(), gbc, 1, 3, 1, 1);
        GBC.add(this, createLangPanel(), gbc, 1, 4, 1, 1);
        gbc.fill = GridBagConstraints.NONE;
        Container btnC = GBC.container();

        this.ok = new JButton(LogViewerConfig.getLang().get("btn_ok"));
        this.cancel = new JButton(LogViewerConfig.getLang().get("btn_cancel"));
        this.dflt = new JButton(LogViewerConfig.getLang().get("btn_default"));

        this.ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding the modal dialog makes the setVisible(true) call in view() return, so
                // status must be set before hiding.
                Configuration.this.status = true;
                Configuration.this.dialog.setVisible(false);
            }
        });

        this.cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Configuration.this.status = false;
                Configuration.this.dialog.setVisible(false);
            }
        });

        this.dflt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color[] c1 = LogViewerConfig.getDefaultViewColors();
                Color[] c2 = LogViewerConfig.getDefaultlogsColors();

                // Only colors and the log folder are reset; the chosen language is kept.
                Configuration.this.delaults(c1, c2);
            }
        });

        gbc.anchor = GridBagConstraints.WEST;
        GBC.add(btnC, this.dflt, gbc, 0, 0, 1, 1);
        GBC.addHStrut(btnC, 50, 1, 0, 1, 1);
        gbc.anchor = GridBagConstraints.EAST;
        GBC.add(btnC, this.ok, gbc, 2, 0, 1, 1);
        GBC.addHStrut(btnC, 10, 3, 0, 1, 1);
        GBC.add(btnC, this.cancel, gbc, 4, 0, 1, 1);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        GBC.addVStrut(this, 10, 1, 4, 1, 1);
        GBC.add(this, btnC, gbc, 1, 5, 1, 1);
    }

    /**
     * Assumes c1 has the same length as the settings array used at construction, because log
     * colors are written starting at c1.length. Example: with 6 view defaults, log default 0 goes
     * to slot 6.
     */
    private void delaults(Color[] c1, Color[] c2) {
        for (int i = 0; i < c1.length; i++) {
            this.colorSet[i] = c1[i];
            if (i < 4) {
                this.colorButtons[i].setIcon(createIcon(this.colorSet[i], btnImgWidth, btnImgHeight));
                // A gradient preview is rebuilt only when the second color of its pair is written,
                // so both ends already hold the new defaults (i=1 uses slots 0 and 1, i=3 uses
                // slots 2 and 3).
                if (i == 1)
                    this.bgGrad.setIcon(createGradImg(this.colorSet[i - 1], this.colorSet[i], gradWidth, gradHeight));
                else if (i == 3)
                    this.noDataGrad.setIcon(createGradImg(this.colorSet[i - 1], this.colorSet[i], gradWidth, gradHeight));
            } else {
                this.colorButtons[i].setIcon(createGradImg(this.colorSet[i].brighter(),
                                this.colorSet[i].darker(), btnImgWidth, btnImgHeight));

            }
        }

        // The default folder is "logs" resolved against the process working directory, not the
        // previously configured folder.
        this.logFolder = new File("logs").getAbsolutePath();
        this.logDir.setText(this.logFolder);

        for (int i = 0; i < c2.length; i++) {
            this.colorSet[c1.length + i] = c2[i];
            this.colorButtons[c1.length + i].setIcon(createIcon(this.colorSet[c1.length + i], btnImgWidth, btnImgHeight));
        }
    }

    /**
     * Lays out two columns: view colors from index 4 go on the left at row i-1 (button in column
     * 2), and log colors on the right at row i+3 (button in column 3, label in column 5). Index 4
     * and log 0 therefore share row 3.
     */
    private Container createColorPanel(Color[] settings, Color[] logs) {
        GridBagConstraints gbc = GBC.gbc();
        Container c = GBC.container();
        GBC.add(c, this.configLabels[0], gbc, 0, 0, 1, 1);
        GBC.add(c, this.configLabels[1], gbc, 0, 1, 1, 1);

        this.bgGrad = new JLabel("");
        GBC.add(c, createGradContainer(settings[0], settings[1], 0, 1, this.bgGrad), gbc, 1, 0, 5, 1);
        this.noDataGrad = new JLabel("");
        GBC.add(c, createGradContainer(settings[2], settings[3], 2, 3, this.noDataGrad), gbc, 1, 1, 5, 1);
        GBC.addVStrut(c, 8, 0, 2, 1, 1);
        GBC.addHStrut(c, 10, 1, 0, 1, 1);
        GBC.addHStrut(c, 10, 4, 0, 1, 1);

        gbc.anchor = GridBagConstraints.EAST;
        for (int i = 0; i < settings.length; i++) {
            // Slots 0–3 are filled here only after createGradContainer has already drawn them from
            // settings directly; their GradUpdater listeners read colorSet later, when clicked.
            this.colorSet[i] = settings[i];

            if (i > 3) {
                this.colorButtons[i] = new JButton(createGradImg(this.colorSet[i].brighter(),
                                this.colorSet[i].darker(), btnImgWidth, btnImgHeight));
                this.colorButtons[i].addActionListener(new ChangeGrad(i));
                // Label index i-2 maps view color 4 to label 2, so labels continue from 2 without
                // a gap.
                GBC.add(c, this.configLabels[i - 2], gbc, 0, i - 1, 1, 1);
                GBC.add(c, this.colorButtons[i], gbc, 2, i - 1, 1, 1);
            }
        }

        gbc.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < logs.length; i++) {
            this.colorSet[settings.length + i] = logs[i];

            this.colorButtons[settings.length + i] = new JButton(createIcon(this.colorSet[(settings.length + i)], btnImgWidth, btnImgHeight));

            this.colorButtons[settings.length + i].addActionListener(new ChangeColor(settings.length + i));
            GBC.add(c, this.colorButtons[(settings.length + i)], gbc, 3, i + 3, 1, 1);
            // Log labels continue after the view-color labels; with 6 view colors, log 0 uses
            // label 4.
            GBC.add(c, this.configLabels[(settings.length + i - 2)], gbc, 5, i + 3, 1, 1);
        }

        return c;
    }

    private JPanel createLowerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // Read-only, so the folder can only be changed through the chooser button or the default
        // reset.
        this.logDir = new JTextField(30);
        this.logDir.setEditable(false);
        this.logDir.setText(this.logFolder);

        JButton btn_dir = new JButton(new ImageIcon(LogViewer.class.getResource("images/folder.gif")));

        btn_dir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser file = new JFileChooser(Configuration.this.logFolder);
                // Mode 1 is JFileChooser.DIRECTORIES_ONLY and result 0 is APPROVE_OPTION;
                // cancelling leaves the folder unchanged.
                file.setFileSelectionMode(1);
                int wynik = file.showOpenDialog(Configuration.this);
                if (wynik == 0) {
                    Configuration.this.logFolder = file.getSelectedFile().getAbsolutePath();
                    Configuration.this.logDir.setText(Configuration.this.logFolder);
                }
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();

        GBC.add(panel, this.configLabels[9], gbc, 0, 0, 1, 1);
        GBC.addHStrut(panel, 8, 1, 1, 1, 1);
        GBC.addHStrut(panel, 8, 3, 1, 1, 1);

        GBC.add(panel, btn_dir, gbc, 4, 0, 1, 1);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Gives the text field the spare width so it stretches while the caption and button keep
        // their size.
        gbc.weightx = 2.0D;
        gbc.weighty = 2.0D;
        GBC.add(panel, this.logDir, gbc, 2, 0, 1, 1);

        return panel;
    }

    private JPanel createLangPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 2.0D;
        gbc.weighty = 2.0D;

        GBC.add(panel, this.configLabels[10], gbc, 0, 0, 1, 1);
        GBC.addHStrut(panel, 8, 1, 0, 1, 1);

        // Each item is expected to end with a language code in angle brackets. The code is taken
        // from between the last '<' and the last '>', so an item like "English <en>" yields "en".
        JComboBox cmb = new JComboBox(Lang.getAllLangs("presenter"));

        GBC.add(panel, cmb, gbc, 2, 0, 1, 1);
        GBC.addHStrut(panel, 8, 3, 0, 1, 1);

        // Preselects the entry whose code matches the current language; if none matches, the combo
        // keeps its default selection.
        for (int i = 0; i < cmb.getItemCount(); i++) {
            String str = cmb.getItemAt(i).toString().substring(cmb.getItemAt(i).toString().lastIndexOf("<") + 1, cmb.getItemAt(i).toString().lastIndexOf(">"));

            if (str.equals(LogViewerConfig.getLang().getLang())) {
                cmb.setSelectedIndex(i);
                break;
            }
        }

        cmb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ((e.getSource() instanceof JComboBox)) {
                    JComboBox cmb = (JComboBox) e.getSource();
                    Object obj = cmb.getSelectedItem();
                    // Only String items are parsed; any other item type leaves language unchanged.
                    if ((obj != null) && ((obj instanceof String))) {
                        String str = (String) obj;
                        Configuration.this.language = str.substring(str.lastIndexOf("<") + 1, str.lastIndexOf(">"));
                    }
                }
            }
        });
        this.lpm = new JButton(LogViewerConfig.getLang().get("utils_lang_manager"));
        this.lpm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Runtime rt = Runtime.getRuntime();

                // Runs the external language manager jar from a path relative to the working
                // directory, passing the active language, not the one selected in the combo. The
                // process is started without waiting for it, and a launch failure is only printed.
                String cmd = "java -jar lib/lang-utils.jar " + LogViewerConfig.getLang().getLang();
                System.out.println(cmd);
                try {
                    rt.exec(cmd);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
        GBC.add(panel, this.lpm, gbc, 4, 0, 1, 1);
        GBC.addVStrut(panel, 25, 0, 1, 1, 1);

        return panel;
    }

    /**
     * Image type 1 is BufferedImage.TYPE_INT_RGB; the whole image is filled with one opaque color.
     */
    private Icon createIcon(Color c, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, 1);

        Graphics2D g2 = img.createGraphics();
        g2.setColor(c);
        g2.fillRect(0, 0, width, height);
        ImageIcon icon = new ImageIcon(img);
        return icon;
    }

    private ImageIcon createGradImg(Color c1, Color c2, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, 1);

        Graphics2D g = img.createGraphics();

        // The gradient runs diagonally from the top-left corner to the bottom-right corner and is
        // cyclic, so on a 150×20 image the color change spreads along that diagonal.
        g.setPaint(new GradientPaint(0.0F, 0.0F, c1, width, height, c2, true));

        g.fillRect(0, 0, width, height);
        ImageIcon icon = new ImageIcon(img);
        return icon;
    }

    /**
     * id2 must equal id1+1, because GradUpdater finds the other end of the pair at id±1. The left
     * swatch sits in column 1, the preview in column 3 and the right swatch in column 6, with
     * struts between them.
     */
    private Container createGradContainer(Color c1, Color c2, int id1, int id2, JLabel glbl) {
        GridBagConstraints gbc = GBC.gbc();
        Container c = GBC.container();
        glbl.setIcon(createGradImg(c1, c2, gradWidth, gradHeight));

        this.colorButtons[id1].setIcon(createIcon(c1, btnImgWidth, btnImgHeight));
        this.colorButtons[id1].addActionListener(new GradUpdater(glbl, id1, true));
        GBC.add(c, this.colorButtons[id1], gbc, 1, 0, 1, 1);
        GBC.addHStrut(c, 5, 2, 0, 1, 1);
        GBC.add(c, glbl, gbc, 3, 0, 1, 1);
        this.colorButtons[id2].setIcon(createIcon(c2, btnImgWidth, btnImgHeight));
        this.colorButtons[id2].addActionListener(new GradUpdater(glbl, id2, false));

        GBC.addHStrut(c, 5, 4, 0, 1, 1);
        GBC.add(c, this.colorButtons[id2], gbc, 6, 0, 1, 1);

        return c;
    }

    /**
     * Used for log colors: picks a color and updates the swatch and the matching colorSet slot
     * together.
     */
    private class ChangeColor
        implements ActionListener {
        private int m_i;

        public ChangeColor(int i) {
            this.m_i = i;
        }

        public void actionPerformed(ActionEvent e) {
            // The chooser opens on the current color and returns null on cancel, in which case
            // nothing changes.
            Color temp = JColorChooser.showDialog(Configuration.this, LogViewerConfig.getLang().get("conf_color"), Configuration.this.colorSet[this.m_i]);

            if (temp != null) {
                Configuration.this.colorButtons[this.m_i].setIcon(Configuration.this.createIcon(temp, Configuration.btnImgWidth, Configuration.btnImgHeight));

                Configuration.this.colorSet[this.m_i] = temp;
            }
        }
    }

    /**
     * Same as ChangeColor except the button shows a brighter-to-darker gradient of the chosen
     * color, matching how view colors above index 3 are drawn.
     */
    private class ChangeGrad
        implements ActionListener {
        private int m_i;

        public ChangeGrad(int i) {
            this.m_i = i;
        }

        public void actionPerformed(ActionEvent e) {
            Color temp = JColorChooser.showDialog(Configuration.this, LogViewerConfig.getLang().get("conf_color"), Configuration.this.colorSet[this.m_i]);

            if (temp != null) {
                Configuration.this.colorButtons[this.m_i].setIcon(Configuration.this.createGradImg(temp.brighter(),
                        temp.darker(), Configuration.btnImgWidth, Configuration.btnImgHeight));

                Configuration.this.colorSet[this.m_i] = temp;
            }
        }
    }

    /**
     * left is true when id is the start of its gradient pair, so the preview is redrawn from slot
     * id to id+1; otherwise it is drawn from id-1 to id.
     */
    private class GradUpdater
        implements ActionListener {
        private JLabel lbl;
        private int id;
        private boolean left;

        public GradUpdater(JLabel lbl, int id, boolean left) {
            this.lbl = lbl;
            this.id = id;
            this.left = left;
        }

        public void actionPerformed(ActionEvent e) {
            Color temp = JColorChooser.showDialog(Configuration.this, LogViewerConfig.getLang().get("conf_color"), Configuration.this.colorSet[this.id]);

            if (temp != null) {
                Configuration.this.colorButtons[this.id].setIcon(Configuration.this.createIcon(temp, Configuration.btnImgWidth, Configuration.btnImgHeight));

                // colorSet is updated before the preview is redrawn, because the redraw reads both
                // ends from colorSet.
                Configuration.this.colorSet[this.id] = temp;

                if (this.left) {
                    this.lbl.setIcon(Configuration.this.createGradImg(Configuration.this.colorSet[this.id],
                            Configuration.this.colorSet[(this.id + 1)], Configuration.gradWidth, Configuration.gradHeight));
                } else {
                    this.lbl.setIcon(Configuration.this.createGradImg(Configuration.this.colorSet[(this.id - 1)],
                            Configuration.this.colorSet[this.id], Configuration.gradWidth, Configuration.gradHeight));
                }
            }
        }
    }

    /**
     * Row-heading labels 0, 1, 9 and 10 get a trailing ": ", while the color names do not.
     * String.valueOf turns a missing translation into the text "null" rather than failing.
     */
    private void setLabels() {
        this.configLabels[0].setText(new StringBuilder(String.valueOf(LogViewerConfig.getLang().get("conf_cback")))
                .append(": ").toString());
        this.configLabels[1].setText(new StringBuilder(String.valueOf(LogViewerConfig.getLang().get("conf_cnodata")))
                .append(": ").toString());
        this.configLabels[2].setText(LogViewerConfig.getLang().get("conf_cin"));
        this.configLabels[3].setText(LogViewerConfig.getLang().get("conf_cpass"));
        this.configLabels[4].setText(LogViewerConfig.getLang().get("conf_calarm"));
        this.configLabels[5].setText(LogViewerConfig.getLang().get("conf_cfalarm"));
        this.configLabels[6].setText(LogViewerConfig.getLang().get("conf_cnorm"));
        this.configLabels[7].setText(LogViewerConfig.getLang().get("conf_cwarn"));
        this.configLabels[8].setText(LogViewerConfig.getLang().get("conf_calarmlog"));
        this.configLabels[9].setText(new StringBuilder(String.valueOf(LogViewerConfig.getLang().get("conf_logmain")))
                .append(": ").toString());
        this.configLabels[10].setText(new StringBuilder(String.valueOf(LogViewerConfig.getLang().get("conf_lang")))
                .append(": ").toString());
    }

    /**
     * Blocks until the modal dialog is hidden by OK or Cancel, then returns true only for OK.
     */
    public boolean view(Component parent, String title) {
        this.status = false;

        Frame owner = null;
        if ((parent instanceof Frame))
            owner = (Frame) parent;
        else {
            // When parent is not itself a Frame, its nearest enclosing Frame becomes the owner.
            owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        }

        // The dialog is reused while the owner stays the same; a different owner gets a new dialog
        // that is packed around this panel.
        if ((this.dialog == null) || (this.dialog.getOwner() != owner)) {
            this.dialog = new JDialog(owner, true);
            this.dialog.getContentPane().add(this);
            this.dialog.pack();
        }

        this.dialog.setResizable(false);
        this.dialog.setTitle(title);

        // Centers the dialog over the owner. Example: owner at x=100 with width 800 and dialog
        // width 400 gives x = 100 + 400 - 200 = 300.
        int loc_x = owner.getX() + owner.getWidth() / 2 - this.dialog.getWidth() / 2;
        int loc_y = owner.getY() + owner.getHeight() / 2 - this.dialog.getHeight() / 2;

        this.dialog.setLocation(loc_x, loc_y);

        this.dialog.setVisible(true);

        return this.status;
    }

    /**
     * Returns the same array the panel edits, so later edits in another view() session change what
     * the caller holds.
     */
    public Color[] getNewSetUpColors() {
        return this.colorSet;
    }

    public String getLogFolder() {
        return this.logFolder;
    }

    public String getLanguage() {
        return this.language;
    }
}
