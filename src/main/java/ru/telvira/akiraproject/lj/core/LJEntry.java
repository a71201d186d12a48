/*
 * Holds the fields of one journal post as protocol parameter names and values, and turns them into
 * a URL-encoded form body. The constructors fill the map, and put can add or replace fields
 * afterwards. toString produces the output that LiveJournal.postEvent appends after its own
 * fields, so the body starts with a parameter and not with an ampersand.
 */
package ru.telvira.akiraproject.lj.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import ru.telvira.akiraproject.gui.ResourceBundleHelper;

/**
 * LJ post message representing class
 *
 */
public class LJEntry {

	private HashMap <String,String> _params=null;
	private Date _date;
	
	public LJEntry(String _event, String _subject){
		_params=new HashMap <String,String> ();
		_params.put("event", _event);
		_params.put("subject", _subject);
		_date = new Date();
	}
	
	/**
	 * Every string argument except post is dereferenced, so null throws a NullPointerException,
	 * while an empty string just leaves its field out.
	 */
	public LJEntry(String subj, String post, String moodid, String mood, String music, String journal, String security, String pickw, boolean comments, boolean backdate, int umask, boolean noemail, String screen, String taglist, Date dt) {
		_params=new HashMap <String,String> ();
		// The journal is sent as usejournal only when it differs from the localized default label,
		// so the default choice posts without naming a journal.
		if(! journal.equals(ResourceBundleHelper.getString("MainForm.selectDefault"))){			
			_params.put("usejournal", journal);
		}
		_params.put("event", post);
		if(subj.length()>0) 							_params.put("subject", subj);
		if(moodid.length()>0) 							_params.put("prop_current_moodid", moodid);
		// A security value other than private, friendsonly or usemask adds no security field at
		// all.
		if(security.length()>0){
			if(security.equals("private"))				_params.put("security", "private");
			else if(security.equals("friendsonly")){
														_params.put("security", "usemask");
														_params.put("allowmask", "1");
			}
			else if(security.equals("usemask")){
														_params.put("security", "usemask");
														_params.put("allowmask", umask+"");
			}
		}
		if(mood.length()>0) 							_params.put("prop_current_mood", mood);
		if(music.length()>0) 							_params.put("prop_current_music", music);
		if(pickw.length()>0)							_params.put("prop_picture_keyword", pickw);
		if(taglist.length()>0)							_params.put("prop_taglist", taglist);
		if(!comments)									_params.put("prop_opt_nocomments", "1");
		if(backdate)									_params.put("prop_opt_backdated", "1");
		if(noemail)										_params.put("prop_opt_noemail", "1");
		// A screen value of D sends no screening field.
		if(!screen.equals("D"))							_params.put("prop_opt_screening", screen);
		_date = dt;
	}
	
	public String toString(){
		String s="";
		if(_params!=null){
			Iterator<String> itor = _params.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
		    	String value = _params.get(key);
		    	try {
					// Pairs with an empty key or value are dropped, and each kept pair ends with
					// an ampersand that the year field below closes. Pair order follows the map's
					// iteration.
					if(!key.equals("") && !value.equals("")){
						s+=URLEncoder.encode(key, "UTF-8")+"="+URLEncoder.encode(value, "UTF-8")+"&";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    }
			// Formatting uses the default time zone, and only the month is zero-padded, so 09:07
			// on the 5th of March gives mon=03&day=5&hour=9&min=7.
			SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
			s+="year="+df.format(_date);
			df.applyPattern("MM"); 
			s+="&mon="+df.format(_date);
			df.applyPattern("d"); 
			s+="&day="+df.format(_date);
			df.applyPattern("H"); 
			s+="&hour="+df.format(_date);
			df.applyPattern("m"); 
			s+="&min="+df.format(_date);
		}
		return s;
	}
	
	public void put(String name, String value){
		// An empty name or value leaves the map unchanged; otherwise the new value replaces any
		// earlier one.
		if(!name.equals("")&&!value.equals("")){
			if(_params.containsKey(name)){
				_params.remove(name);
			}
			_params.put(name, value);
		}
	}
}
