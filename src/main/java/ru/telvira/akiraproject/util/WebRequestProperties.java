/*
 * Keeps the server, port and cookie container for requests and builds their HTTPS URL once, in the
 * constructor.
 */
package ru.telvira.akiraproject.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

public class WebRequestProperties
{
	String _server;
	int	 _port;
	CookieContainer _cookies;
	URL _url;

	public int get_port()
	{
		return _port;
	}

	public HashSet<Cookie> get_cookies()
	{
		return _cookies.getCookies();
	}

	public String get_server()
	{
		return _server;
	}
	
	public URL get_url()
	{
		return _url;
	}
	
	public WebRequestProperties(String serv, int prt, CookieContainer cc)
	{
		_cookies = cc;
		_server  = serv;
		_port	 = prt;
		try
		{
			// serv is the host followed by the path; the port goes in between.
			URL url = new URL("https://" + serv);
			_url = new URL(url.getProtocol(), url.getHost(), prt, url.getFile());
		}catch(MalformedURLException e)
		{
			_url = null;
		}
	}
	
}
