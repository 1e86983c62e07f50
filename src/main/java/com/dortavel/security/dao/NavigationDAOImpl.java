/*
 * Maintains the navigation menu table and renders it as XTree markup. Menu rows are read with SQL,
 * turned into Node objects that a NodeRepository links through their id and parent id, and passed
 * to XTreeUtil starting at the node with id "1". getUserNavigationTree keeps only the entries
 * linked to a user's permission codes plus their ancestors from getAllParentNavByNavIDs, while
 * getNavigationTree renders every row.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.navigator.node.Node;
import com.dortavel.commons.navigator.node.NodeRepository;
import com.dortavel.commons.navigator.xtree.XTreeUtil;
import com.dortavel.commons.util.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NavigationDAOImpl extends SecurityDAOImpl implements NavigationDAO{

  public NavigationDAOImpl()
  {
    this.setTableName("SEC_NAVIGATION"); ;
    this.setPkName("NAV_ID");
  }

  public Object create(DataRecord rec)
      throws GeneralFailureException
  {
    checkDataRecord(rec);
    return super.create(rec);
  }

  private void checkDataRecord(DataRecord rec) throws GeneralFailureException
  {

  }

  /**
   * Doubles embedded single quotes, so it's becomes 'it''s'; a null value yields the bare SQL
   * keyword null, not a quoted string.
   */
  private static String quote(String value)
  {
    if (value == null) {
      return "null";
    }
    return "'" + TextUtil.replace(value, "'", "''") + "'";
  }


  /**
   * Throws GeneralFailureException when any row names this key as its PARENT_ID, so an entry that
   * still has children is not deleted.
   */
  public int delete(String pkValue) throws GeneralFailureException {
    int result = 0;
    String selectParent = "select PARENT_ID from "
                                 +this.getTableName()
                                 +"  where PARENT_ID ="
                                 +quote(pkValue);
      List list = this.findRecords(selectParent);

      if (list.size() > 0 ) {
          throw new GeneralFailureException("不能删除父权限！");
      }
    result = super.delete(pkValue);
    return result;
  }

  public String getUserNavigationTree(List userPermList)
      throws GeneralFailureException
  {
    String navIds = null;
    String userPermStr = TextUtil.convert2Str(userPermList);
    // With the quotes added around it on the next line, a comma-joined string such as a,b ends up
    // as 'a','b' inside the in clause.
    userPermStr = TextUtil.replace(userPermStr, ",", "','");
    navIds = this.getColValue("select nav_id from SEC_PERM_NAV_REL where perm_code in ('"
                                + userPermStr
                                +"')");

    // No linked entries gives in (null), which matches no row, so the tree is built from an empty
    // repository.
    if (navIds == null || navIds.trim().length() == 0) {
      navIds = "null";
    } else {
      navIds = getAllParentNavByNavIDs(navIds);
    }


    String sql = "select nav_id ,nav_name, parent_id,to_url from SEC_NAVIGATION where nav_id in ("
                 +navIds+") "+ " order by turn";

    List list = this.findRecords(sql);

    NodeRepository repository = new NodeRepository();

    try {
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        Row row = (Row) iter.next();
        Node node = new Node();
        node.setId(row.getString("nav_id"));
        node.setParentId(row.getString("parent_id"));
        node.setName(row.getString("nav_name"));
        node.setUrl(row.getString("to_url"));
        repository.addNode(node);
      }
    } catch (NoSuchColumnException ex) {
      throw new GeneralFailureException("列不存在！", ex);
    }
    String xtree = XTreeUtil.createXTree(repository.getTopnodeById("1"));

    return xtree;
  }

  /**
   * Adds every ancestor to a comma-separated id list, loading all SEC_NAVIGATION rows once and
   * scanning them in memory. Example: input 5 with rows 5→3, 3→1 and 1→0 grows to 5, 3, 1, 0,
   * since each appended parent is walked later by the outer loop.
   */
  public String getAllParentNavByNavIDs(String navIds) throws GeneralFailureException
  {

    Collection parent_ids = new ArrayList();
    String[] navIdArr =  TextUtil.split(navIds,",");

    for (int i = 0; i < navIdArr.length; i++) {
      parent_ids.add(navIdArr[i]);
    }
    String sql = "select nav_id, parent_id from SEC_NAVIGATION";
    List allNavs = this.findRecords(sql);


    // The list grows while it is walked, so every ancestor of the given ids gets collected too
    for (int j = 0; j < parent_ids.size(); j++) {
      String child_id = (String) ((ArrayList) parent_ids).get(j);

      for (int i = 0; i < allNavs.size(); i++) {
        try {
          Row row = (Row) allNavs.get(i);
          // Columns are read by position, 1 being nav_id and 2 parent_id, matching the order of
          // the select above.
          String parent = row.getString(2);
          String child = row.getString(1);
          if (child_id.equals(child)) {

            // Adding only unseen ids keeps duplicates out and lets the walk end even if a parent
            // chain loops back.
            if (parent_ids.contains(parent)) {
              continue;
            } else {
              parent_ids.add(parent);
            }
          }
        } catch (Exception ex) {
          throw new GeneralFailureException(ex);
        }
      }
    }
    return TextUtil.convert2Str(parent_ids);
  }

  /**
   * Renders the whole menu; each label is built in SQL as the name with its permission code in
   * parentheses, and the nodes get no URL.
   */
  public String getNavigationTree(DataRecord rec)
      throws GeneralFailureException
  {
      String sql = "select n.nav_id,n.nav_name||'('||n.nav_perm_code||')' as nav_name,n.parent_id from sec_navigation n order by turn";

      SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
      List list = securityDAO.findRecords(sql);

    NodeRepository repository = new NodeRepository();

    try {
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        Row row = (Row) iter.next();
        Node node = new Node();
        node.setId(row.getString("nav_id"));
        node.setParentId(row.getString("parent_id"));
        node.setName(row.getString("nav_name"));
        repository.addNode(node);
      }
    } catch (NoSuchColumnException ex) {
      throw new GeneralFailureException("列不存在！", ex);
    }
    String xtree = XTreeUtil.createXTree(repository.getTopnodeById("1"));

    return xtree;
  }
  public static void main(String[] args) throws Exception {
    List list = new ArrayList();
    list.add("pform_test");
    list.add("pform_deploy");
    NavigationDAOImpl dao = new NavigationDAOImpl();
    String tree = dao.getUserNavigationTree(list);
    System.out.println("tree==="+tree);
  }
}
