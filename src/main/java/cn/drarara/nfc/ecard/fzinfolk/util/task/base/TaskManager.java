/*
 * Keeps a stack of AsyncTask instances registered by subclasses, so they can all be cancelled in
 * one call.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.Stack;

public class TaskManager extends TaskBase {

	private Stack<AsyncTask<Void, Integer, ?>> tasks = null;

	private SparseArray<Object> extras = new SparseArray<Object>();

	public TaskManager() {
		tasks = new Stack<AsyncTask<Void, Integer, ?>>();
	}

	protected void addTask(AsyncTask<Void, Integer, ?> task) {
		tasks.add(task);
	}

	protected void removeTask(AsyncTask<Void, Integer, ?> task) {
		tasks.remove(task);
	}

	public void cancelAll() {
		// Only tasks whose status is RUNNING are cancelled, with interruption. An exception from
		// one task does not stop the loop.
		for (AsyncTask<Void, Integer, ?> task : tasks) {
			try {
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isEmpty() {
		return tasks.size() == 0;
	}

}
