/*
 * Lets the user pick a date on a JCalendar and exchanges it with callers as a six-character ddMMyy
 * string. The constructor parses such a string to preselect a date, a button moves the calendar to
 * today, and getSelectedDate formats the current choice back into the same form.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.util.Localiser;
import com.toedter.calendar.JCalendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JButton;

public class DatePanel extends BasePanel {

    private final JCalendar calendar = new JCalendar();
    /**
     * Set as a field so it is ready when the constructor body reads the button label just after
     * super runs.
     */
    private ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

	// selectedDate is given as ddMMyy
	public DatePanel(String selectedDate) {
		super("OK");
        JButton toCurrentDateButton = new JButton(bundle.getString("GetCurrentDate"));

        add(toCurrentDateButton);
		add(cancelButton_);
		add(confirmButton_);

        GregorianCalendar currentCalendar = new GregorianCalendar();
		// Splits ddMMyy by position, adds 2000 to the year and subtracts 1 from the month because
		// Calendar months start at 0, so "250312" gives set(2012, 2, 25), 25 March 2012; the
		// string must hold at least six digits.
		currentCalendar.set(Integer.parseInt(selectedDate.substring(4,6))+2000, Integer.parseInt(selectedDate.substring(2,4))-1, Integer.parseInt(selectedDate.substring(0,2)));
		calendar.setCalendar(currentCalendar);
		toCurrentDateButton.addActionListener(new ActionListener() {
	         public void actionPerformed(ActionEvent e) {
                GregorianCalendar todaysCalendar = new GregorianCalendar();
				todaysCalendar.setTime(new Date());
				calendar.setCalendar(todaysCalendar);
	         }
	     });
		add(calendar);
	}

	// returns the selected date as ddMMyy
	public String getSelectedDate()
	{
		GregorianCalendar selectedCal = (GregorianCalendar)calendar.getCalendar();

		// Single-digit values get a leading zero so each part has two characters, e.g. day 5
		// becomes "05".
		String day = ""+selectedCal.get(Calendar.DAY_OF_MONTH);
		if(day.length()==1) day = "0"+day;

		String month = ""+(selectedCal.get(Calendar.MONTH)+1);
		if(month.length()==1) month = "0"+month;

		String year = ""+selectedCal.get(Calendar.YEAR);
		// Keeps only the last two digits, so 5 March 2009 gives "050309", the form the constructor
		// parses.
		if(year.length()==1) year = "0"+year;
			else if(year.length()>2) year = year.substring(year.length()-2,year.length());

		return day+month+year;
	}
}
