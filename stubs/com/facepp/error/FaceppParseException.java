/*
 * Stand-in for the face service client's error type (no registry here serves that client): the
 * message says what went wrong.
 */
package com.facepp.error;

public class FaceppParseException extends Exception {

	public FaceppParseException(String message) {
		super(message);
	}
}
