/*
 * Checked DataException with an empty message that carries a Calendar, readable through getDate.
 */
package app.exception;

import java.util.Calendar;

public class InvalidDateException extends DataException {
	private Calendar date;
	
	public InvalidDateException(Calendar date) {
		super("");
		this.date = date;
	}
	
	public Calendar getDate() {
		return date;
	}
}
