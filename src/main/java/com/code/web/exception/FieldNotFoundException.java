package com.code.web.exception;

/**
 * Checked exception with an optional message and no extra fields.
 */
public class FieldNotFoundException extends Exception {

	private static final long serialVersionUID = 1752945172536307015L;

	public FieldNotFoundException() {
		super();
	}

	public FieldNotFoundException(String msg) {
		super(msg);
	}
}
