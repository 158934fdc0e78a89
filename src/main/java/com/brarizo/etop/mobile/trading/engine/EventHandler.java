/*
 * Base for handlers whose execute method receives each Event.
 */
package com.brarizo.etop.mobile.trading.engine;

public abstract class EventHandler
{
	public abstract void execute(Event e);
}
