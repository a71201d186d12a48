/*
 * Talks to a LiveJournal flat-protocol endpoint. login first runs sessionGenerate, which fetches a
 * challenge, answers it with an MD5 digest and stores the returned ljsession cookie in _cookies.
 * It then sends a cookie-authenticated login request and parses communities, userpics, the full
 * name and the server message from the reply. postEvent reuses the same cookie container, so it
 * depends on a prior successful login. Every outcome text ends up in _statusMessage for the caller
 * to show.
 */
package ru.telvira.akiraproject.lj.core;

import fi.iki.santtu.md5.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Pattern;

import ru.telvira.akiraproject.util.Cookie;
import ru.telvira.akiraproject.util.CookieContainer;
import ru.telvira.akiraproject.util.LJWebRequest;
import ru.telvira.akiraproject.util.WebRequestProperties;

/**
 * LiveJournal communication engine
 *
 */
public class LiveJournal {
	
	private String _username;
	private String _hpassword;
	private String _server;
	private String _fullname;
	private String _loginmessage;
	private String _statusMessage;
	
	private String _path;
	
	public String get_path() {
		return _path;
	}
	public String get_statusMessage() {
		return _statusMessage;
	}

	private static final String _ver = "J2SE-akira-project/0.1";	//client version
	private static final String _pver = "1";						//protocol version
	private static final String _noreply = "No reply from server.\nCheck your connection settings.";	//status when a request gets no reply
	private CookieContainer _cookies;
	
	int _port;
	
	int _access_count;
	
	/**
	 * Only a login reply with success OK sets this to true, and every failed login resets it to
	 * false.
	 */
	private boolean _connected=false;
	
	private HashSet <String> _communities;
	private HashSet <String> _friendgroups;
	private HashMap <String,String> _upics;
	
	private LinkedList <String> _moodlist;
	
	public LiveJournal() {
		super();
		_server = "www.livejournal.com";
		_path = "/interface/flat";
		_port = 443;
		_username = "";
		_hpassword = "";
		_cookies = new CookieContainer();
	}

	public LiveJournal(String srv, String path, int prt, String user, String hpass) {
		super();
		_server = srv;
		_path = path;
		_port = prt;
		_username = user;
		_hpassword = hpass;
		_cookies = new CookieContainer();
	}
	
	public String get_hpassword() {
		return _hpassword;
	}
	public String get_server() {
		return _server;
	}
	public String get_username() {
		return _username;
	}
	public int get_port() {
		return _port;
	}
	public void set_hpassword(String _hpassword) {
		this._hpassword = _hpassword;
	}
	public void set_server(String _server) {
		this._server = _server;
	}
	public void set_username(String _username) {
		this._username = _username;
	}
	public void set_port(int _port) {
		this._port = _port;
	}
	public String getFullName() {
		return _fullname;
	}
	public LinkedList <String> getMoods(){
		return _moodlist;
	}
	public HashSet <String> getGroups(){
		return _friendgroups;
	}
	
	/**
	 * Returns the challenge, or null when there is no reply, the status is not OK or the request
	 * throws; all of these cases end in the catch.
	 */
	private String getChallenge() {
		try {
			WebRequestProperties prp = new WebRequestProperties(_server+_path, _port, _cookies);
			String body = "mode=getchallenge";
			HashMap <String, String> hm = LJWebRequest.doRequest(body, prp);
			if((hm != null) && getOperationStatus(hm).equals("OK")){
				return (hm.get("challenge")).toString();
			}else{
				throw new Exception("no challenge returned");
			}
		} catch (Exception e) {
			System.out.println("NoChallenge. Exiting...");
			return null;
		}
	}

	/**
	 * Return codes are 0 for a new session cookie, 1 for an existing cookie reused, 2 for no
	 * challenge, 3 for no session (the server's errmsg, if any, goes to _statusMessage) and 4 for
	 * an exception. Only 0 and 1 let login continue.
	 */
	private int sessionGenerate (){
		try {
			// Any cookie already held counts as a live session, so a later login skips the
			// challenge and reuses that cookie.
			if (!_cookies.empty()){
				return 1;
			}
			WebRequestProperties prp = new WebRequestProperties(_server+_path, _port, _cookies);
			String chl = getChallenge();
			if(chl!=null){
				// The response is the hex MD5 of the challenge followed by the stored _hpassword.
				String reply = new MD5(chl+_hpassword).asHex();
				String body = "mode=sessiongenerate&";
				body+="user="+URLEncoder.encode(_username, "UTF-8")+"&";
				body+="auth_method=challenge&";
				body+="auth_challenge="+chl+"&";
				body+="auth_response="+reply;
				HashMap <String, String> hm = LJWebRequest.doRequest(body, prp);
				if (hm != null && getOperationStatus(hm).equals("OK") && hm.get("ljsession") != null) {
					// The cookie is scoped to the request URL's host, so later requests through
					// _cookies carry it.
					Cookie cu = new Cookie("ljsession",hm.get("ljsession"),"/",prp.get_url().getHost());
					_cookies.Add(cu);
				} else {
					_statusMessage = (hm == null) ? null : hm.get("errmsg");
					return 3; //no session
				}
			}else{
				return 2; //challenge return error
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 4; //another exception
		}
	}

	private HashSet<String> parceCommunities(HashMap<String, String> reply){
		if(reply.containsKey("access_count")){
			HashSet <String> set = new HashSet <String> ();
			Iterator <String> iter = reply.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// The pattern matches access_ followed only by digits, so access_count itself is
				// skipped. For example, access_count=2, access_1=a and access_2=b yield {a, b}.
				if(Pattern.matches("access_\\d*", key)){
					set.add(reply.get(key));
				}
			}
			System.out.println(set.toString());
			return set;
		}else{
			return null;
		}
	}
	
