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

		JLabel l = new JLabel( new ImageIcon("./images/router/routermanager.jpg"));
		ProgressPane pp = new ProgressPane();
		getContentPane().add(l, BorderLayout.CENTER);
		getContentPane().add(pp, BorderLayout.SOUTH);
		pack();
      
		pp.continueRunner(true);
		// The progress bar is 200/15 = 13 pixels high (integer division).
		pp.setPreferredSize(new Dimension( width, height/15));
		pp.go( true);

		l.setOpaque(true);
		l.setBackground(Color.white);
		setBackground(Color.white);

		getContentPane().add(l);

		setSize( width, height);

		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred using the 200x200 window size. For example, a 1280x1024 screen
		// places it at (540, 412).
		setLocation(screenSize.width/2 - (width/2), screenSize.height/2 - (height/2));

	}	
}
