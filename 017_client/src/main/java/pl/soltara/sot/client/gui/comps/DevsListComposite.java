/*
 * Scrollable list of device panels with a status strip below. Each ClientDev builds its own
 * composite inside content, which is sized by hand to the viewport width. Backgrounds are
 * horizontal gradient images one pixel tall, rebuilt on every shell resize and after each add.
 * oldImgs holds the image currently set in each slot so the replaced one can be disposed. lang
 * must be set through setLang before devices are added or a language change arrives, since both
 * read it.
 */
package pl.soltara.sot.client.gui.comps;

import java.util.LinkedList;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

import pl.soltara.commons.app.MessagesProvider;
import pl.soltara.sot.client.comm.ClientDev;
import pl.soltara.sot.client.gui.SWTConst;
import pl.soltara.sot.client.images.ClientImageSWT;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;

public class DevsListComposite extends Composite implements ConfigChangeListener{

	private ScrolledComposite scrlComp;
	private Composite content;
	private Composite statComp;
	private Color colorDevListBack;
	private LinkedList<ClientDev> devs = new LinkedList<>();
	/**
	 * Slot 0 holds the image of content, slot 1 that of scrlComp, and slot 2 onward those of the
	 * devices in list order.
	 */
	private LinkedList<Image> oldImgs = new LinkedList<Image>();
	private Color colorDevBack;
	private MessagesProvider lang;
	private Link lblInfo;
	private Button btnInfo;
	
