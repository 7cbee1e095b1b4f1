/*
 * Declares a single no-argument, no-result execute() method that implementers supply as an action.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public interface KuqunAction {

	public void execute();
}
