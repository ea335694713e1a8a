/*
 * A unit of work a StepChain starts through attach; run does the work and calls finish, which
 * records the outcome and has the chain check whether every step has ended.
 */
package au.com.belnebex.util.chain;

public abstract class Step {
  
	private StepChain chain;
	private boolean success;
	private boolean completed;
	
	public Step() {
		this.chain = null;
		this.success = false;
		this.completed = false;
	}
	
	public void attach(StepChain chain) {
		// Set before run, because run may call finish at once, and finish reports through chain.
		this.chain = chain;
		run();
	}
	
	/** Performs the step's work; implementations call finish(boolean) when done. */
	protected abstract void run();
	

	public boolean isDone()    { return completed; }
	public boolean isSuccess() { return success; }
	
	protected void finish(boolean success) {
		// Both flags are set before tryComplete so the chain sees this step as done.
		this.completed = true;
		this.success = success;
		chain.tryComplete();
	}
}