	public DevsListComposite(Composite parent) {

		super(parent, SWT.BACKGROUND);
		colorDevListBack = new Color(getDisplay(), SWTConst.RGB_DEVLISTBACK);
		colorDevBack = new Color(getDisplay(), SWTConst.RGB_DEVBACK);
		// slots for the background images of content and scrlComp
		oldImgs.add(null);
		oldImgs.add(null);

		GridLayout gLayout = new GridLayout(1, false);
		gLayout.marginWidth = 0;
		gLayout.marginHeight = 0;
		setLayout(gLayout);
		scrlComp = new ScrolledComposite(this, SWT.BACKGROUND | SWT.BORDER | SWT.V_SCROLL);
		scrlComp.setAlwaysShowScrollBars(false);
		scrlComp.setBackground(colorDevListBack);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrlComp.setLayoutData(gd);
		
		gLayout = new GridLayout(1,false);
		gLayout.marginWidth = 0;
		scrlComp.setLayout(gLayout);
		
		content = new Composite(scrlComp, SWT.NONE);
		// Listens on the whole shell, so any window resize regenerates the gradients at the new
		// widths.
		parent.getShell().addListener(SWT.Resize, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				redrawBackground();
				
			}
		});

		content.setBackground(colorDevListBack);
		// Children that keep the default background inherit this composite's background, including
		// its gradient image.
		content.setBackgroundMode(SWT.INHERIT_DEFAULT);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		content.setLayoutData(gd);
		gLayout = new GridLayout(1, true);
		gLayout.marginWidth = 20;
		gLayout.marginHeight = 20;
		gLayout.verticalSpacing = 15;
		content.setLayout(gLayout);
		// The content size is not managed by the scrolled composite here; updateContent sets it
		// explicitly.
		scrlComp.setContent(content);
		statComp = new Composite(this, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		statComp.setLayoutData(gd);
		statComp.setLayout(new GridLayout(3, false));
		
		Label label = new Label(statComp, SWT.NONE);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		label.setImage(ClientImageSWT.LOGO);
		label.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Double-clicking the logo opens a web address with the program associated with
				// ".htm" files.
				Program p = Program.findProgram(".htm");
				p.execute("http://www.vendor.example");

			}
		});


		lblInfo = new Link(statComp, SWT.NONE);
		gd = new GridData(SWT.CENTER, SWT.FILL, true, true);
		gd.minimumWidth = 150;
		lblInfo.setLayoutData(gd);
		lblInfo.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
				Program p = Program.findProgram(".htm");
				// event.text is the target of the clicked anchor in the Link's text.
				p.execute(event.text);
			}
		});
		
		btnInfo = new Button(statComp, SWT.PUSH);
		btnInfo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		btnInfo.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
			}
		});
		AbstractConfig.addListener(this);
		pack();
		// Runs after pack so client areas have real sizes for the gradients.
		redrawBackground();



		
	}
	
	public void addDev(ClientDev dev) {
              // Duplicates are detected with equals and ignored. If building the device composite
              // throws, the device is not added and no slot is reserved.
              if(!devs.contains(dev)) {
                try {
                  dev.getComposite(content, lang);
                  devs.add(dev);
                  oldImgs.add(null);
                  redrawBackground();
                } catch (Exception e) {
                  e.printStackTrace();
                }
                
              }
	}
	
	/**
	 * Lays out first so each gradient matches the current client width. It then swaps in a new
	 * image per slot and disposes the previous one; List.set returns the image it replaced.
	 */
	public void redrawBackground(){
		updateContent();
		Color white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		Color right = colorDevListBack;
		
		
		
		Image img = drawBackground(content, white, right);
		img = oldImgs.set(0, img);
		if(img != null) img.dispose();
		
		img = drawBackground(scrlComp, white, right);
		img = oldImgs.set(1, img);
		if(img != null) img.dispose();
		int id = 2;
		for(ClientDev dev : devs) {
			// Device panels use the reverse gradient, from the device colour on the left to white
			// on the right.
			img = drawBackground(dev.getComposite(), colorDevBack, white);
			img = oldImgs.set(id++, img);
			if(img != null) img.dispose();
		}
	}
	
	private void updateContent() {
		// Width is pinned to the viewport's client width, and the height is the preferred height
		// at that width, so only vertical scrolling occurs.
		content.setSize(content.computeSize(scrlComp.getClientArea().width, SWT.DEFAULT));
		content.layout();
	}

	/**
	 * Disposes and removes only the first device equal to dev, then relays out the list.
	 */
	public void remDev(ClientDev dev) {
              ListIterator<ClientDev> iter = devs.listIterator();
              while(iter.hasNext()) { 
                ClientDev cDev = iter.next();
                if(dev.equals(cDev)) {
                  cDev.dispose();
                  iter.remove();
                  updateContent();
                  break;
                }
              }
	}
	
	
    /**
     * A client area 300 pixels wide gives a 300x1 image. The width is kept at least 1 because an
     * image cannot be zero-sized. The gradient runs left to right from the left colour to the
     * right colour, and the background image tiles to fill the full height.
     */
    private Image drawBackground(Composite comp, Color left, Color right) {
        Rectangle rect = comp.getClientArea();
        Display display = comp.getDisplay();
        Image newImage = new Image(display, Math.max(1, rect.width), 1);
        GC gc = new GC(newImage);
        gc.setForeground(left);
        gc.setBackground(right);
        gc.fillGradientRectangle(rect.x, rect.y, rect.width, 1, false);
        gc.dispose();
       comp.setBackgroundImage(newImage);
       return newImage;
    }

	/**
	 * Disposes and removes every device on the given bus, then relays out once.
	 */
	public void removeAllDevs(String busID) {
	  ListIterator<ClientDev> iter = devs.listIterator();
          while(iter.hasNext()) { 
            ClientDev cDev = iter.next();
            if(cDev.getBusID().equals(busID)) {
              cDev.dispose();
              iter.remove();
            }
          }
	  updateContent();
	}

	@Override
	public void configUpdate(boolean langChange) {
		if(langChange) {
			// The Link text can contain anchors, whose selection opens the target through the
			// listener above.
			lblInfo.setText(lang.get("sot_ac_mecoDesc"));
			btnInfo.setText(lang.get("sot_ac_about"));
			statComp.layout();
		}
		
	}

	public void setLang(MessagesProvider lang) {
		this.lang = lang;
		
	}

	
	
}
