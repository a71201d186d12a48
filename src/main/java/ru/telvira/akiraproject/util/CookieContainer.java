/*
 * Holds a mutable set of Cookie objects that WebRequestProperties hands to the request factory.
 */
package ru.telvira.akiraproject.util;

import java.util.HashSet;

public class CookieContainer
{
	
	HashSet<Cookie> container;
	
	public CookieContainer()
	{
		container = new HashSet<Cookie>();
	}
	
	public boolean empty()
	{
		return container.isEmpty();
	}
	
	public void Add(Cookie ck)
	{
		container.add(ck);
	}
	
	/**
	 * Replaces the set with the caller's own instance, so later changes to that set show here.
	 */
	public void put(HashSet<Cookie> ck)
	{
		container = ck;
	}

	public HashSet<Cookie> getCookies()
	{
		return container;
	}
}
