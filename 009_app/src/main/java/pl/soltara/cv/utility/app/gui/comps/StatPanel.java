/*
 * Shows run statistics as labelled values plus the elapsed time since the run started. Labels
 * start at "0", and configUpdate(true) fills the descriptions at construction and again on every
 * language change. getContainer builds the grid layout once and reuses it. setStats copies the
 * counters and recomputes the time only when the start time changes.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.images.MecoImage;
import pl.soltara.utils.GBC;
import pl.soltara.utils.Utils;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

/**
 * Komponem odpowiedzialny za wyswietlanie statystyk
 * 
 * 
 */
public class StatPanel implements ConfigChangeListener{
	
	private Container c;

	/**
	 * The start time is in milliseconds; updateTime measures elapsed time from it.
	 */
	private long tStart;

	private JLabel lblAlarm;
	private JLabel lblFAlarm;
	private JLabel lblIn;
	private JLabel lblOut;
	private JLabel lblPass;
	private JLabel lblTime;
	private JLabel lblBus;
	
	private JLabel dscAlarm;
	private JLabel dscInOut;
	private JLabel dscPass;
	private JLabel dscTime;
	private JLabel dscBus;

	private Lang lang;

	
	
	public StatPanel(){
		
		initComps();
		
		UAppConfig.addListener(this);
		
		// Called here so that lang is set before updateTime can use it.
		configUpdate(true);		
	}
	
	void initComps(){
		lblAlarm = new JLabel("0");
		lblFAlarm = new JLabel("0");
		lblIn = new JLabel("0");
		lblOut = new JLabel("0");
		lblPass = new JLabel("0");
		lblTime = new JLabel("0");
		lblBus = new JLabel("0");
		
		dscAlarm = new JLabel();
		dscInOut = new JLabel();
		dscPass = new JLabel();
		dscTime = new JLabel();
		dscBus = new JLabel();
	}

	
	/**
	 * Splits elapsed seconds into days, hours, minutes and seconds. For example, 90061 s gives d =
	 * 1 with 3661 left, h = 1 with 61 left, m = 1, s = 1. The day part is prefixed only when d >
	 * 0, with the singular key used when d is exactly 1.
	 */
	public void updateTime() {

		long time = (System.currentTimeMillis() - tStart) / 1000;

		long d = time/86400;
		if (d > 0)
			time -= d * 24 * 60 * 60;

		long h = time / 3600;
		if (h > 0)
			time -= h * 60 * 60;

		long m = time / 60;
		if (m > 0)
			time -= m * 60;
		
		long s = time;

		String daysText = ""; 
		if(d > 0)
			daysText += d + (d == 1 ? lang.get("stat_day") : lang.get("stat_days")) + " ";
		
		lblTime.setText(daysText + Utils.format(h, 10) + " : " + Utils.format(m, 10) + " : " + Utils.format(s, 10));
	}

	/**
	 * Zwraca Container
	 * 
	 * @return Container
	 */
	public Container getContainer() {
		if(c == null){			
			
			// container for statistics
			c = GBC.panel();

			GBC gbc = new GBC();
			gbc.setContainer(c);			
			
			// Descriptions sit in column 1 anchored east, and values sit in columns 3 to 5
			// anchored west. Rows 1, 3, 5, 7 and 9 hold data, with 5 px vertical struts in the
			// even rows between them.
			gbc.anchor = GridBagConstraints.EAST;
			// descriptions						
			GBC.addHStrut(c, 35, 0, 0, 1, 1);
			GBC.addVStrut(c, 1, 1, 0, 3, 1);
			
			gbc.add( dscTime, 1, 1, 1, 1);		
			GBC.addVStrut(c, 5, 1, 2, 3, 1);
			gbc.add( dscInOut, 1, 3, 1, 1);
			GBC.addVStrut(c, 5, 1, 4, 3, 1);
			gbc.add( dscPass, 1, 5, 1, 1);
			GBC.addVStrut(c, 5, 1, 6, 3, 1);
			gbc.add( dscAlarm, 1, 7, 1, 1);
			GBC.addVStrut(c, 5, 1, 8, 3, 1);
			gbc.add( dscBus, 1, 9, 1, 1);
			
			// values
			GBC.addHStrut(c, 25, 2, 0, 1, 1);
			
			gbc.anchor = GridBagConstraints.WEST;
			gbc.add( lblTime, 3, 1, 3, 1);
			gbc.add( lblIn, 3, 3, 1, 1);
			// In/out and alarm/false-alarm pairs share a row, split by a " / " label in column 4;
			// single values such as time and pass span all three columns.
			gbc.add( new JLabel(" / "), 4, 3, 1, 1);
			gbc.add( lblOut, 5, 3, 1, 1);
			gbc.add( lblPass, 3, 5, 3, 1);
			gbc.add( lblAlarm, 3, 7, 1, 1);
			gbc.add( new JLabel(" / "), 4, 7, 1, 1);
			gbc.add( lblFAlarm, 5, 7, 1, 1);
			gbc.add( lblBus, 3, 9, 1, 1);
			
			GBC.addVStrut(c, 5, 1, 10, 3, 1);
			
			// logo
			gbc.weightx = 1;
			gbc.weighty = 1;
			// Only the logo carries weight, so it spans all ten rows in column 7 and takes the
			// spare space.
			gbc.anchor = GridBagConstraints.CENTER;
			
			gbc.add( new JLabel(MecoImage.LOGO), 7, 1, 1, 10);
		}
		return c;
	}

	public void configUpdate(boolean langChange) {
				
		if(langChange){
			lang = UAppConfig.getLang();
			dscAlarm.setText(lang.get("stat_alarm") + " : ");
			dscInOut.setText(lang.get("stat_in_out") + " : ");
			dscPass.setText(lang.get("stat_pass") + " : ");
			dscTime.setText(lang.get("stat_time") + " : ");
			dscBus.setText(lang.get("stat_bus") + " : ");
		}		
	}

	
	public void setStats(Stat stat) {
		if(stat == null)
			return;
		
		// Comparing against the stored start time means a new run restarts the elapsed display at
		// once. When the start time is unchanged, setStats leaves the time label as it is.
		if (tStart != stat.getStartTime()) {
			tStart = stat.getStartTime();
			updateTime();
		}
		
		lblBus.setText(stat.getBus() + "");
		lblIn.setText(stat.getIn() + "");
		lblOut.setText(stat.getOut() + "");
		lblPass.setText(stat.getPass() + "");
		lblAlarm.setText(stat.getAlarms() + "");
		lblFAlarm.setText(stat.getFalarms() + "");
	}
	
}
