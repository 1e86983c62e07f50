/*
 * Static dom4j helpers that parse XML from a File, URL or URI string, each through one reader with
 * external entities and external DTD loading switched off. Parsed trees are searched in two ways:
 * by walking two levels of child elements for a child whose name and text both match, or by XPath.
 * Matched elements are flattened into maps from child name to child text, and serializeToXML
 * writes a document back out pretty-printed in GBK. No state is kept between calls.
 */
package com.dortavel.security;

import com.dortavel.commons.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML解析与序列化工具类
 */
public class XML {
	public XML() {
	}

	// 创建不加载外部实体和外部DTD的解析器
	private static SAXReader createReader() throws Exception {
		// Turning off external general and parameter entities and external DTD loading keeps a
		// DOCTYPE from pulling in outside content during parsing; if the underlying parser does
		// not recognise a feature, setFeature throws, and every parse method fails.
		SAXReader xmlReader = new SAXReader();
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return xmlReader;
	}

	public static Document parseXMLToDoc(File aFile) throws Exception {
		SAXReader xmlReader = createReader();
		return xmlReader.read(aFile);
	}

	public static Document parseXMLToDoc(URL url) throws Exception {
		SAXReader xmlReader = createReader();
		return xmlReader.read(url);
	}

	/**
	 * SAXReader.read(String) treats the string as a URI, not a file path; the String overloads of
	 * getNodeListValues and getNodeValue instead wrap it in a File.
	 */
	public static Document parseXMLToDoc(String uri) throws Exception {
		SAXReader xmlReader = createReader();
		return xmlReader.read(uri);
	}

	public static List getNodeListValues(Element root, String tagName,
			String tagValue) {
		List rootChildren = root.elements();
		return getNodeListValues(rootChildren, tagName, tagValue);
	}

	/**
	 * Each top-level child is a record, and a record is added once, as its child map, when any
	 * direct child named tagName has text exactly tagValue; with
	 * <r><item><id>7</id><name>a</name></item></r>, "id" and "7" give [{id=7, name=a}]. Text is
	 * not trimmed, so surrounding whitespace prevents a match.
	 */
	public static List getNodeListValues(List rootChildren, String tagName,
			String tagValue) {

		List list = new ArrayList();
		for (int i = 0; i < rootChildren.size(); i++) {
			Element rootChild = (Element) rootChildren.get(i);
			List rootChildren2 = rootChild.elements();
			for (int j = 0; j < rootChildren2.size(); j++) {
				Element rootChild2 = (Element) rootChildren2.get(j);
				if (tagName.equals(rootChild2.getName())) {
					if (tagValue.equals(rootChild2.getText())) {
						list.add(converElementToMap(rootChild));
						break;
					}
				}
			}
		}
		LogUtil.info("getNodeListValues ok!");
		return list;
	}

	public static List getNodeListValues(URL url, String tagName, String tagValue)
			throws Exception {

		LogUtil.info("解析xml文件...");
		Document doc = parseXMLToDoc(url);
		Element root = doc.getRootElement();
		return getNodeListValues(root, tagName, tagValue);
	}

	public static List getNodeListValues(String uri, String tagName,
			String tagValue) throws Exception {

		LogUtil.info("解析xml文件...");
		Document doc = parseXMLToDoc(new File(uri));
		Element root = doc.getRootElement();
		return getNodeListValues(root, tagName, tagValue);
	}

	/**
	 * Returns the text of the first direct child named tagName, or "" when there is none, so an
	 * absent child and an empty child look the same.
	 */
	public static String getNodeValue(Element e, String tagName) {
		String tagValue = "";
		List eChildren = e.elements();
		for (int j = 0; j < eChildren.size(); j++) {
			Element eChild = (Element) eChildren.get(j);
			if (tagName.equals(eChild.getName())) {
				return eChild.getText();
			}
		}
		return tagValue;
	}

	public static String getNodeValue(String uri, String tagName) throws Exception {
		LogUtil.info("解析xml文件...");
		Document doc = parseXMLToDoc(new File(uri));
		Element root = doc.getRootElement();
		return getNodeValue(root, tagName);
	}

	/**
	 * A later child with a repeated name overwrites the earlier one, and a child's own nested
	 * elements are not walked.
	 */
	public static Map converElementToMap(Element e) {
		Map map = new HashMap();
		List list = e.elements();
		for (int i = 0; i < list.size(); i++) {
			Element eChild = (Element) list.get(i);
			map.put(eChild.getName(), eChild.getText());
		}
		return map;
	}

