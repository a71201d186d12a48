package ru.telvira.akiraproject.util;

/**
 * One cookie kept in a CookieContainer; WebRequestFactory sends its value.
 */
public class Cookie
{
	String _name;
	String _value;
	String _path;
	String _domain;

	public Cookie(String name, String value, String path, String domain)
	{
		_name   = name;
		_value  = value;
		_path   = path;
		_domain = domain;
	}

	/**
	 * Only the value has a getter; name, path and domain are package-private.
	 */
	public String getValue()
	{
		return _value;
	}
}
