// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;

public class TransactionGuard {
    /** Runs the transaction later on the event thread. */
    public static void submitTransaction(Disposable parentDisposable, Runnable transaction) {
        ApplicationManager.getApplication().invokeLater(transaction);
    }

    private static final TransactionGuard INSTANCE = new TransactionGuard();

    public static TransactionGuard getInstance() {
        return INSTANCE;
    }

    /** Runs the transaction and returns once it is done. */
    public void submitTransactionAndWait(Runnable transaction) {
        transaction.run();
    }
}
