/*
 * Builds a borderless 200x200 window holding an image above a progress pane and centres it on
 * screen; the caller makes it visible.
 */
package com.cylabex.ovida;

import com.cylabex.ovida.ui.panels.ProgressPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow {

	public SplashScreen() {

		int width = 200; int height = 200;

		JLabel imageLabel = new JLabel( new ImageIcon("./images/router/routermanager.jpg"));
		ProgressPane progressPane = new ProgressPane();
		getContentPane().add(imageLabel, BorderLayout.CENTER);
		getContentPane().add(progressPane, BorderLayout.SOUTH);
		pack();
      
		progressPane.continueRunner(true);
		// Integer division gives a 200x13 pane height for the 200-pixel window.
		progressPane.setPreferredSize(new Dimension( width, height/15));
		progressPane.go( true);

		imageLabel.setOpaque(true);
		imageLabel.setBackground(Color.white);
		setBackground(Color.white);

		getContentPane().add(imageLabel);

		// This fixed size replaces whatever size the earlier pack computed, so the centring below
		// can rely on 200x200.
		setSize( width, height);

		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred using the 200x200 window size. For example, a 1280x1024 screen
		// places it at (540, 412).
		setLocation(screenSize.width/2 - (width/2), screenSize.height/2 - (height/2));

	}	
}
