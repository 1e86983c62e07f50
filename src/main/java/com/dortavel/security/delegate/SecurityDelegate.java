/*
 * Base delegate for the security package. The constructor installs the DAO from SecurityDAOFactory
 * into the inherited dao field, which subclasses calling super() then use. getRecordIDS runs a
 * query through that DAO and collects column 1 of each row as a string.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 提供安全控制的Delegate类的基础类
 * 
 */
public class SecurityDelegate extends GeneralDelegate {

	public SecurityDelegate() {
		super();
		super.dao = SecurityDAOFactory.getSecurityDAO();
	}

	 /**
	  * 根据查询SQL语句，完成相关查询
	  * @param sql
	  * @return
	  * @throws GeneralFailureException
	   */
	 public Collection getRecordIDS(String sql)throws GeneralFailureException{
		Collection dataSet = new ArrayList();
		List list = this.dao.findRecords(sql);
		Row row = null;
		// i advances only after a successful read. A row lacking column 1 ends the loop with
		// NoSuchColumnException wrapped in GeneralFailureException.
		for(int i=0;i < list.size();){
			row = (Row)list.get(i);
			try {
				dataSet.add(row.getString(1));
				i++;
			} catch (NoSuchColumnException ex) {
				throw new GeneralFailureException(ex);
			}
		}
		
		return dataSet;
	}

}
