package com.zalravik.SpinEngine;

/**
 * Walks the children of a window (TWindow.ForEachChild), handing each to OnProcess with Caller.
 */
public class CSEWindowSpider
{
	public Object Caller = null;
	public SECore.CSEWindowEvent OnProcess = null;
}
