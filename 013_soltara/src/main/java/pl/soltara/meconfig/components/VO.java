/*
 * Shows one oscilloscope trace on a fixed 320 by 256 canvas and can log each accepted frame to a
 * stream. receive takes frames whose first byte is the soft-trigger threshold and whose other
 * bytes are samples, stores each sample as 127 minus its value, records the frame and repaints. On
 * paint, loadPoints takes either the held frame from the attached Oscilloscope or the last
 * received list, and draw renders grid, threshold lines, polyline and sample dots offscreen.
 * startRecording, rec and stopRecording share the stream under the object's lock, and write
 * failures go back to VOPanel.
 */
package pl.soltara.meconfig.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.swing.JPanel;

import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.utils.UConvert;

@SuppressWarnings("serial")
public class VO extends JPanel {
	// static
	private static final Color BACK_GROUND = new Color(100, 150, 255);
	private static final Color LINE_COLOR = new Color(0, 30, 5);
	private static final Color TRESHOLD_COLOR = new Color(20,
			50, 25);
	/**
	 * Samples are drawn at y = 127 - byte, so signed bytes from -128 to 127 map onto rows 255 down
	 * to 0, which fits this height.
	 */
	private static final int HEIGHT = 256;
	private static final int WIDTH = 320;
	// data
	private Oscilloscope o;
	/**
	 * Number of samples in the latest frame, not counting the threshold byte; it stays 0 until a
	 * frame arrives, which makes loadPoints return null.
	 */
	private int data_length;
	/**
	 * receive replaces this list as a whole instead of editing it, and readers lock on the list
	 * object they currently hold.
	 */
	private List<Integer> data_list;
	/**
	 * Dodatkowymy soft-triggerem jest treshold
	 */
	private int treshold;
	/**
	 * Recorded timestamps are milliseconds since this value; it is -1 while nothing is being
	 * recorded.
	 */
	private long startRec = -1;
	private OutputStream out;
	private VOPanel parent;

	public VO(VOPanel parent) {
		super();
		this.parent = parent;
		o = null;
		data_list = Collections.synchronizedList(new LinkedList<Integer>());
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		setMaximumSize(new Dimension(WIDTH, HEIGHT));
		setMinimumSize(new Dimension(WIDTH, HEIGHT));
	}

	@Override
	public void paint(Graphics g) {
		if (this.isVisible()) {
			BufferedImage buff = draw(BACK_GROUND, LINE_COLOR,
					this.getWidth(), this.getHeight());
			// With no data, a new RGB image is shown with only the grid drawn on it.
			if (buff == null) {
				buff = new BufferedImage(getWidth(), getHeight(),
						BufferedImage.TYPE_INT_RGB);
				drawScale((Graphics2D) buff.getGraphics(), buff.getHeight(),
						buff.getWidth());
			}
			g.drawImage(buff, 0, 0, this);
		}
	}

