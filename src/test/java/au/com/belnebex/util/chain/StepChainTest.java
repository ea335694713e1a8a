/*
 * Checks how StepChain turns the finish calls of its steps into one result for its callback. Both
 * tests add two steps, start them all and finish them by hand in different orders, and each
 * reported result is collected in a list.
 */
package au.com.belnebex.util.chain;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StepChainTest {

    /**
     * Its run does nothing, so only the test's own finish calls decide each step's outcome.
     */
    private static class ManualStep extends Step {
        @Override
        protected void run() {
        }
    }

    @Test
    public void reportsOnceAfterEveryStepSucceeds() {
        List<Boolean> results = new ArrayList<>();
        ManualStep first = new ManualStep();
        ManualStep second = new ManualStep();
        new StepChain(results::add).add(first).add(second).startAll();

        first.finish(true);
        // Nothing is reported while the second step is still open.
        assertEquals(0, results.size());
        second.finish(true);
        // Finishing the step a second time must not report again.
        second.finish(true);
        assertEquals(1, results.size());
        assertEquals(true, results.get(0));
    }

    @Test
    public void failedStepFailsTheChainOnlyWhenTheStepsBeforeItAreDone() {
        List<Boolean> results = new ArrayList<>();
        ManualStep first = new ManualStep();
        ManualStep second = new ManualStep();
        new StepChain(results::add).add(first).add(second).startAll();

        // The second step's failure is held back while the first is still open; once the first
        // succeeds, the chain reports false.
        second.finish(false);
        assertEquals(0, results.size());
        first.finish(true);
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
    }
}
