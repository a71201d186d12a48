package ru.telvira.akiraproject;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a whole DOM document as XML.
 */
public class DOMSerializer {

	/**
	 * Writes the document to the writer and flushes it; the writer stays open.
	 */
	public void serialize(Document doc, Writer writer) throws IOException {
		try {
			// newTransformer() with no stylesheet is an identity copy, so the tree is written
			// unchanged.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
		} catch (TransformerException e) {
			// Transformer errors surface as IOException, with the original kept as the cause.
			throw new IOException(e);
		}
		// Flushed, never closed: the caller owns the writer.
		writer.flush();
	}
}
