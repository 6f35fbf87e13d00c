/*
 * Stand-in for the maker's framework class cn.com.pcgroup.android.bitmap.util.AsyncTask: a small
 * working replacement handed on to android.os.AsyncTask (doInBackground on a worker thread,
 * onPostExecute on the main thread).
 */
package cn.com.pcgroup.android.bitmap.util;

public abstract class AsyncTask<Params, Progress, Result>
		extends android.os.AsyncTask<Params, Progress, Result> {
}
