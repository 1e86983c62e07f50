/*
 * Gives the district table a GeneralDelegate backed by a SecGisDistrictDAO from BasicFactory,
 * which getDAO returns. create and delete(DataRecord) wrap the DAO call in startDaoTransaction,
 * commit, rollback on GeneralFailureException, and endDaoTransaction in finally. update,
 * delete(String) and the find methods call the DAO directly. getDistrictNameByID reuses
 * findRecordByID and turns a missing row into an empty string.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.SecGisDistrictDAO;
import com.dortavel.security.ext.SecurityExtApi;

import java.util.List;

/**
*
*
* * Database Table Remarks:
*   地理区域信息
*
*/
public class SecGisDistrictDelegate extends GeneralDelegate {
  private SecGisDistrictDAO dao=(SecGisDistrictDAO) BasicFactory.getImpl(SecGisDistrictDAO.class);
  public GeneralDAO getDAO() {
          return dao;
  }
  public Object create(DataRecord rec) throws GeneralFailureException {
          try {
                  this.dao.startDaoTransaction();
                  this.dao.create(rec);
                  this.dao.commitDaoTransaction();
          }
          catch (GeneralFailureException ex) {
                  this.dao.rollback();
                  throw ex;
          }
          finally {
                  this.dao.endDaoTransaction();
          }

          return rec;
  }


  /**
   * The key is read from DISTRICT_ID; the method returns 1 once commit succeeds, not the row count
   * from dao.delete.
   */
  public int delete(DataRecord rec) throws GeneralFailureException {
           String pkValue= rec.getString("DISTRICT_ID");
      try {
              this.dao.startDaoTransaction();
              this.dao.delete(pkValue);
              this.dao.commitDaoTransaction();
      }
      catch (GeneralFailureException ex) {
              this.dao.rollback();
              throw ex;
      }
      finally {
              this.dao.endDaoTransaction();
      }
      return 1;
  }
  public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
          return this.dao.getHtmlList(rec);
  }
  //Return updated rows count
  public int delete(String pkValue) throws GeneralFailureException {
          return this.dao.delete(pkValue);
  }
  public int update(DataRecord rec) throws GeneralFailureException {
          return this.dao.update(rec);
  }
  //Return record object(DataRecord)
  public Object findRecordByID(String pkValue) throws GeneralFailureException {
          return this.dao.findRecordByID(pkValue);
  }

  //Return record list(DataRecord)
  public List findRecords(String sql) throws GeneralFailureException {
          return this.dao.findRecords(sql);
  }


	//find all
  public List findRecords() throws GeneralFailureException {
          // The SQL is built from the DAO's own table name, so every row of that table is
          // returned.
          return this.dao.findRecords("select * from "+this.dao.getTableName());
  }

  /**
   * 根据地理区域的ID获取它的名称
   * @param pkValue 地理区域ID
   * @return 区域名称，找不到时为空串
   * @throws GeneralFailureException
   */
  public String getDistrictNameByID(String pkValue) throws GeneralFailureException {
          // The result of findRecordByID is cast to Row, so the DAO has to return a Row or null
          // here.
          Row row=(Row)findRecordByID(pkValue);
          if(row!=null)
        	  return row.getString("DISTRICT_NAME");
          return "";
  }

  /**
   * A manual check that fetches all districts, then replaces the list with the districts for one
   * fixed layer id and prints it; a GeneralFailureException is only printed.
   */
  public static void main(String[] args){
	  try {
			List l=SecurityExtApi.getAllDistricts();
			l=SecurityExtApi.getLayerDistricts("13");
			System.out.println("l=="+l);
		} catch (GeneralFailureException e) {
			e.printStackTrace();
		}
  }

}
