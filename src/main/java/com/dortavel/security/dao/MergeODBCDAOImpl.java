/*
 * Gives a GeneralDAO its own JDBC-ODBC connection, configured by the specialConn element of
 * merge.xml. The connection settings are static and are loaded by the first constructor call while
 * holding the class lock. Every instance then opens a fresh connection using those settings.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.xmlparser.XmlUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class MergeODBCDAOImpl extends GeneralDAOImpl implements MergeODBCDAO
{
	private static final Logger logger = Logger.getLogger(MergeODBCDAOImpl.class);
	private static String conStr = null;
	private static String userName = null;
	private static String password = null;
	
	private static final String configFile = "merge.xml";
	

	public MergeODBCDAOImpl() throws Exception
	{
		if (logger.isDebugEnabled()) {
			logger.debug("MergeODBCDAOImpl() - start");
		}
		synchronized (MergeODBCDAOImpl.class) {
		if(conStr == null){
			String filepath = ResouceLoaction.getResource(configFile).getPath();
			Document document = XmlUtil.parseXMLToDoc(filepath);
			Element root = document.getRootElement();
			// Each specialConn element overwrites the previous one, so the last one wins; if there
			// is none, conStr stays null and the next instance reads the file again.
			for (Iterator iterator = root.elementIterator("specialConn"); iterator.hasNext();)
			{
				Element table = (Element) iterator.next();
				conStr = table.attributeValue("connectionStr");
				userName = table.attributeValue("username");
				password = table.attributeValue("password");
				// Only the connection string and the user name are logged.
				if (logger.isDebugEnabled()) {
					logger.debug("connectionStr="+conStr);
					logger.debug("username="+userName);
				}
			}
		}
		}
		
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		Connection conn = DriverManager.getConnection(conStr,userName,password);
		setConnection(conn);
		if (logger.isDebugEnabled()) {
			logger.debug("MergeODBCDAOImpl() - end");
		}
	}

}
