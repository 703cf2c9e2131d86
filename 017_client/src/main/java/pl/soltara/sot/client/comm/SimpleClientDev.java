/*
 * A client device that also builds its own SWT panel: getComposite creates it once under the given
 * parent, with labels for address, short name, type and, when present, version and function, and
 * reloadLang fills in the translated texts. The panel is kept in comp, so later calls return the
 * same widget until dispose releases it.
 */
package pl.soltara.sot.client.comm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import pl.soltara.commons.app.MessagesProvider;
import pl.soltara.sot.net.messages.bus.NetMenuMessage;

public class SimpleClientDev extends ClientDev {

	/** Numer wersji serializacji */
	private static final long serialVersionUID = 1L;

	private Composite comp;

	private Label lblVersion, lblType, lblFunction;

	private String devType;
	
	public SimpleClientDev(ClientBus<?> bus, short eaddr, String header) {
		super(bus, eaddr, header);
	}

	@Override
	protected boolean onMenuLoaded() {
		if(supervisor!=null)
			supervisor.report(new NetMenuMessage(busID,eAddr,getHeader(),rawMenu));
		return true;
	}
	
	@Override
	public Composite getComposite() {
		return comp;
	}
	
	@Override
	public Composite getComposite(Composite parent, MessagesProvider lang) throws Exception {
		if(this.comp == null) {
			comp = new Composite(parent, SWT.BORDER);
			comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			RowLayout compLayout = new RowLayout();
			compLayout.marginHeight = 7;
			compLayout.marginWidth = 10;
			compLayout.spacing = 8;
			compLayout.wrap = false;
			compLayout.fill = true;
			compLayout.justify = false;
			comp.setLayout(compLayout);

			// Left-pads the address to three characters so rows line up: 5 gives "  5.", 42 gives
			// " 42.", 123 gives "123.".
			String sEAddr = "";
			if (eAddr < 10) sEAddr = "  ";
			else if (eAddr < 100) sEAddr = " ";
			sEAddr = sEAddr + eAddr + ".";
			addLabel(sEAddr, SWT.NONE);
			addLabel(shortName, SWT.NONE);
			// Version and function labels exist only for non-empty values, so reloadLang checks
			// them for null, while the type label is always created.
			if (!progVer.equals("")) {
				lblVersion = new Label(comp, SWT.NONE);
			}
			lblType = new Label(comp, SWT.NONE);
			if (!function.equals("")) {
				lblFunction = new Label(comp, SWT.NONE);
			}
			reloadLang(lang);
		}
		
		return comp;
	}
	
	/**
	 * Zmiana języka interfejsu
	 * 
	 * @param lang Obsługa języków
	 */
	public void reloadLang(MessagesProvider lang) {
		// Does nothing before getComposite has built the panel; comp.layout resizes the labels
		// after their texts change.
		if (comp != null) {
			devType = getType(lang);
			if(lblVersion != null)
				lblVersion.setText(lang.get("comm_devVersion") + ": " + progVer);
			lblType.setText(lang.get("comm_devType") + ": " + devType);
			if(lblFunction != null)
				lblFunction.setText(lang.get("comm_devFunction") + ": " + function);
			comp.layout();
		}
	}
	
	private void addLabel(String txt, int style) {
		Label l = new Label(comp,style);
		l.setText(txt);
	}

	@Override
	public void dispose() {
		if(comp!=null)
			comp.dispose();
	}

}