	/**
	 * Keeps the children's texts in document order, duplicates included.
	 */
	public static List converElementToList(Element e) {
		List ret = new ArrayList();
		List list = e.elements();
		for (int i = 0; i < list.size(); i++) {
			Element eChild = (Element) list.get(i);
			ret.add(eChild.getText());
		}
		return ret;
	}

	/**
	 * The same two-level match as getNodeListValues, but returns the first matching record element
	 * itself, or null.
	 */
	public static Element getElement(Element root, String tagName,
			String tagValue) {

		List rootChildren = root.elements();
		for (int i = 0; i < rootChildren.size(); i++) {
			Element rootChild = (Element) rootChildren.get(i);
			List rootChildren2 = rootChild.elements();
			for (int j = 0; j < rootChildren2.size(); j++) {
				Element rootChild2 = (Element) rootChildren2.get(j);
				if (tagName.equals(rootChild2.getName())) {
					if (tagValue.equals(rootChild2.getText()))
						return rootChild;
				}
			}
		}
		return null;
	}

	/**
	 * Overwrites any file at uri; the stream is closed in finally even when writing fails.
	 */
	public static void serializeToXML(Document doc, String uri) throws Exception {
		OutputStream os = new FileOutputStream(new File(uri));
		try {
			OutputFormat outformat = OutputFormat.createPrettyPrint();
			outformat.setEncoding("GBK");
			XMLWriter writer = new XMLWriter(os, outformat);
			writer.write(doc);
			writer.flush();
			writer.close();
		} finally {
			os.close();
		}
	}

	/**
	 * 利用xpath取得节点值(返回list).
	 * 
	 * @param doc
	 *            document对象
	 * @param xPath
	 *            xpath路径
	 * @param tagValue
	 *            取值的值
	 * @return 返回list
	 */
	public static List getNodeValuesByXpath(Document doc, String xPath,
			String tagValue) throws Exception {
		// For each node the XPath selects whose text equals tagValue, the parent's child map is
		// added, so "//item/id" with "7" returns the whole item; selected nodes must be elements,
		// or the cast throws ClassCastException.
		Element element;
		Element pe;
		List retList = new ArrayList();

		List list = getNodeListByXpath(doc, xPath);
		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			element = (Element) iter.next();
			if (tagValue.equals(element.getText())) {
				pe = element.getParent();
				retList.add(converElementToMap(pe));
			}
		}

		return retList;
	}

	/**
	 * 利用xpath取得节点值(返回list).
	 * 
	 * @param doc
	 *            document对象
	 * @param xPath
	 *            xpath路径
	 * @return 返回list
	 */
	public static List getNodeValuesByXpath(Document doc, String xPath)
			throws Exception {
		Element element;
		List retList = new ArrayList();

		// Each selected node is itself flattened, so the XPath should point at the record
		// elements, not at their fields.
		List list = getNodeListByXpath(doc, xPath);
		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			element = (Element) iter.next();
			retList.add(converElementToMap(element));
		}

		return retList;
	}

	/**
	 * 利用xpath取得节点值(返回list).
	 * 
	 * @param url
	 *            xml的路径地址
	 * @param xPath
	 *            xpath路径
	 * @param tagValue
	 *            取值的值
	 * @return 返回list
	 */
	public static List getNodeValuesByXpath(String url, String xPath, String tagValue)
			throws Exception {

		Document doc = parseXMLToDoc(url);
		return getNodeValuesByXpath(doc, xPath, tagValue);
	}

	/**
	 * 利用xpath取得节点值(返回list).
	 * 
	 * @param url
	 *            xml的路径地址
	 * @param xPath
	 *            xpath路径
	 * @return 返回list
	 */
	public static List getNodeValuesByXpath(String url, String xPath)
			throws Exception {

		Document doc = parseXMLToDoc(url);
		return getNodeValuesByXpath(doc, xPath);
	}

	/**
	 * 利用xpath取得节点list对象.
	 * 
	 * @param doc
	 *            document对象
	 * @param xPath
	 *            xpath路径
	 * @return 返回list
	 */
	public static List getNodeListByXpath(Document doc, String xPath) throws Exception {
		// Compiles the expression on every call and returns the matching nodes in document order.
		XPath xpathSelector = DocumentHelper.createXPath(xPath);

		return xpathSelector.selectNodes(doc);
	}

}
