package com.huawei.ide.testapp.exception;

/**
 * 异常
 */

public class TestCenterException extends Exception {
	private static final long serialVersionUID = 7521859331397821928L;

	/**
	 * Define a construction method
	 *
	 * @param message error message
	 */
	public TestCenterException(String message) {
		super(message);
	}
}
