package com.talravan.ksjoke.Interface;

/**
 * Receives the result of a service or event. arg1 is a code that tells the results apart.
 */
public interface INotifyDataSetChanged {
	public void NotifyDataSetChanged(int arg1, Object value);
}
