/*
 * Stands in for the exchange's (the CPE's) clock: the date (node 50, ddmmyy) and time (node 51,
 * hhmm) of its database follow the clock, and a date or time the program sets puts the clock there,
 * as the voicemail restore does before it sends the voice boxes back.
 */
package standin.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Clock {

	static final int DATE = 50, TIME = 51;

	private static final int[] NO_INDEX = {};

	private final NodeTable table_;

	private long offset_ = 0;

	/** The date and time last written to the table. */
	private String date_, time_;

	Clock(NodeTable table) {
		table_ = table;
		tick(System.currentTimeMillis());
	}

	/** Takes a date or time the program set, then writes the clock's date and time to the table. */
	synchronized void tick(long now) {
		String date = value(DATE), time = value(TIME);
		if (date_ != null && (!date_.equals(date) || !time_.equals(time))) {
			try {
				long clock = now + offset_;
				offset_ = new SimpleDateFormat("ddMMyyHHmm").parse(date + time).getTime() + clock % 60000 - now;
				CpeDevice.log("clock set to " + date + " " + time);
			} catch (ParseException e) {
				CpeDevice.log("clock: not a date and time: " + date + " " + time);
			}
		}
		Date clock = new Date(now + offset_);
		date_ = new SimpleDateFormat("ddMMyy").format(clock);
		time_ = new SimpleDateFormat("HHmm").format(clock);
		table_.set(DATE, NO_INDEX, date_);
		table_.set(TIME, NO_INDEX, time_);
	}

	private String value(int node) {
		return table_.get(node, NO_INDEX).get(0).value_;
	}
}
