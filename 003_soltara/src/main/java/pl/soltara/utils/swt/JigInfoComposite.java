/*
 * Builds a bordered panel with a logo image, a link and a push button set out in three grid
 * columns, and main and showGUI can show it alone in its own window. A double-click on the logo
 * and a click on the link both open a web address in whatever program the platform associates with
 * .htm or .html files. Button clicks go to the empty buttonWidgetSelected hook, and the getters
 * expose the three widgets so a subclass can set their texts and react to the button.
 */
package pl.soltara.utils.swt;

import com.cloudgarden.resource.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class JigInfoComposite extends Composite
{
	private Label label;
	private Link link;
	private Button button;

	/**
	* Main method to display this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void main(String[] args)
	{
		showGUI();
	}
	
	/**
	* Displays this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void showGUI()
	{
		// This is a standalone preview: it opens the panel in a new shell and runs the SWT event
		// loop until the shell is closed.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		JigInfoComposite inst = new JigInfoComposite(shell, SWT.BORDER);
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.layout();
		// A fresh composite has no size yet, so in that case both widgets are packed to their
		// preferred sizes. Otherwise computeTrim adds the shell's borders so that the client area
		// matches the composite.
		if(size.x == 0 && size.y == 0)
		{
			inst.pack();
			shell.pack();
		}
		else
		{
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch()) display.sleep();
		}
	}
	
	public JigInfoComposite(Composite parent, int style)
	{
		super(parent, style);
		// Registration happens before initGUI, which fetches the logo through SWTResourceManager.
		SWTResourceManager.registerResourceUser(this);
		initGUI();
	}
	
	private void initGUI()
	{
		try
		{
			GridLayout thisLayout = new GridLayout();
			// Three columns put the label, link and button side by side in one row.
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);
			{
				GridData labelLData = new GridData();
				labelLData.grabExcessHorizontalSpace = true;
				labelLData.grabExcessVerticalSpace = true;
				labelLData.horizontalAlignment = GridData.CENTER;
				label = new Label(this, SWT.NONE);
				label.setLayoutData(labelLData);
				label.setImage(SWTResourceManager.getImage("pl/soltara/utils/swt/logo.png"));
				label.addMouseListener(new MouseAdapter()
				{
					public void mouseDoubleClick(MouseEvent evt)
					{
						System.out.println("label.mouseDoubleClick, event="+evt);
						// Looks up the program for .htm first, then .html. If neither exists p
						// stays null, and the NullPointerException from execute is caught and only
						// printed.
						Program p = Program.findProgram(".htm");
						if (p == null) p = Program.findProgram(".html");
						try
						{
							p.execute("http://www.vendor.example");
						}
						catch (NullPointerException e)
						{
							System.out.println("No program found!");
						}
					}
				});
			}
			{
				link = new Link(this, SWT.NONE);
				GridData linkLData = new GridData();
				linkLData.grabExcessHorizontalSpace = true;
				linkLData.grabExcessVerticalSpace = true;
				linkLData.horizontalAlignment = GridData.CENTER;
				linkLData.minimumWidth = 150;
				linkLData.verticalAlignment = GridData.FILL;
				link.setLayoutData(linkLData);
				// This is placeholder text, and the anchor makes the whole text clickable.
				link.setText("<a href=\"\">mecoDesc</a>");
				link.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent evt)
					{
						System.out.println("link.widgetSelected, event="+evt);
						Program p = Program.findProgram(".htm");
						if (p == null) p = Program.findProgram(".html");
						try
						{
							// Opens the text that SWT puts on the selection event for the clicked
							// anchor.
							p.execute(evt.text);
						}
						catch (NullPointerException e)
						{
							System.out.println("No program found!");
						}
					}
				});
			}
			{
				button = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData buttonLData = new GridData();
				buttonLData.grabExcessHorizontalSpace = true;
				buttonLData.grabExcessVerticalSpace = true;
				buttonLData.horizontalAlignment = GridData.CENTER;
				buttonLData.minimumHeight = 30;
				buttonLData.minimumWidth = 100;
				button.setLayoutData(buttonLData);
				button.setText("btnInfo");
				button.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent evt)
					{
						// Forwards to an overridable hook, so subclasses can handle clicks without
						// replacing the listener.
						buttonWidgetSelected(evt);
					}
				});
			}
			this.layout();
		}
		catch (Exception e)
		{
			// Any failure while building the widgets is printed, and the panel may be left partly
			// built.
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing here; subclasses override it to act on the button.
	 */
	protected void buttonWidgetSelected(SelectionEvent evt)
	{
		
	}
	
	public Label getLabel()
	{
		return label;
	}
	
	public Link getLink()
	{
		return link;
	}
	
	public Button getButton()
	{
		return button;
	}
}
