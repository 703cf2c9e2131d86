/*
 * Shows the event log as a scrolling list with a statistics panel under it, and offers a clear
 * button through getBtns for another component to place. The list reads from the shared
 * EventListModel and repaints on every change the model reports, and the clear button empties that
 * model. Rendering colors rows by log status and, for two log ids, swaps in text looked up by the
 * log's address. Language changes update the button text, and stats and time updates are passed
 * straight to the StatPanel.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.utils.GBC;
import pl.soltara.utils.config.ConfigChangeListener;

public class EventPanel extends Container implements ButtonAdder, ConfigChangeListener {
	private static final long serialVersionUID = 1L;
	
	private JList listOfEvents;
	private EventListModel eventListModel;

	private JButton btnClear;

	private StatPanel statPanel;
	
	public EventPanel(EventListModel eventListModel) {
		UAppConfig.addListener(this);
		
		this.eventListModel = eventListModel;
		
		statPanel = new StatPanel();

		initComps();
		createGUI();
	}

	private void createGUI() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// Only the list has vertical weight, so it takes the spare height while the stats panel
		// below keeps its own height but still fills the width.
		GBC.add(this, new JScrollPane(listOfEvents), gbc, 1, 0, 1, 1);
		GBC.addVStrut(this, 10, 1, 1, 1, 1);
		gbc.weighty = 0;
		GBC.add(this, statPanel.getContainer(), gbc, 1, 2, 1, 1);
	}

	private void initComps() {
		listOfEvents = new JList(eventListModel);
		listOfEvents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listOfEvents.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// A fresh label is built per cell; odd rows get a faint translucent tint for
				// striping.
				JLabel lbl = new JLabel(value.toString());
				if (index % 2 == 1) {
					lbl.setBackground(new Color(0, 0, 0, 20));
				}
				if(value instanceof Log) {
					Log log = (Log) value;
					int status = log.getStatus();
					// Status 1 is drawn dark orange and status 2 dark red; other statuses keep the
					// default color.
					if(status == 1) {
						lbl.setForeground(Color.orange.darker());
					} else if(status == 2) {
						lbl.setForeground(Color.red.darker());
					}
					// For ids 49 and 50 the text becomes the log's description header plus the
					// high or low message configured for its address; when that message is missing
					// or empty, the log's own toString is used.
					if(log.getId() == 49) {
						String msg = UAppConfig.getHigh(log.getAddr());
						if (msg != null && !msg.isEmpty()) {
							lbl.setText(log.createDescriptionHeader() + msg);
						} else {
							lbl.setText(log.toString());
						}
					}
					if(log.getId() == 50) {
						String msg = UAppConfig.getLow(log.getAddr());
						if (msg != null && !msg.isEmpty()) {
							lbl.setText(log.createDescriptionHeader() + msg);
						} else {
							lbl.setText(log.toString());
						}
					}
				}
                return lbl;
            }
        });
		
		btnClear = new JButton(UAppConfig.getLang().get("eventpanel_clear"));
		btnClear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eventListModel.clear();
			}
		});
		
		eventListModel.addListDataListener(new ListDataListener() {
			@Override
			public void contentsChanged(ListDataEvent e) {
				listOfEvents.repaint();
			}
			@Override
			public void intervalAdded(ListDataEvent e) {
				listOfEvents.repaint();
			}
			@Override
			public void intervalRemoved(ListDataEvent e) {
				listOfEvents.repaint();
			}
		});
	}

	@Override
	public JButton[] getBtns() {
		JButton btns[] = {btnClear};
		return btns;
	}

	@Override
	public void configUpdate(boolean langChange) {
		if(langChange) {
			btnClear.setText(UAppConfig.getLang().get("eventpanel_clear"));
		}
	}

	public void updateStats(Stat stat) {
		statPanel.setStats(stat);
	}

	public void updateTime() {
		statPanel.updateTime();
	}

}
