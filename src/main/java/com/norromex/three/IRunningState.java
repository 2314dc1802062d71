/*
 * Declares one method, isRunning, reporting a running state to callers.
 */
package com.norromex.three;

public interface IRunningState {
	boolean isRunning();
}
