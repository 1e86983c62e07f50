/*
 * Keeps delegation records in SEC_USER_PERM_DEVOLVE keyed by UPD_ID. It passes create and update
 * through checkDataRecord before the inherited write, and builds the ListUtil page that lists the
 * records with edit and delete links.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class UserPermissionDevolveDAOImpl extends SecurityDAOImpl implements UserPermissionDevolveDAO{


  public UserPermissionDevolveDAOImpl() {
    super();
    this.setTableName("SEC_USER_PERM_DEVOLVE");
    this.setPkName("UPD_ID");
  }

  /*
   * 新建
   */
    public Object create(DataRecord rec) throws GeneralFailureException{
      checkDataRecord(rec);
        super.create(rec);
        // Returns the same record it was given rather than the inherited method's result.
        return rec;
    }

  /*
   * update
   */
  public int update(DataRecord rec)throws GeneralFailureException{
    checkDataRecord(rec);
    return super.update(rec);
  }


  /**
   * 保存前的数据校验，目前不做任何检查
   * @param rec DataRecord
   */
  private void checkDataRecord(DataRecord rec)throws GeneralFailureException{

  }

  /*
   * delete
   */
  public int delete(String PK_Value)throws GeneralFailureException{
    super.delete(PK_Value);
    // Reports 1 whatever the inherited delete did.
    return 1;
  }

  /**
   * 获取查询列表
   * @param rec ，DataRecord 增加过滤项目
   * @return ListUtil
   */
  public ListUtil getHtmlList(DataRecord rec)
      throws GeneralFailureException {
    ListUtil ls = new ListUtil();
    ls.setJndiName("platform");
    List list = DbUtil.getWhereAndLink(rec);

    String strWhere = (String) list.get(0);
  	String strLink = (String) list.get(1);
    // "2>1" is always true, so the filter text can be appended as conditions that each begin with
    // a connective.
    String sql =
        "select UPD_ID,FROM_USER_ID,FROM_USER_NAME,TO_USER_ID,TO_USER_NAME,EFFECT_FROM_DATE,EFFECT_TO_DATE,CREATOR_NAME,CREATE_DATE,BEEN_WITHDREW from SEC_USER_PERM_DEVOLVE where 2>1 ";
    sql += strWhere;
    // Sorts by the first selected column, UPD_ID.
    sql+=" order by 1";
    LogUtil.info(" 根据条件获取组列表sql========" + sql);
    ls.setSql(sql);

    // Eleven titles cover the ten selected columns plus the action column, matching the eleven
    // widths.
    String[] title = {"主键", "委托人ID", "委托人姓名", "代理人ID", "代理人姓名", "生效开始日期", "生效截止日期", "创建人", "创建时间", "是否已撤消", "操作"};
    ls.setTitle(title);
    ls.setSelfLink(
        "secUserPermDevolveAction.do?method=list&"+ strLink);
    ls.setRequestData(rec);
    ls.setRequestData(rec);
    String[] tableTDWidth = {"5%", "10%", "10%", "10%", "10%", "10%", "10%", "10%", "10%","5%","10%"};
    ls.setTableTDWidth(tableTDWidth);
    int queryStringCode[] = {1};
	  String queryStringName[] = {"UPD_ID"};
	  ls.setQueryStringCode(queryStringCode, queryStringName);
    String[] actionName = {"修改","删除"};
	  // The edit link keeps no filter parameters, while the delete link carries them, presumably
	  // so the list reloads with the same filter.
	  String[] actionLink = {"secUserPermDevolveAction.do?method=edit", "secUserPermDevolveAction.do?method=delete&"+ strLink};
	  ls.setAction(actionName, actionLink);
	  // Edit opens in an 800 by 600 window through openWindowWithWH, and delete follows its link
	  // only when the confirm dialog returns true.
	  String[] actionScript = {" onclick='openWindowWithWH(this.href,800,600);return false '  ", " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"};
	  ls.setActionScript(actionScript);
    return ls;
  }
}
