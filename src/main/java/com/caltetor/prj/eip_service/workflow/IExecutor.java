/*
 * Tests whether it handles a process element, and runs it against a context.
 */
package com.caltetor.prj.eip_service.workflow;

public interface IExecutor {
	
	boolean canExecute(Object procElem);
	void execute(Object procElem, ExecContext context);

}
