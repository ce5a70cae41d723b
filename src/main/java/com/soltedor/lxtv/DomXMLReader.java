/*
 * Parses an XML response stream into a RegisterByMobile. It walks exactly three levels below the
 * document root and copies the fields it knows by element name. Any parse error, or a non-numeric
 * is_success that throws NumberFormatException, is printed and ends the walk. The object, possibly
 * only partly filled, is returned in both the success and the error path.
 */
package com.soltedor.lxtv;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomXMLReader {
	public static RegisterByMobile readXML(InputStream inStream) {
		RegisterByMobile person = new RegisterByMobile();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不展开实体引用
		factory.setExpandEntityReferences(false);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// parse reads the whole stream; malformed XML throws and lands in the catch below.
			Document dom = builder.parse(inStream);
			Element root = dom.getDocumentElement();
			Log.v("test", root.getNodeName());
			NodeList items = root.getChildNodes();
			// Every child is descended into, including whitespace text nodes, whose empty child
			// lists simply end the inner loops.
			for (int i = 0; i < items.getLength(); i++) {
				Node soapBody = items.item(i);
				Log.v("test", soapBody.getNodeName());
				NodeList node = soapBody.getChildNodes();
				for (int j = 0; j < node.getLength(); j++) {
					Node registerByMobile = node.item(j);
					Log.v("test", registerByMobile.getNodeName());
					NodeList res = registerByMobile.getChildNodes();
					for (int k = 0; k < res.getLength(); k++) {
						// Any child element not listed below overwrites reason, so reason holds the
						// text of the last such element. Text nodes between them are skipped.
						if ("is_success".equals(res.item(k).getNodeName()))
							person.setSuccess(Integer.parseInt(res.item(k)
									.getTextContent()));
						else if ("uid".equals(res.item(k).getNodeName()))
							person.setUid(res.item(k).getTextContent());
						else if ("uname".equals(res.item(k).getNodeName()))
							person.setUname(res.item(k).getTextContent());
						else if ("udate".equals(res.item(k).getNodeName()))
							person.setUdate(res.item(k).getTextContent());
						else if ("verification".equals(res.item(k).getNodeName()))
							person.setVerification(res.item(k).getTextContent());
						else if ("uphoto".equals(res.item(k).getNodeName()))
							person.setPhoto(res.item(k).getTextContent());
						else if (res.item(k).getNodeType() == Node.ELEMENT_NODE) {
							Log.v("Reason", res.item(k).getTextContent());
							person.setReason(res.item(k).getTextContent());
						}
					}
				}
			}
			// Closes the stream it was given, so the caller cannot read it again; an exception
			// skips this close.
			inStream.close();
			return person;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return person;
	}
}
