/*
 * Shows a modal table of JVM memory figures, operating system and Java details and the program
 * version, with a Close button. The constructor reads the statistics once and lays them out as
 * name and value label pairs. displayDialog places that prebuilt panel in a new JDialog owned by
 * the given parent on each call, so the figures reflect construction time, not display time.
 */
package edu.sellarel.telometer.view.about;

import edu.sellarel.telometer.interfce.HardConstants;
import edu.sellarel.telometer.thirdparty.SpringUtilities;
import edu.sellarel.telometer.util.EnvironmentUtil;
import edu.sellarel.telometer.util.FrameUtil;
import edu.sellarel.telometer.util.MemoryUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class EnvironmentDialog {

	private final JButton closeButton = new JButton("Close");
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private JDialog dialog;
		
	public EnvironmentDialog() {
		
		// create form panel
		JPanel dataPanel = new JPanel(new SpringLayout());

		// These snapshots are taken once here and never refreshed afterwards.
		MemoryUtil.MemoryStat memoryStat = MemoryUtil.getMemoryStat();
		EnvironmentUtil.EnvironmentStat environmentStat = EnvironmentUtil.getEnvironmentStat();
		
		// Each row is a caption and its value. Adding a row here adds a grid line, since both the
		// loop and the grid size use data.length.
		String[][] data = {
				{"Used Memory", memoryStat.usedMemoryString}, 
				{"Total Memory", memoryStat.totalMemoryString}, 
				{"Max Memory", memoryStat.maxMemoryString}, 
				{"% Memory Used", memoryStat.percentMemoryUsedString},
				
				{"OS Name", environmentStat.getOsName()}, 
				{"OS Version", environmentStat.getOsVersion()}, 
				{"OS Arch", environmentStat.getOsArch()}, 

				{"Java Vendor", environmentStat.getJavaVendor()}, 
				{"Java Version", environmentStat.getJavaVersion()}, 
				
				{"Telometer Version", HardConstants.VERSION},
		};

		
		int rows = data.length;
		for(int i = 0; i < rows; i++) {
			String name = String.format("%s:", data[i][0]);
			String value = data[i][1];
			dataPanel.add(new JLabel(name));
			dataPanel.add(new JLabel(value));
		}
		// Arranges the labels in add order as rows by 2 columns, caption then value, with 5 pixel
		// offsets and padding; for example, 10 rows give a 10 by 2 grid.
		SpringUtilities.makeCompactGrid(dataPanel, rows, 2, 5, 5, 5, 5);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);

		mainPanel.add(dataPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				// dialog is set by displayDialog before this button can be seen, so Close disposes
				// the most recently shown window.
				dialog.dispose();
			}
		});
		
	}
	
	public void displayDialog(JDialog parentDialog) {

		// Modal, so setVisible below blocks until Close is pressed or the window is closed.
		dialog = new JDialog(parentDialog, "Environment", true);
		dialog.getContentPane().add(mainPanel);
		dialog.pack();
		FrameUtil.setRelativeLocation(dialog, parentDialog);
		dialog.setVisible(true);
	}


}
