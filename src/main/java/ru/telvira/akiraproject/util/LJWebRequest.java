/*
 * Sends a UTF-8 form body as an HTTP POST over a connection from WebRequestFactory and parses the
 * reply into a map. The reply is read as lines that alternate URL-encoded keys and values. A
 * non-200 status or any exception yields null.
 */
package ru.telvira.akiraproject.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

public class LJWebRequest
{
	
	public static HashMap<String, String> generateResponse(String response)
	{
		try
		{
			if (response == null || response.equals("")) return null;
			HashMap<String, String> hm = new HashMap<String, String>();

			// response lines alternate: key, value
			String[] rsp = response.split("\n");
			// Lines are taken two at a time, and an odd trailing line is dropped: lines a, 1, b,
			// 2, c give {a=1, b=2}.
			for (int t = 0; t < (rsp.length / 2); t++)
			{
				String id = URLDecoder.decode(rsp[t * 2], "UTF-8");
				String value = URLDecoder.decode(rsp[t * 2 + 1], "UTF-8");
				hm.put(id, value);
			}
			return hm;
		} catch (Exception e)
		{
			return null;
		}
	}

	public static HashMap<String, String> doRequest(String body, WebRequestProperties pr)
	{
		try
		{
			// Content-Length must count UTF-8 bytes, not chars, so the body is encoded before its
			// length is taken.
			HttpURLConnection cn = WebRequestFactory.Spawn(pr, body.getBytes("UTF-8").length);
			
			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(cn.getOutputStream(), "UTF8"));
			wr.write(body);
			wr.flush();

			int respCode = cn.getResponseCode();
			if(respCode == HttpURLConnection.HTTP_OK)
			{
				BufferedReader rd = new BufferedReader(new InputStreamReader(cn.getInputStream(), "UTF8"));
				String line;
				String result = "";
				while ((line = rd.readLine()) != null)
				{
					// The newline that readLine strips is added back so generateResponse can split
					// on it again.
					result += line + "\n";
				}
				return generateResponse(result);
			}
			else
			{
				return null;
			}
		} catch (Exception e)
		{
			System.out.println("Cannot resolve hostname:"+e.getMessage());
			return null;
		}
	}
}