	private void drawScale(Graphics2D g2, int height, int width) {
		double value = 0;
		g2.setColor(Color.GRAY);
		float[] dash = new float[] { 4f, 2f };
		Stroke temp = g2.getStroke();
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, dash, 0f));
		// Grid rows are spaced by (height - 1) / 8, which is 31.875 pixels for the 256-pixel
		// canvas.
		double dy = (height - 1) / 8d;
		// wiersze gorne
		g2.drawLine(0, 0, width, 0);
		while (value < height) {
			value += dy;
			g2.drawLine(0, (int) value, width, (int) value);
		}

		value = 0;
		// Columns are every 32 pixels, giving 10 cells across 320 pixels.
		int dx = 32;
		// kolumny lewa
		g2.drawLine(0, 0, 0, height);
		while (value <= width) {
			value += dx;
			g2.drawLine((int) value, 0, (int) value, height);
		}
		g2.setColor(TRESHOLD_COLOR);
		// The threshold lines sit symmetrically around the centre row 127; a threshold of 64 puts
		// them at y = 63 and y = 191.
		g2.drawLine(0, 127 - treshold, width, 127 - treshold);
		g2.drawLine(0, 127 + treshold, width, 127 + treshold);
		g2.setStroke(temp);
	}

	/***
	 * W tej metodzie pobierane są punkty do oscilloscopu
	 * 
	 * @return punkty do narysowania albo null, gdy brak danych
	 */
	private int[][] loadPoints() {
		int[][] points = null;
		// A held Oscilloscope is read directly, so a frozen trace does not depend on the list that
		// receive keeps replacing.
		if (o != null && o.isHold()) {
			byte[] hold = o.getHold();
			if (hold != null && hold.length > 0) {
				// Przekształciłem sobię dane z oscyloskopu do postaci VO
				points = new int[2][hold.length - 1];
				data_length = hold.length - 1;
				// With 128 samples, dx = 320 / 127, about 2.52, so the last sample lands on x =
				// 320.
				double dx = WIDTH / (double) (data_length - 1);
				treshold = UConvert.ubyte(hold[0]);
				for (int i = 1; i < hold.length; i++) {
					points[0][i - 1] = (int) ((i - 1) * dx);
					points[1][i - 1] = 127 - hold[i];
				}
				return points;
			}
		} else {
			synchronized (data_list) {
				// A data_length of 0 means no frame has been received yet.
				if (data_length != 0) {
					points = new int[2][data_list.size()];
					int i = 0;
					double dx = (WIDTH) / (double) (data_length - 1);
					for (int val : data_list) {
						points[0][i] = (int) (i * dx);
						points[1][i++] = val;
					}
				}
			}
		}
		return points;
	}

	/**
	 * Always reports the fixed 256, whatever size the layout gives; VOPanel sizes itself from this
	 * value.
	 */
	@Override
	public int getHeight() {
		return HEIGHT;
	}

	/**
	 * Returns null when loadPoints has nothing, so paint can fall back to the grid-only image.
	 */
	public BufferedImage draw(Color bckgrd, Color line, int width, int height) {
		BufferedImage buff = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) buff.getGraphics();
		int[][] points = loadPoints();
		if (points != null) {
			g2.setColor(bckgrd);
			g2.fillRect(0, 0, buff.getWidth(), buff.getHeight());
			drawScale(g2, height, width);

			g2.setColor(bckgrd.brighter());
			// The connecting line is drawn in a brighter background shade, then a 3 by 3 square in
			// the line colour is centred on each sample.
			g2.drawPolyline(points[0], points[1], points[0].length);
			g2.setColor(line);
			for (int i = 0; i < points[0].length; i++)
				g2.fillRect(points[0][i] - 1, points[1][i] - 1, 3, 3);
			return buff;
		} else {
			return null;
		}
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		repaint();
	}

	/***
	 * Przyjmuje dane do oscyloskopu
	 * 
	 * @param answer
	 */
	public void receive(byte[] answer) {
		// Frames are dropped while no Oscilloscope is attached or it is held, so a frozen trace is
		// not overwritten.
		if (o != null && !o.isHold()) {
			List<Integer> list = Collections
					.synchronizedList(new LinkedList<Integer>());
			// A null answer produces 128 random samples with threshold 64 instead of real data.
			if (answer == null) {
				treshold = 64;
				data_length = 128;
				Random rand = new Random();
				byte[] data = new byte[data_length];
				rand.nextBytes(data);
				for (int i = 0; i < data_length; i++)
					list.add(new Integer(127 - data[i]));
			} else {
				data_length = answer.length - 1;
				// jeżeli pierwszy bajt to treshold SOFT trigger
				treshold = UConvert.ubyte(answer[0]);
				for (int i = 1; i < answer.length; i++)
					list.add(new Integer(127 - answer[i]));
			}
			// The swap happens under the old list's lock, so a loadPoints already iterating it
			// finishes before the reference changes.
			synchronized (data_list) {
				data_list = list;
			}

			rec();
			repaint();
		}
	}

	public void setOscilloscope(Oscilloscope o) {
		if (this.o != null) {
			// The previous source is stopped before the new one starts, so only one Oscilloscope
			// feeds this view through startRefresh(this).
			this.o.stopRefresh();
		}
		this.o = o;
		if (this.o != null) {
			this.o.startRefresh(this);
		}
		repaint();
	}

	private synchronized void rec() {
		if (out != null) {
			try {
				{
					// Each row is a newline, the elapsed milliseconds, the threshold and the
					// stored samples, joined by commas and ended with a semicolon, for example
					// 1500,64,127,100;.
					StringBuilder sb = new StringBuilder(data_length * 4 + 5);
					sb.append(System.getProperty("line.separator"));
					sb.append(System.currentTimeMillis() - startRec);
					sb.append(",");
					sb.append(treshold);
					for (int i : data_list) {
						sb.append(",").append(i);
					}
					sb.append(";");
					out.write(sb.toString().getBytes());
				}
				out.flush();
			} catch (Exception e) {
				// Any write failure is passed to VOPanel, which shows an error and stops the
				// recording.
				parent.stopRecording(e);
			}
		}
	}

	public synchronized void startRecording(OutputStream out) {
		startRec = System.currentTimeMillis();
		this.out = out;
		// The header line starts with % followed by the current date, and "data = [" then opens
		// the block that rows are appended to.
		String head = new StringBuilder("%").append(new Date().toString())
				.append(System.getProperty("line.separator")).toString();
		String firstLine = "data = [";
		try {
			out.write(head.getBytes());
			out.write(firstLine.getBytes());
		} catch (Exception e) {
			parent.stopRecording(e);
		}
	}

	public synchronized void stopRecording() {
		if (out != null) {
			try {
				out.write(" ]".getBytes());
				out.write(System.getProperty("line.separator").getBytes());
				out.close();
			} catch (Exception e) {
			}
			// Clearing out makes rec skip writing until the next startRecording, even if close
			// threw above.
			startRec = -1;
			out = null;
		}
	}
}
