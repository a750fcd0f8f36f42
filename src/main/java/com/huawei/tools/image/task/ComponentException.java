/*
 * Checked exception for failed install steps; the install task's execute catches it, logs it as an
 * error and returns false.
 */
package com.huawei.tools.image.task;

class ComponentException extends Exception {

	private static final long serialVersionUID = -5504140848522706887L;

	public ComponentException(String msg) {
		super(msg);
	}

	public ComponentException(Throwable throwable) {
		super(throwable);
	}

	public ComponentException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
