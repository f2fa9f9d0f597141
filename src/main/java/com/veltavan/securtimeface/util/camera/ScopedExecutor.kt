package com.veltavan.securtimeface.util.camera

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ScopedExecutor will not run any submitted commands once shutdown. Commands submitted before
 * shutdown will be canceled before execution. This means there is no guarantee that submitted
 * commands will run. It is up to the creator of the command to check at the end of its work to
 * determine if it was completed or canceled. If canceling has no side effects to clean up, there
 * is no work needed to check for cancellation.
 */
class ScopedExecutor(private val executor: Executor) :
    Executor {

    private val shutdown = AtomicBoolean()
    override fun execute(command: Runnable) {
        // Return early if we have been shutdown.
        if (shutdown.get()) {
            return
        }
        // The flag is checked a second time here because shutdown may happen while the command
        // waits in the wrapped executor's queue.
        executor.execute {
            // Check again in case we were shutdown after starting this command.
            if (shutdown.get()) {
                return@execute
            }
            command.run()
        }
    }

    /**
     * After shutdown is called, no commands will be run.
     */
    fun shutdown() {
        // Only sets the flag; the wrapped executor itself is never shut down.
        shutdown.set(true)
    }

}
