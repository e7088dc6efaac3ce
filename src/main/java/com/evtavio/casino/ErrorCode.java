package com.evtavio.casino;

/**
 * Error reported by the casino library, as the library numbers it.
 */
public final class ErrorCode {

	private final int value;

	private ErrorCode(int value) {
		this.value = value;
	}

	public static ErrorCode fromCode(int code) {
		return new ErrorCode(code);
	}

	public int getValue() {
		return value;
	}
}
