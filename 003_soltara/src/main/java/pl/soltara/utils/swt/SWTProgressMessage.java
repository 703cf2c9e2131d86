/*
 * Shows a small borderless window with an animated GIF on the left and a centred message on the
 * right. open builds the shell, loads every frame of logo.gif and starts a background thread.
 * After each frame's delay, that thread asks the UI thread to paint the next frame into a shared
 * image, which the left panel's paint listener then draws. changeMessage swaps the text from any
 * thread and forces a repaint. close disposes the shell, which also ends the animation thread's
 * loop.
 */
package pl.soltara.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;

public class SWTProgressMessage extends Dialog
{
	private Shell dialogShell;
	private Composite imageComposite;
	private Composite messageComposite;
	/**
	 * Index of the frame shown now. It is changed only inside the UI-thread runnable and wraps to
	 * 0 after the last frame.
	 */
	private int imageNumber = 0;
	private Thread animationThread;
	/**
	 * A single canvas that each new frame is painted onto; it is built from the GIF's first frame.
	 */
	private Image image;
	private String message = "Post\u0119p...";

	public SWTProgressMessage(Shell parent, int style)
	{
		super(parent, style);
	}

	public void open()
	{
		try
		{
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.NO_TRIM);
			{
				// The number of columns is 2. The first contains an Image that is "progressing"...
				// The second contains messages describing what is going on. The composite of these
				// messages will dynamically change and be redrawn.
				GridLayout dialogShellLayout = new GridLayout();
				dialogShellLayout.numColumns = 2;
				dialogShell.setLayout(dialogShellLayout);
			}
			imageComposite = new Composite(dialogShell, SWT.NONE);
			{
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.makeColumnsEqualWidth = true;
				GridData composite1LData = new GridData();
				composite1LData.minimumWidth = 32;
				composite1LData.minimumHeight = 32;
				composite1LData.horizontalAlignment = GridData.CENTER;
				composite1LData.heightHint = 31;
				composite1LData.widthHint = 32;
				imageComposite.setLayoutData(composite1LData);
				imageComposite.setLayout(composite1Layout);
				imageComposite.setBackgroundMode(SWT.INHERIT_NONE);
			}
			messageComposite = new Composite(dialogShell, SWT.NONE);
			{
				GridLayout composite2Layout = new GridLayout();
				composite2Layout.makeColumnsEqualWidth = true;
				GridData composite2LData = new GridData();
				composite2LData.grabExcessHorizontalSpace = true;
				composite2LData.grabExcessVerticalSpace = true;
				composite2LData.horizontalAlignment = GridData.FILL;
				composite2LData.verticalAlignment = GridData.FILL;
				messageComposite.setLayoutData(composite2LData);
				messageComposite.setLayout(composite2Layout);
				messageComposite.addPaintListener(new PaintListener()
				{
					public void paintControl(PaintEvent e)
					{
						Point textSize = e.gc.textExtent(message);
						// Centres the text by halving the leftover width and height. For example,
						// a 250-wide area and 100-wide text put the text at x 75.
						e.gc.drawText(message, (messageComposite.getSize().x - textSize.x) / 2, (messageComposite.getSize().y - textSize.y) / 2);
					}
				});
			}
			dialogShell.layout();
			dialogShell.pack();
			// pack first computes preferred sizes for the children, and then the shell is fixed at
			// 250 by 75 whatever size pack chose.
			dialogShell.setSize(250, 75);
			dialogShell.setText("Post\u0119p...");
			// Placed at a fixed offset from the parent's top-left corner, converted to display
			// coordinates.
			dialogShell.setLocation(getParent().toDisplay(300, 368));
			ImageLoader loader = new ImageLoader();
			loader.load(this.getClass().getResourceAsStream("logo.gif"));
			image = new Image(dialogShell.getDisplay(), loader.data[0]);

			// This GC stays open for the dialog's whole life, and every frame is drawn onto image
			// through it.
			final GC gc = new GC(image);
			imageComposite.addPaintListener(new PaintListener()
			{
				public void paintControl(PaintEvent event)
				{
					event.gc.drawImage(image, 0, 0);
				}
			});
			animationThread = new Thread()
			{
				public void run()
				{
					while (!dialogShell.isDisposed())
					{
						long currentTime = System.currentTimeMillis();
						int delayTime = loader.data[imageNumber].delayTime;
						// Waits delayTime*100 ms, looping so that an early wake-up sleeps again.
						// For example, delayTime 5 waits 500 ms.
						while (currentTime + (delayTime * 100) > System.currentTimeMillis())
						{
							try
							{
								Thread.sleep(delayTime * 100);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}

						}
						// Checked again because the shell may have been closed during the wait.
						if (!dialogShell.isDisposed())
						dialogShell.getDisplay().asyncExec(new Runnable()
						{
							public void run()
							{
								long currentTime = System.currentTimeMillis();
								int delayTime = loader.data[imageNumber].delayTime;
								// Busy-waits delayTime*10 ms on the UI thread before advancing,
								// for example 50 ms for delayTime 5.
								while (currentTime + (delayTime * 10) > System.currentTimeMillis())
								{

								}
								if (dialogShell.isDisposed())
									return;
								// Called from the UI thread, syncExec runs the frame update
								// straight away.
								dialogShell.getDisplay().syncExec(new Runnable()
								{
									public void run()
									{
										imageNumber = imageNumber == loader.data.length - 1? 0:imageNumber+1;
										ImageData nextFrameData = loader.data[imageNumber];
										Image offScreenImage = new Image(dialogShell.getDisplay(), 32, 31);
										GC offScreenImageGC = new GC(offScreenImage);
										offScreenImageGC.setBackground(imageComposite.getBackground());

										offScreenImageGC.fillRectangle(0, 0, 32, 31);
										Image frameImage = new Image(dialogShell.getDisplay(), nextFrameData);

										// The background-filled 32x31 image is drawn first to wipe
										// the previous frame, then the new frame is drawn at its
										// own x,y offset inside the GIF.
										gc.drawImage(offScreenImage, offScreenImage.getImageData().x, offScreenImage.getImageData().y);
										gc.drawImage(frameImage, nextFrameData.x, nextFrameData.y);
										// The temporary images and GC are disposed on every frame
										// to free their OS resources; only image and gc last.
										frameImage.dispose();
										offScreenImageGC.dispose();
										offScreenImage.dispose();
										imageComposite.redraw();

									}
								});
							}
						});

					}
				}
			};
			animationThread.setName("GIF Animation");
			dialogShell.open();
			// Started after the shell opens, so the thread's first isDisposed check sees a live
			// shell.
			animationThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		dialogShell.close();
		// The animation loop and the queued frame update both check isDisposed, so disposing the
		// shell ends the animation.
		dialogShell.dispose();
	}

	public void changeMessage(String message)
	{
		this.message = message;
		// syncExec lets callers on other threads change the text. It blocks until the redraws are
		// requested on the UI thread, and the paint listener then draws the new message.
		dialogShell.getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				messageComposite.redraw();
				dialogShell.redraw();
			}
		});
	}
}
