// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.adtui.validation;

/**
 * Checks a value and answers with a result of some severity.
 */
public interface Validator<T> {
    Result validate(T value);

    enum Severity {
        OK,
        INFO,
        WARNING,
        ERROR
    }

    final class Result {
        public static final Result OK = new Result(Severity.OK, "");

        private final Severity mySeverity;
        private final String myMessage;

        public Result(Severity severity, String message) {
            mySeverity = severity;
            myMessage = message;
        }

        public static Result fromNullableMessage(String message) {
            return message == null ? OK : new Result(Severity.ERROR, message);
        }

        public Severity getSeverity() {
            return mySeverity;
        }

        public String getMessage() {
            return myMessage;
        }
    }
}
