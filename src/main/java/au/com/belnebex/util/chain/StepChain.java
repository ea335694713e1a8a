package au.com.belnebex.util.chain;

import java.util.ArrayList;
import java.util.List;

public class StepChain {

	private List<Step> steps;
	private Callback listener;
	
	public static interface Callback {
		public void onResult(boolean success);
	}
	
	public StepChain(Callback listener) {
		this.steps = new ArrayList<Step>();
		this.listener = listener;
	}
	
	public StepChain add(Step step) {
		steps.add(step);
		return this;
	}
	
	public void startAll() {
		for (Step step : steps) {
			step.attach(this);
		}
	}
	
	/**
	 * Reports failure as soon as a finished step has failed, and success once
	 * every step has finished successfully. The result is delivered only once.
	 */
	public void tryComplete() {
		
		if (listener == null)
			return;
		
		for (Step step : steps) {
			// Steps are checked in order, so a failure after an unfinished step is not reported
			// until that step finishes.
			if (!step.isDone())
				return;
			
			if (!step.isSuccess()) {
				fire(false);
				return;
			}
		}
		
		fire(true);
	}
	
	private void fire(boolean success) {
		this.listener.onResult(success);
		// Clearing the listener makes later tryComplete calls return early, so the result is
		// reported once.
		this.listener = null;
	}
}
