/*
 * Builds a modal About window whose body is one HTML label, with Close, License and Environment
 * buttons below it. The label shows the version, the data storage directory, credits, backup
 * advice and license text. The constructor assembles the panels and wires one shared listener to
 * all three buttons. Each call to showDialog rebuilds the label text and puts the same panel into
 * a new JDialog. setImageDirUtil should be called before showDialog; otherwise the storage line
 * reads "null". License and Environment open child dialogs owned by the current JDialog.
 */
package edu.sellarel.telometer.view.about;

import edu.sellarel.telometer.interfce.HardConstants;
import edu.sellarel.telometer.util.FrameUtil;
import edu.sellarel.telometer.util.api.ImageDirUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AboutDialog {
	private static final Logger log = LoggerFactory.getLogger(AboutDialog.class);
	
	private final JButton closeButton = new JButton("Close");
	private final JButton licenseButton = new JButton("License");
	private final JButton environmentButton = new JButton("Environment");
	private final JPanel mainPanel;
	/**
	 * Its memory and environment values are captured when this object is built together with the
	 * About window, not each time it is shown.
	 */
	private final EnvironmentDialog environmentDialog = new EnvironmentDialog();
	/**
	 * Field initializers run before the constructor body and before setImageDirUtil can be called,
	 * so this first text shows "null" for the storage directory until showDialog replaces it.
	 */
	private final JLabel mainLabel = new JLabel(all());
	/**
	 * Assigned only in showDialog. The button listener relies on it, which works because the
	 * buttons can only be clicked inside that dialog.
	 */
	private JDialog dialog;
	private ImageDirUtil imageDirUtil;
		
	/**
	 * Concatenates the whole HTML body on every call, so the storage directory is read fresh each
	 * time. JLabel renders the text as HTML because it starts with the HTML tag.
	 */
	private String all() {
		String all = "<HTML>"
		+ "<BR/><BR/>"
		+ "Version: <STRONG> " + HardConstants.VERSION +"</STRONG> <BR/>"  
		+ "Storage Directory: <STRONG> " + getStorageDirectoryString()+ "</STRONG> <BR/>"
		+ "More Info: <U> " +
		"http://lab.university.example/telometer</U>"
				+ " <BR/>"
		
				+ "<BR/><BR/>"
		+ "<div align=center> Credits </div>" 
		+ " <BR/>"
		+ "Programming: Sam Rivera, Lee Carter<BR/>"
		+ "Concept: Dana Brooks, Ph.D.<BR/>"

		+ "<BR/><BR/>"
		+ "<div align=center> Contact </div>" 
		+ " <BR/>"

		+ "For questions or comments about Telometer, please contact Dr. Dana Brooks at:<BR/>"
		+ "<U>dbrooks@university.example</U> <BR/>"
		+ "The developer, Sam Rivera, can be reached at: <U>srivera@university.example</U>"
				+ " <BR/>"
		
		+ "<BR/><BR/>"
		+ "<div align=center> Backups </div>" 
		+ " <BR/>"
		+ "<STRONG> We no longer store your data remotely.</STRONG><BR/>"
		+ "<STRONG> YOU MUST DO YOUR OWN BACKUPS, </STRONG><BR/>"
		+ "<STRONG> OTHERWISE YOUR DATA COULD BE LOST. </STRONG><BR/>"
		+ "See the 'Storage Directory' above to see where your data is stored."
		+ "<BR/>"
		
		+ "<BR/><BR/>"
		+ "<div align=center> About </div>" 
		+ " <BR/>"
		+ "Telometer " + " -- An ImageJ plugin for quantifying"
		+ " telomere (or other FISH) signals <BR>"
		+ "Copyright (C) 2022 Example University" + "<BR><BR/>"
		
		+ "This program is free software: you can redistribute it and/or modify" + "<BR/>"
		+ "it under the terms of the GNU General Public License as published by " + "<BR/>"
		+ "the Free Software Foundation, either version 3 of the License, or " + "<BR/>"
		+ "(at your option) any later version. " + "<BR/><BR/>"
		
		+ "This program is distributed in the hope that it will be useful," + "<BR/>"
		+ "but <STRONG>WITHOUT ANY WARRANTY" + "</STRONG>; without even the implied warranty of " + "<BR/>"
		+ "MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the " + "<BR/>"
		+ "GNU General Public License for more details. " + "<BR/><BR/><BR/>"

		+ "</HTML>";
		
		return all;
	}
	
	/**
	 * Prefers the canonical path, which resolves links and relative parts. If that throws
	 * IOException, it logs the error and falls back to the absolute path. Without an ImageDirUtil
	 * it returns the literal text "null" instead of failing.
	 */
	private String getStorageDirectoryString() {
		if(imageDirUtil == null) {
			return "null";
		}
		File dir = imageDirUtil.getDataDir();
		try {
			return dir.getCanonicalPath();
		} catch (IOException e) {
			log.error("could not get canonical path: " + e);
		}
		return dir.getAbsolutePath();
	}
	
	public AboutDialog() {
		
		final JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(mainLabel);
		
		// One listener serves all three buttons and dispatches on the identity of the event
		// source. The exception branch is reached only if the listener is attached to some other
		// component.
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				Object source = e.getSource();
				if (source == closeButton) {
					dialog.dispose();
				} else if (source == licenseButton) {
					// Passing the current dialog as parent makes the child window owned by, and
					// placed over, the About window.
					GplDialog.displayGPL(dialog);
				} else if (source == environmentButton) {
					environmentDialog.displayDialog(dialog);
				} else {
					throw new RuntimeException("Bad ActionEvent: " + e);
				}
			}
		};
		
		closeButton.addActionListener(actionListener);
		licenseButton.addActionListener(actionListener);
		environmentButton.addActionListener(actionListener);
		

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		buttonPanel.add(licenseButton);
		buttonPanel.add(environmentButton);
		
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	public void showDialog(Frame parentFrame) {

		log.info("Displaying AboutDialog");
		// Refreshing the text here lets a directory set after construction appear.
		mainLabel.setText(all());
		
		// The dialog is modal, so setVisible below blocks the caller until it is closed. A new
		// JDialog is made per call; adding mainPanel to it moves the panel out of any earlier
		// dialog, since a Swing component has only one parent.
		dialog = new JDialog(parentFrame, "About Telometer", true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(mainPanel);
		// pack sizes the window to the label's preferred size before it is positioned relative to
		// the parent frame.
		dialog.pack();
		FrameUtil.setRelativeLocation(dialog, parentFrame);
		dialog.setVisible(true);
	}

	public void setImageDirUtil(ImageDirUtil imageDirUtil) {
		this.imageDirUtil = imageDirUtil;
	}
}
