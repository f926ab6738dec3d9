/*
 * Checked exception for stored data that is absent, optionally carrying a message.
 */
package app.exception;

public class DataException extends Exception {	
	private String message;
	
	public DataException() {
		
	}
	
	public DataException(String message) {
		super(message);
		this.message = message;
	}
}
