/*
 * Gives the layer-district relation table a GeneralDelegate backed by a SecGislayerDistRoleDAO
 * obtained from BasicFactory. create and delete(DataRecord) each run inside a DAO transaction that
 * is started, committed, rolled back on GeneralFailureException and always ended in finally. The
 * remaining methods forward straight to the DAO with no transaction handling here.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.SecGislayerDistRoleDAO;

import java.util.List;

/**
*
* * Database Table Remarks:
*   图层地区对应关系
*
*/
public class SecGislayerDistRoleDelegate extends GeneralDelegate {
  private SecGislayerDistRoleDAO dao=(SecGislayerDistRoleDAO) BasicFactory.getImpl(SecGislayerDistRoleDAO.class);
  public GeneralDAO getDAO() {
          return dao;
  }
  /**
   * Returns the same record that was passed in once the DAO has written it; on failure, the
   * original exception is rethrown after rollback.
   */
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


  public int delete(DataRecord rec) throws GeneralFailureException {
           // The key comes from GDR_ID, and success always returns 1, whatever row count
           // dao.delete reports.
           String pkValue= rec.getString("GDR_ID");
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
          // Unlike delete(DataRecord), this returns the DAO's own row count and opens no
          // transaction here.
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

 

}
