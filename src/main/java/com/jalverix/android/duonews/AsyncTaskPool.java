/*
 * Limits how many AsyncTasks taking an ImagesArticle run at once. addTask starts a task while
 * fewer than max are running, and otherwise queues the task and its parameter in two parallel
 * first-in, first-out lists. removeAndExecuteNext frees the slot of a finished task and starts the
 * oldest waiting one.
 */
package com.jalverix.android.duonews;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Runs at most max tasks at once; the others wait in turn. A finished task hands its place on
 * with removeAndExecuteNext.
 */
public class AsyncTaskPool {

	private int max;
	private ArrayList<AsyncTask<ImagesArticle, ?, ?>> enCours = new ArrayList<AsyncTask<ImagesArticle, ?, ?>>();
	private LinkedList<AsyncTask<ImagesArticle, ?, ?>> attente = new LinkedList<AsyncTask<ImagesArticle, ?, ?>>();
	/**
	 * Runs parallel to attente: the nth parameter belongs to the nth waiting task, so both lists
	 * are always added to and removed from together.
	 */
	private LinkedList<ImagesArticle> parametres = new LinkedList<ImagesArticle>();

	public AsyncTaskPool(int max) {
		this.max = max;
	}

	public void addTask(AsyncTask<ImagesArticle, ?, ?> task, ImagesArticle param) {
		// With max at 0 or below this test always fails, so every task waits and none is ever
		// started.
		if (enCours.size() < max) {
			enCours.add(task);
			task.execute(param);
		} else {
			attente.add(task);
			parametres.add(param);
		}
	}

	/** A task that this pool does not run is ignored. */
	public void removeAndExecuteNext(AsyncTask<ImagesArticle, ?, ?> task) {
		if (enCours.remove(task) && !attente.isEmpty()) {
			// Goes back through addTask, which starts the task at once because a slot has just
			// been freed.
			addTask(attente.removeFirst(), parametres.removeFirst());
		}
	}
}
