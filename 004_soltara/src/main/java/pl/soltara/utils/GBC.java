package pl.soltara.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

public class GBC extends GridBagConstraints {
	private static final long serialVersionUID = 2774091124951130450L;

	private Container container;

	public GBC() {}

	public GBC(Container c) {
		this.container = c;
	}
	public void setContainer(Container container) {
		this.container = container;
	}

	public void add(Component k, int x, int y, int gridWidth, int gridHeight){
		add(this.container,k,x,y,gridWidth,gridHeight);
	}
	/**
	 * <p>Adds component k to container here at (x,y) with it's actual 
	 * GBC's settings, and sets this{x,y}</p>
	 * */
	public void add(Container here, Component k, int x, int y, int gridWidth, int gridHeight){
		this.gridx = x; this.gridy = y;
		this.gridwidth = gridWidth; this.gridheight = gridHeight;
		here.add(k, this);
	}
	/**
	 * <p>Adds component c beneath this, so added component {gridx,gridy} 
	 * is a next row in same gridx column </p>
	 * */
	public void addUnder(Component c){
		this.add(c, this.gridx, ++this.gridy , this.gridwidth, this.gridheight);
	}
	/**
	 * <p>Adds component c after this, so added component {gridx,gridy} 
	 * is a next column in same gridy row </p>
	 * */
	public void addRight(Component c){
		this.add(c, ++this.gridx, this.gridy , this.gridwidth, this.gridheight);
	}
	/**
	 * <p>Adds horizontal strut as next column in same gridy row </p>
	 * */
	public void addHStrutRight( int width){
		this.add(Box.createHorizontalStrut(width), ++this.gridx, 
				this.gridy , this.gridwidth, this.gridheight);
	}
	/**
	 * <p>Adds vertical strut beneath this, so added component {gridx,gridy} 
	 * is a next row in same gridx column </p>
	 * */
	public void addVStrutUnder(int height){
		this.add(Box.createVerticalStrut(height), this.gridx, ++this.gridy , this.gridwidth, this.gridheight);
	}
	/**
	 * <p>Adds horizontal glue in the next grid column to the right</p>
	 * */
	public void addHGlueRight(){
		addHGlue(this.container, ++this.gridx, this.gridy, this.gridwidth, this.gridheight);
	}
	/**
	 * <p>Adds vertical glue in the next grid row below</p>
	 * */
	public void addVGlueUnder(){
		addVGlue(this.container, this.gridx, ++this.gridy, this.gridwidth, this.gridheight);
	}

	public static void add(Container here, Component k, GridBagConstraints gbc, int x, int y, int gridWidth, int gridHeight){
		gbc.gridx = x; gbc.gridy = y;
		gbc.gridwidth = gridWidth; gbc.gridheight = gridHeight;
		here.add(k, gbc);
	}

	public static void addHStrut(Container here, int boxWidth, int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.gridx = x; gbc.gridy = y;
		gbc.gridwidth = gridWidth; gbc.gridheight = gridHeight;
		here.add(Box.createHorizontalStrut(boxWidth), gbc);
	}

	public static void addVStrut(Container here, int boxHeight, int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.gridx = x; gbc.gridy = y;
		gbc.gridwidth = gridWidth; gbc.gridheight = gridHeight;
		here.add(Box.createVerticalStrut(boxHeight), gbc);
	}

	public static void addHGlue(Container here, int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1f;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
		here.add(Box.createHorizontalGlue(), gbc);
	}

	public static void addVGlue(Container here, int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1f;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
		here.add(Box.createVerticalGlue(), gbc);
	}

	public static void addGlue(Container here, int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1f;
		gbc.weighty = 1f;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
		here.add(Box.createGlue(), gbc);
	}

	public void addHStrut(int boxWidth, int x, int y, int gridWidth, int gridHeight){
		this.gridx = x; this.gridy = y;
		this.gridwidth = gridWidth; this.gridheight = gridHeight;
		this.container.add(Box.createHorizontalStrut(boxWidth), this);
	}

	public void addVStrut(int boxHeight, int x, int y, int gridWidth, int gridHeight){
		this.gridx = x; this.gridy = y;
		this.gridwidth = gridWidth; this.gridheight = gridHeight;
		this.container.add(Box.createVerticalStrut(boxHeight), this);
	}

	public void addHGlue(int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1f;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
		this.container.add(Box.createHorizontalGlue(), gbc);
	}

	public void addVGlue(int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1f;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
		this.container.add(Box.createVerticalGlue(), gbc);
	}

	public void addGlue(int x, int y, int gridWidth, int gridHeight){
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1f;
		gbc.weighty = 1f;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
		this.container.add(Box.createGlue(), gbc);
	}

	public static JPanel panel()  { return new JPanel( new GridBagLayout() ); }

	public static Container container()  { 
		Container c = new Container();
		c.setLayout(new GridBagLayout() );
		return c;
		}

	public static GridBagConstraints gbc() { return new GridBagConstraints(); }
}
