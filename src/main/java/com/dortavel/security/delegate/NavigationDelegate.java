/*
 * Runs navigation writes as transactions on one NavigationDAO and passes the two tree-rendering
 * reads straight to it. create and update write the navigation row first, then let a NavPermDAO
 * that has been handed the same navigation DAO build the permission and resource links. delete
 * removes the link rows by nav_id before it removes the navigation row. Every write keeps the
 * order startTransaction, the steps, commitTransaction, rollback on GeneralFailureException, and
 * endTransaction in finally.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.dao.NavPermDAO;
import com.dortavel.security.dao.NavigationDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

/**
 *<p>Description: 导航数据层代理类</p>
 */
public class NavigationDelegate extends SecurityDelegate {
    /** 导航DAO */
    private NavigationDAO navigationDAO = SecurityDAOFactory.getNavigationDAO();
    /**
     * Field initializers run before the constructor body, so navigationDAO is already set when it
     * is copied into the inherited dao field.
     */
    public NavigationDelegate() {
        super.dao = this.navigationDAO;
    }

    /**
     * Turns an id string into a numeric SQL literal for a where clause: null gives the word null,
     * and other text is trimmed, parsed by BigDecimal and printed without an exponent, so " 007 "
     * becomes 7 and 1E+3 becomes 1000; text BigDecimal rejects, such as abc, raises
     * GeneralFailureException carrying that value.
     */
    private static String toNumericLiteral(String value) throws GeneralFailureException {
        if(value == null) {
            return "null";
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch(NumberFormatException ex) {
            throw new GeneralFailureException("无效的编号：" + value, ex);
        }
    }

    /**
     * 创建并同时创建权限与资源信息
     * @param rec 用户数据记录
     * @return Object 创建好的 DataRecord
     * @throws GeneralFailureException
     */
    public Object create(DataRecord rec) throws GeneralFailureException{
        NavPermDAO navPermDAO = SecurityDAOFactory.getNavPermDAO();
        try {
            navigationDAO.startTransaction();
            //1.创建导航信息
            navigationDAO.create(rec);
            //2.创建权限与资源信息
            navPermDAO.setDAO(navigationDAO);
            // createMore runs against the DAO that holds the open transaction, and commit is
            // reached only if both the navigation insert and the link creation return normally.
            navPermDAO.createMore(rec);
            //3.提交事务
            navigationDAO.commitTransaction();
        }
        catch(GeneralFailureException ex) {
             // Only GeneralFailureException causes rollback; endTransaction runs in every case,
             // and a SQLException from it is rethrown as a GeneralFailureException that replaces
             // any exception already on its way out.
             navigationDAO.rollback();
             throw ex;
        }
        finally {
            try {
                navigationDAO.endTransaction();
            }
            catch(SQLException ex1) {
                throw new GeneralFailureException("关闭事务失败！",ex1);
            }
        }
        return rec;
    }

    /**
     *删除导航并同时删除其对应的权限与资源信息
     * @param pkValue 导航ID
     * @return int 影响记录数>0代表成功
     * @throws GeneralFailureException
     */
    public int delete(String pkValue) throws GeneralFailureException {
        NavPermDAO navPermDAO = SecurityDAOFactory.getNavPermDAO();
        int ret = 0;
        try {
            // The link rows are deleted first and the navigation row second, and both deletes come
            // before the single commit.
            navigationDAO.startTransaction();

            //1、删除对应的权限与资源关联数据
            navigationDAO.delete(navPermDAO.getTableName(),"nav_id=" + toNumericLiteral(pkValue));
            //2、删除导航信息
            ret = navigationDAO.delete(pkValue);
            //3、提交事务
            navigationDAO.commitTransaction();
        }
        catch(GeneralFailureException ex) {
             navigationDAO.rollback();
             throw ex;
        }
        finally {
            try {
                navigationDAO.endTransaction();
            }
            catch(SQLException ex1) {
                throw new GeneralFailureException("关闭事务失败！",ex1);
            }
        }
        // Counts only the navigation delete. Link row deletions are not included.
        return ret;
    }

    /**
     *修改导航信息与同时操作其对应的权限与资源信息
     * @param rec 用户数据记录
     * @return int 影响记录数>0代表成功
     * @throws GeneralFailureException
     */
    public int update(DataRecord rec) throws GeneralFailureException {
        NavPermDAO navPermDAO = SecurityDAOFactory.getNavPermDAO();
    	int ret = 0;
        try {
            navigationDAO.startTransaction();
            //1、更新导航信息
            ret = navigationDAO.update(rec);
            //2、更新权限与资源关联信息
            navPermDAO.setDAO(navigationDAO);
            // The caller's record is marked action=update before the same createMore call that
            // create uses, and it keeps that key after return; ret counts only the navigation
            // update.
            rec.setString("action","update");
            navPermDAO.createMore(rec);
            //3、提交事务
            navigationDAO.commitTransaction();
        }
        catch(GeneralFailureException ex) {
             navigationDAO.rollback();
             throw ex;
        }
        finally {
            try {
                navigationDAO.endTransaction();
            }
            catch(SQLException ex1) {
                throw new GeneralFailureException("关闭事务失败！",ex1);
            }
        }
        return ret;
    }

    /**
     *取得导航树html代码
     * @param rec DataRecor对象
     * @return String
     * @throws GeneralFailureException
     */
    public String getNavigationTree(DataRecord rec) throws GeneralFailureException {
        return navigationDAO.getNavigationTree(rec);
    }

    /**
     *取得用户有权访问的导航树html代码
     * @param userPermList DataRecord的list关联数据用户自己的权限列表，即PERM_ID列
     * @return String
     * @throws GeneralFailureException
     */
    public String getUserNavigationTree(List userPermList) throws GeneralFailureException {
        return navigationDAO.getUserNavigationTree(userPermList);
    }


}
