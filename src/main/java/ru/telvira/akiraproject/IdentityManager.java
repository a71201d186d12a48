/*
 * Loads the XML settings file once at construction and keeps its DOM in memory for every lookup
 * and edit. The GLOBAL element holds the application locale code, LOCALE elements map display
 * names to codes, and IDENTITY elements carry per-account connection settings; the one named
 * _default_ is kept aside as a template. getByName builds an LJIdentity from its element and
 * caches it by name, saveChangedIdentity copies a cached one back into the DOM, and only
 * saveToFile writes the DOM to disk.
 */
package ru.telvira.akiraproject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IdentityManager {

	/**
	 * Current application locale.
	 */
	public static Locale LOCALE = Locale.ENGLISH;
	
	protected Document document = null; 
	
	/**
	 * Identity names in document order without _default_; null when there is no IDENTITY element.
	 * getNames returns this very list, so names callers add to it count for hasName.
	 */
	protected ArrayList<String> nameList;
	
	/**
	 * The _default_ IDENTITY element that createIdentity clones; if several exist, the last one
	 * seen wins.
	 */
	protected Node blank;
	
	protected static final String documentPath = "res/settings.xml";

	/**
	 * Identities built by getByName, keyed by name; saveChangedIdentity only writes back names
	 * present here.
	 */
	protected HashMap<String,LJIdentity> identities;
	
	protected HashMap<String,String> localesList;

	public HashMap<String,String> getLocalesList() {
		return localesList;
	}

	
	/**
	 * Creates new IdentityManager.
	 */
	public IdentityManager() {
		
		// readConfig has to run first because each following step reads the document; LOCALE is
		// set here so it is in place before ResourceBundleHelper loads its bundle on first use.
		this.readConfig();
		LOCALE = this.parceLocale();
		
		nameList = this.populateNames();
		
		localesList = this.populateLocales();
		
		identities = new HashMap<String, LJIdentity>();
		
	}
	
	/**
	 * Sets default locale of aplication.
	 * Doesn't change anything if name is empty.
	 * @param name
	 */
	public void setLocale(String name) {
		if (!name.equals("")) {
			// Maps the display name through localesList and stores the code in GLOBAL; LOCALE
			// itself is not changed, and the file changes only on saveToFile.
			this.document.getElementsByTagName("GLOBAL").item(0).getAttributes().getNamedItem("locale").setNodeValue(this.localesList.get(name));
		}
	}
	
	/**
	 * Returns the locale code the GLOBAL element holds now, as setLocale writes it.
	 */
	public String getLocale() {
		return this.document.getElementsByTagName("GLOBAL").item(0).getAttributes().getNamedItem("locale").getNodeValue();
	}
	
	/** 
	 * Parces global application locale.
	 * @return
	 */
	private Locale parceLocale() {
		// The code is colon-separated language, country and variant, e.g. "ru:RU" gives new
		// Locale("ru", "RU").
		String lc[] = this.getLocale().split(":");
		
		if (lc.length == 2) {
			return new Locale(lc[0], lc[1]);
		}
		if (lc.length == 1) {
			return new Locale(lc[0]);
		}
		if (lc.length == 3) {
			return new Locale(lc[0], lc[1], lc[2]);
		}
		
		// Reached when the split yields no part or more than three, e.g. ":" or "a:b:c:d".
		return new Locale("en:US");
	}
	
	/**
	 * Checks if identity with <b>name</b> exists in opened identities.
	 * @param name
	 * @return
	 */
	public boolean hasName(String name) {
		// Consults the cached name list, not the document, so a template copy counts only once its
		// name is added to that list.
		return (this.nameList.contains(name));
	}
	
	/**
	 * Tries to find identity named by <b>name</b> 
	 * and retrieve its settings.
	 * @param name
	 * @param hpwd
	 * @return
	 */
	public LJIdentity getByName(String name, String hpwd) {
		// Scans every IDENTITY element, _default_ included, and takes the first whose name
		// attribute matches exactly.
		NodeList list = this.document.getElementsByTagName("IDENTITY");
		String pth,ap,srv,mpath;
		int prt;
		boolean lups;
		if (list.getLength()>0) {
			for (int i=0;i<list.getLength();i++) {
				NamedNodeMap nd = list.item(i).getAttributes();
				if (nd.getNamedItem("name").getNodeValue().equals(name)) {
					srv = nd.getNamedItem("server").getNodeValue();
					pth = nd.getNamedItem("path").getNodeValue();
					ap = nd.getNamedItem("api").getNodeValue();
					// The port attribute must be a decimal integer, otherwise the Integer
					// constructor throws NumberFormatException.
					prt = new Integer(nd.getNamedItem("port").getNodeValue());
					mpath = nd.getNamedItem("moodslist").getNodeValue();
					lups = nd.getNamedItem("showupics").getNodeValue().equals("1");
					// Each call builds a fresh identity and replaces any cached one, so unsaved
					// changes to the earlier object are no longer reachable by name.
					identities.put(name, new LJIdentity(name, srv, pth, ap, prt, hpwd,mpath,lups));
					return this.identities.get(name);
				}
			}
			return null;			
		} else {
			return null;
		}
	}
	
	public LJIdentity getIdentity(String name) {
		return this.identities.get(name);
	}
	
	public void freeIdentity(String name) {
		this.identities.remove(name);
	}
	
	/**
	 * Writes current identity settings to the loaded configuration document.
	 * @param name
	 */
	public boolean saveChangedIdentity(String name) {
		// Returns false when the name was never loaded by getByName or has no IDENTITY element; on
		// true only the DOM has changed, not the file.
		if (this.identities.containsKey(name)) {
			NodeList list = this.document.getElementsByTagName("IDENTITY");
			if (list.getLength()>0) {
				for (int i=0;i<list.getLength();i++) {
					NamedNodeMap nd = list.item(i).getAttributes();
					if (nd.getNamedItem("name").getNodeValue().equals(name)) {
						LJIdentity tmp = this.identities.get(name);
						nd.getNamedItem("server").setNodeValue(tmp.getServer());
						nd.getNamedItem("path").setNodeValue(tmp.getPath());
						nd.getNamedItem("api").setNodeValue(tmp.getApi());
						nd.getNamedItem("port").setNodeValue(tmp.getPort());
						nd.getNamedItem("moodslist").setNodeValue(tmp.get_moodpath());
						if (tmp.isLoadUpics()) {
							nd.getNamedItem("showupics").setNodeValue("1");
						} else {
							nd.getNamedItem("showupics").setNodeValue("0");
						}
						return true;
					}
				}
				return false;			
			} else {
				return false;
			}
		}
		return false;
	}
	
	public ArrayList<String> getNames() {
		return this.nameList;
	}
	
	public void Init() {
		
	}
	
	private void readConfig() {
		
		DocumentBuilderFactory factory =
        DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		
		try {
			// External general and parameter entities, XInclude and entity-reference expansion are
			// switched off before the builder is created.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			// On any failure, a missing file included, the trace is printed and document stays
			// null.
			document = builder.parse(documentPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ArrayList<String> populateNames() {
		ArrayList<String> ss = null;
		NodeList list = this.document.getElementsByTagName("IDENTITY");
		if (list.getLength()>0) {
			ss = new ArrayList<String>();
			for (int i=0;i<list.getLength();i++) {
				String nnm = list.item(i).getAttributes().getNamedItem("name").getNodeValue();
				// The template is remembered in blank and kept out of the name list.
				if (nnm.equals("_default_")) {
					this.blank = list.item(i);
					continue;
				}
				ss.add(nnm);
			}
			return ss;
		} else {
			return ss;
		}
		
	}
	
	private HashMap<String,String> populateLocales() {
		HashMap<String,String> hm = null;
		NodeList list = this.document.getElementsByTagName("LOCALE");
		if (list.getLength()>0) {
			hm = new HashMap<String, String>();
			for (int i=0;i<list.getLength();i++) {
				NamedNodeMap attribs = list.item(i).getAttributes();
				hm.put(attribs.getNamedItem("name").getNodeValue(),attribs.getNamedItem("locale").getNodeValue());
			}
			return hm;
		} else {
			return null;
		}
		
	}
	
	/**
	 * Requires a "_default_" template; the copy keeps all its settings except the name, goes at the
	 * end of the root element and is returned.
	 */
	public Node createIdentity(String string) {
		Node temp = this.blank.cloneNode(true);
		temp.getAttributes().getNamedItem("name").setTextContent(string);
		return this.document.getDocumentElement().appendChild(temp);
	}
	
	/**
	 * Overwrites the settings file as UTF-8; if opening it fails the error is printed and nothing
	 * is written.
	 */
	public void saveToFile() {
		File file = new File(documentPath);
		OutputStreamWriter writer = null;
		try {
			file.createNewFile();
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); 
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		 
		try {
			DOMSerializer serializer = new DOMSerializer();
			serializer.serialize(this.document,writer);
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
