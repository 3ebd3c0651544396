package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPESynchronousListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * To improve applying changes speed the notifier
 * implements a Runnable interface and starts a separate thread.
 * All of its listeners are notified from the given thread to overcome 
 * the delay in a GUI thread. To avoid a relatively slow inter-thread 
 * communication all listeners are notified from 'current' thread if 
 * connected listener class implements a {@link IPESynchronousListener}
 *
 * When no events is posted for a given delay the thread dies
 *
 * @see Comp
 * @see IPESynchronousListener
 * 
 */
public class ComponentEventNotifier implements Runnable {
	/**
	 * A worker that receives no event for this many seconds ends. The next sendEvent starts a new
	 * one.
	 */
	private static final int THREAD_IDLE_SEC = 10;
	private Comp comp;
	private BlockingQueue<Integer> queue=new LinkedBlockingQueue<Integer>();
	
	/**
	 * Number of live worker threads, kept at most 1. It is guarded by the queue monitor, both here
	 * and in run.
	 */
	private int threads=0;

	public ComponentEventNotifier(Comp c) {
		comp=c;
	}
	
	/**
	 * Starts a thread to notify the listeners
	 */
	private void startJobs() {
		synchronized (queue) {
		  // The event is queued before this check. So either the old worker sees the event, or it
		  // has already counted itself out under this lock and a new worker is started.
		  if (threads<=0) {
		   Thread thr=new Thread(this,"Processor Expert Component change notifier "+comp.getName());
		   thr.start();
		   threads++;
		  }
		}
	}

	public void sendEvent(int bean_state) {
		queue.add(new Integer(bean_state));
		// Synchronous listeners run in the caller's thread right away. This happens before any
		// asynchronous delivery of the same event.
		notifySynchronousListeners(bean_state);
		startJobs();
	}
	
	/**
	 * Notify all synchronous listeners in current thread
	 * 
	 * @param bean_state the event to pass to the listeners
	 */

	private void notifySynchronousListeners(int bean_state) {
		// Iterates over a snapshot, so listeners added or removed during notification do not
		// disturb the loop.
		for (Object obj: comp.listeners.toArray()) {
			IPEBeanEventsListener l = (IPEBeanEventsListener) obj;
		if (l!=null && l instanceof IPESynchronousListener)
			try {
				l.beanChanged(comp, bean_state);
			} catch (Exception e) {
				e.printStackTrace();
				PECoreActivator.logError(e);
			} catch(AssertionError e){
				PECoreActivator.logError(e);
			}
		}
		
	}

	@Override
	public void run() {
		
		Thread myThrd=Thread.currentThread();
		try {
		// The loop ends only when myThrd is set to null, which happens on an idle exit.
		while (myThrd==Thread.currentThread()) {
			try {
			Integer evt;
			try {
				evt = queue.poll(THREAD_IDLE_SEC, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// An interrupt is treated like an idle timeout, so the worker may then exit.
				evt = null;
			}
			if (evt!=null) {
				// Queued events that exactly repeat evt are dropped. A run of the same state is
				// delivered once, but a different event in between breaks the run.
				while (evt.equals(queue.peek())) 
					try {
						queue.take(); /* do not notify for same event twice */
					} catch (InterruptedException e) {
					}
	
				for (Object obj: comp.listeners.toArray()) {
					IPEBeanEventsListener l = (IPEBeanEventsListener) obj;
					// Synchronous listeners were already called in sendEvent, so they are skipped
					// here.
					if (l!=null && !(l instanceof IPESynchronousListener))
					l.beanChanged(comp, evt.intValue());
				}
			} else
				synchronized (queue) {
					// Checked under the lock so that no event added by a concurrent sendEvent is
					// stranded without a worker.
					if (queue.size() == 0) {
						myThrd = null; /* enforce end */
						threads--;     /* remove from counted now */
					}
				}
			} catch (Exception e) {
				PECoreActivator.logError(e);
			} catch (AssertionError e){
				PECoreActivator.logError(e);
			}
		}
		} finally {
			// myThrd is non-null here only if an Error escaped the loop. In that case the count is
			// released here, so a later sendEvent can start a new worker.
			if (myThrd!=null) {
				synchronized (queue) {
					if (threads>0)
						threads--;
				}
			}
		}
	}
}