	private HashMap<String, String> parceUpics(HashMap<String, String> reply){
		if(reply.containsKey("pickw_count")){
			HashMap <String, String> upics = new HashMap <String, String>();
			// With pickw_count=2 the map gets pickw_1 to pickwurl_1 and pickw_2 to pickwurl_2. A
			// count that is not a number throws NumberFormatException, which login's catch reports
			// as an UnexpectedException status.
			Integer upiccount = new Integer(reply.get("pickw_count"));
			for(int i=1;i<=upiccount;i++){
				upics.put(reply.get("pickw_"+i),reply.get("pickwurl_"+i));
			}
			System.out.println(upics.toString());
			return upics;
		}else{
			return null;
		}
	}
	
	public boolean isConnected(){
		return _connected;
	}
	/**
	 * Returns null when the reply has no success key, so a caller that calls equals on the result
	 * throws.
	 */
	private String getOperationStatus(HashMap<String, String> reply){
		return reply.get("success");
	}
	public HashSet<String> getJournals() {
		return _communities;
	}
	public HashMap<String, String> getUpics() {
		return _upics;
	}
	public String login(){
		try {
			int i = sessionGenerate();
			// Codes 2, 3 and 4 skip the login request entirely.
			if (i==0 || i==1){
				String data="";
				data+=URLEncoder.encode("mode", "UTF-8")+"="+URLEncoder.encode("login", "UTF-8");
				data+="&"+URLEncoder.encode("user", "UTF-8")+"="+URLEncoder.encode(_username, "UTF-8");	//login
				// Cookie authentication depends on the ljsession cookie in _cookies, which is why
				// sessionGenerate must run first.
				data+="&"+URLEncoder.encode("auth_method", "UTF-8")+"="+URLEncoder.encode("cookie", "UTF-8");		//login method
				data+="&"+"clientversion="+_ver;
				data+="&ver="+_pver;
				// These flags ask for picture keywords and their URLs, which parceUpics reads from
				// the reply.
				data+="&getpickws=1&getpickwurls=1";
				WebRequestProperties ljprops = new WebRequestProperties(_server+_path,_port,_cookies);
				HashMap <String,String> mhm = LJWebRequest.doRequest(data,ljprops);
				if(mhm!=null){
					if(getOperationStatus(mhm).equals("OK")){
						_connected = true;
						_communities = parceCommunities(mhm);
						_upics = parceUpics(mhm);
						_fullname = mhm.get("name");
						_loginmessage = mhm.get("message");
						_statusMessage = _loginmessage;
					} else { //not OK status
						_connected = false;
						_statusMessage = mhm.get("errmsg");
					}
				} else { //no reply
					_connected = false;
					_statusMessage = _noreply;
				}
			} else { //session could not be generated
				_connected = false;
				// The server's error text from a refused session is kept, and every other session
				// failure gets the generic connection message.
				if (i!=3 || _statusMessage==null) _statusMessage = "Cant' get challenge from server.\nCheck your connection settings.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			_connected = false;
			_statusMessage = "UnexpectedException: "+e.getMessage();
		}
		return _statusMessage;
	}
		
	/**
	 * This relies on the session cookie set by login. A null reply from doRequest gives false; a
	 * reply without a success key ends in a NullPointerException.
	 */
	public boolean postEvent(LJEntry entry) {
		String data = "";
		try {
			data+=URLEncoder.encode("mode", "UTF-8")+"="+URLEncoder.encode("postevent", "UTF-8")+"&"+URLEncoder.encode("auth_method", "UTF-8")+"="+URLEncoder.encode("cookie", "UTF-8")+"&"+URLEncoder.encode("user", "UTF-8")+"="+URLEncoder.encode(_username, "UTF-8")+"&ver="+_pver;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The entry string begins with a parameter, so one ampersand joins it to the header
		// fields.
		data+="&"+entry.toString();
		WebRequestProperties ljprops = new WebRequestProperties(_server+_path,_port,_cookies);
		HashMap <String,String> mhm = LJWebRequest.doRequest(data,ljprops);
		if(mhm!=null && getOperationStatus(mhm).equals("OK")){
			_statusMessage="posted";
			return true;
		} else {
			_statusMessage = (mhm == null) ? _noreply : mhm.get("errmsg");
			return false;
		}
	}
	
}
