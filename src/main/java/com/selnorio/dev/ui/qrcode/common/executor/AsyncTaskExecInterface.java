/*
 * Declares one generic hook for running an AsyncTask with typed arguments.
 */
package com.selnorio.dev.ui.qrcode.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T,?,?> task, T... args);

}
