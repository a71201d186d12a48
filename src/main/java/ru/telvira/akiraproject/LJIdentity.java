package ru.telvira.akiraproject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.LinkedList;

import ru.telvira.akiraproject.lj.core.LiveJournal;

/**
 * Class for work with LJ account.
 *
 */
public class LJIdentity {

	/** 
	 * Port number to connect.
	 */
	protected int port;
	
	/** 
	 * User's name in configuration file.
	 */
	protected String uname;

	/** 
	 * Connection server, e.g. www.livejournal.com
	 */
	protected String server;

	/** 
	 * API path.
	 */
	protected String api;

	/**
	 * User's MD5 hashed password.
	 */
	protected String hpwd;
	
	/**
	 * Path leading to the moods list file.
	 * Used for displaying moods.
	 */
	protected String moodspath;
	
	/** 
	 * Connection path, e.g. "/", "/blogs/"
	 */
	protected String path;
	
	/**
	 * Whether load and show user userpics
	 */
	protected boolean loadUpics = false;
	
	/** 
	 * Sorted mood names loaded from the moods list file.
	 */
	protected LinkedList<String> moods;
	
	protected LiveJournal lj;

	public void setLoadUpics(boolean loadUpics) {
		this.loadUpics = loadUpics;
	}
	public String getApi() {
		return api;
	}

	/**
	 * The moods file is read here, so a missing or unreadable file leaves moods null instead of
	 * failing construction.
	 */
	public LJIdentity(String uname, String server, String path, String api, int port,String hpwd, String mds, boolean loadupics) {
		super();
		this.uname = uname;
		this.server = server;
		this.path = path;
		this.api = api;
		this.port = port;
		this.hpwd = hpwd;
		this.moodspath = mds;
		this.loadUpics = loadupics;
		this.moods = this.parceMoods(this.moodspath);
	}
	
	/**
	 * Must be called before getLiveJournal, which otherwise returns null.
	 */
	public void constructLJ() {
		this.lj = new LiveJournal(this.server, this.path, this.port, this.uname, this.hpwd);
	}
	
	public LiveJournal getLiveJournal() {
		return this.lj;
	}

	public boolean isLoadUpics() {
		return loadUpics;
	}
	
	protected LinkedList<String> parceMoods(String path) {
		try {
			LinkedList <String> md = new LinkedList<String>();
			File fl = new File(path);
			BufferedReader br = new BufferedReader(new FileReader(fl));
			String line = null;
			try {
				while ((line=br.readLine())!=null) {
					// Each line is split on "-" and its second part kept, so a line without "-" throws
					// and the whole list comes back null.
					String[] res = line.split("-");
					md.add(res[1]);
				}
			} finally {
				br.close();
			}
			Collections.sort(md);
			return md;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public LinkedList<String> getMoods() {
		return this.moods;
	}
	
	public String get_username() {
		return this.uname;
	}
	
	public String get_moodpath() {
		return this.moodspath;
	}
	/**
	 * Returned as text because it is written straight into the settings document.
	 */
	public String getPort() {
		return String.valueOf(this.port);
	}


	public String getPath() {
		return path;
	}


	public String getServer() {
		return server;
	}
	
}
