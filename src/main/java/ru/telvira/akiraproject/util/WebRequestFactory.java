/*
 * Opens a POST connection to the properties' URL with a form-encoded content type and the given
 * Content-Length. It adds auth and cookie headers only when the cookie set is non-empty. An
 * IOException yields null.
 */
package ru.telvira.akiraproject.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;

public class WebRequestFactory
{
	public static HttpURLConnection Spawn(WebRequestProperties pr)
	{
		// Content-Length is sent as 0 on this path.
		return Spawn(pr, 0);
	}

	public static HttpURLConnection Spawn(WebRequestProperties pr, int datalength)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection)pr.get_url().openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+datalength);
			if (!pr.get_cookies().isEmpty())
			{
				conn.setRequestProperty("X-LJ-Auth", "cookie");
				Iterator<Cookie> itor = pr.get_cookies().iterator();
				while(itor.hasNext())
				{
					Cookie ck = itor.next();
					// setRequestProperty replaces any earlier Cookie value, so the header holds
					// only the last cookie the iterator returns.
					conn.setRequestProperty("Cookie", "ljsession=" + ck.getValue());
				}	
			}
			return conn;
		}catch(IOException e)
		{
			return null;
		}
	}
}
