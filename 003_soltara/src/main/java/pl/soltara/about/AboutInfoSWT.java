/*
 * Builds the SWT form of the about box as a Composite on a two-column grid. The image spans both
 * columns, a licensee group and a version group sit side by side below it, and a read-only
 * wrapping licence text spans both columns at the bottom. Each group has a Detale button whose
 * listener builds a new application-modal child Shell on every click and fills it from strings
 * captured when the composite was built. Each such shell has an Ok button that hides and disposes
 * it. The constructor arguments are copied into final locals so the anonymous listeners can still
 * read them after the constructor returns.
 */
package pl.soltara.about;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AboutInfoSWT extends org.eclipse.swt.widgets.Composite {
	
	public AboutInfoSWT(Composite parent, Image image, String license, final String version, final String versionInfo, final String who, final String whoAddr, final String whoNIP, final String whoTel) {
        super(parent, SWT.NONE);
        GridLayout gl=new GridLayout(2, false);
        gl.marginHeight=10;
        gl.marginWidth=10;
        gl.horizontalSpacing=20;
        gl.verticalSpacing=10;
        setLayout(gl);
        
        Label lblImg=new Label(this,SWT.NONE);
        lblImg.setImage(image);
        // The last two GridData arguments make the image span both columns; it is centred in the
        // space it grabs.
        lblImg.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,true,2,1));
        
        final Group licenceGroup=new Group(this,SWT.SHADOW_ETCHED_IN);
        licenceGroup.setLayout(new GridLayout(1,false));
        licenceGroup.setText("Licencja: ");
        licenceGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
        Label lblWho=new Label(licenceGroup,SWT.NONE);
        GridData ld=new GridData(SWT.FILL,SWT.NONE,true,false,1,1);
        // Overrides the FILL given above, so the label is centred within the grabbed width; the
        // button layouts below do the same.
        ld.horizontalAlignment = SWT.CENTER;
        lblWho.setLayoutData(ld);
        lblWho.setText(who);
        // Final copies let the anonymous listener read the licensee strings; whoAddr, whoNIP and
        // whoTel are not declared final.
        final String whoDescription=who;
        final String whoAddress=whoAddr;
        final String whoNIPer=whoNIP;
        final String whoTelephone=whoTel;
        final Button btnWhoDetails=new Button(licenceGroup, SWT.PUSH);
        GridData wd=new GridData(SWT.FILL,SWT.NONE,true,false,1,1);
        wd.horizontalAlignment = SWT.CENTER;
        btnWhoDetails.setLayoutData(wd);
        btnWhoDetails.setText("Detale");
        // Disabled only when all four licensee strings are null or empty; otherwise the shell
        // opens and a null address, NIP or telephone appears as empty text.
        if((whoDescription==null||whoDescription.equals(""))&&(whoAddress==null||whoAddress.equals(""))&&(whoNIPer==null||whoNIPer.equals(""))&&(whoTelephone==null||whoTelephone.equals(""))) {
        	btnWhoDetails.setEnabled(false);
        }
        btnWhoDetails.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// A new child shell per click, owned by this composite's shell; APPLICATION_MODAL
				// blocks input to the application's other shells while it is open.
				final Shell shell=new Shell(getShell(),SWT.APPLICATION_MODAL|SWT.BORDER);
				shell.setLayout(new GridLayout(1,true));
				Group nazwaGroup=new Group(shell, SWT.SHADOW_ETCHED_IN);
		        nazwaGroup.setText("Nazwa: ");
		        GridData ngd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        nazwaGroup.setLayoutData(ngd);
		        nazwaGroup.setLayout(new GridLayout(1,true));
		        // Each field sits in its own titled group as multi-line, read-only, wrapping text
		        // that scrolls vertically when the shell is too small.
		        Text nazwa=new Text(nazwaGroup,SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
		        nazwa.setText(whoDescription);
		        GridData nazwagd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        nazwa.setLayoutData(nazwagd);
		        Group adresGroup=new Group(shell, SWT.SHADOW_ETCHED_IN);
		        adresGroup.setText("Adres: ");
		        GridData agd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        adresGroup.setLayoutData(agd);
		        adresGroup.setLayout(new GridLayout(1,true));
		        Text adres=new Text(adresGroup,SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
		        adres.setText(whoAddress==null?"":whoAddress);
		        GridData adresgd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        adres.setLayoutData(adresgd);
		        Group NIPGroup=new Group(shell, SWT.SHADOW_ETCHED_IN);
		        NIPGroup.setText("NIP: ");
		        GridData nigd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        NIPGroup.setLayoutData(nigd);
		        NIPGroup.setLayout(new GridLayout(1,true));
		        Text NIP=new Text(NIPGroup,SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
		        NIP.setText(whoNIPer==null?"":whoNIPer);
		        GridData NIPgd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        NIP.setLayoutData(NIPgd);
		        Group telefonGroup=new Group(shell, SWT.SHADOW_ETCHED_IN);
		        telefonGroup.setText("Telefon: ");
		        GridData tgd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        telefonGroup.setLayoutData(tgd);
		        telefonGroup.setLayout(new GridLayout(1,true));
		        Text telefon=new Text(telefonGroup,SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
		        telefon.setText(whoTelephone==null?"":whoTelephone);
		        GridData telefongd=new GridData(SWT.FILL,SWT.FILL,true,true,1,1);
		        telefon.setLayoutData(telefongd);
				final Button btnOk=new Button(shell,SWT.PUSH);
				btnOk.setText("Ok");
				GridData gd=new GridData(SWT.CENTER,SWT.FILL,true,false);
				gd.minimumWidth=40;
				btnOk.setLayoutData(gd);
				btnOk.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						// Dispose frees the shell and its widgets, so the next click must build a
						// new one.
						shell.setVisible(false);
						shell.dispose();
					}});
				// The fixed 300x400 size replaces any computed size. open returns at once; the
				// application's existing event loop keeps serving the shell.
				shell.setSize(300,400);
				shell.open();
				
			}});
        
        Group versionGroup=new Group(this, SWT.SHADOW_ETCHED_IN);
        versionGroup.setLayout(new GridLayout(1,true));
        versionGroup.setText("Wersja: ");
        // Grabs space but fills only horizontally, so the version group keeps its natural height
        // while the licence group beside it fills its cell.
        versionGroup.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,true,1,1));
        Label lblVer=new Label(versionGroup,SWT.NONE);
        GridData vd=new GridData(SWT.FILL,SWT.NONE,true,false,1,1);
        vd.horizontalAlignment = SWT.CENTER;
        lblVer.setLayoutData(vd);
        lblVer.setText(version);
        final String descriptionInfo=versionInfo;
        final Button btnDetails=new Button(versionGroup, SWT.PUSH);
        GridData dd=new GridData(SWT.FILL,SWT.NONE,true,false,1,1);
        dd.horizontalAlignment = SWT.CENTER;
        btnDetails.setLayoutData(dd);
        btnDetails.setText("Detale");
        // A disabled button sends no selection events, so this listener only runs with non-empty
        // details.
        if(descriptionInfo==null||descriptionInfo.equals("")) {
        	btnDetails.setEnabled(false);
        }
        btnDetails.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				final Shell shell=new Shell(getShell(),SWT.APPLICATION_MODAL|SWT.BORDER);
				shell.setLayout(new GridLayout(1,true));
				Text txt=new Text(shell,SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
				txt.setText(descriptionInfo);
				txt.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
				
				final Button btnOk=new Button(shell,SWT.PUSH);
				btnOk.setText("Ok");
				GridData gd=new GridData(SWT.CENTER,SWT.FILL,true,false);
				gd.minimumWidth=40;
				btnOk.setLayoutData(gd);
				btnOk.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						shell.setVisible(false);
						shell.dispose();
					}});
				shell.setSize(300,400);
				shell.open();
				
			}});
        
        Text txtLic=new Text(this,SWT.MULTI|SWT.READ_ONLY|SWT.WRAP|SWT.V_SCROLL);
        txtLic.setText(license);
        
        // Spans both columns and grabs the remaining space, with a minimum of 200x100 so the
        // licence text keeps a readable area when the composite is small.
        GridData gd=new GridData(SWT.FILL,SWT.FILL,true,true,2,1);
        gd.minimumWidth=200;
        gd.minimumHeight=100;
        txtLic.setLayoutData(gd);
	}

}
