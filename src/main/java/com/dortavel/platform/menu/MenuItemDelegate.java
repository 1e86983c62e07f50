/*
 * Maintains the plat_menu_item tree and turns it into JSON for the front end, using a MenuItemDao
 * obtained from BasicFactory inside each method. Edits keep two derived columns consistent:
 * ITEM_LEVEL is one more than the parent's level, with top-level items hanging under the fixed
 * parent id 1, and has_child is Y while an item has children. Read paths load rows ordered by
 * item_seq and may narrow them to a root's descendants. Rows are then filtered against a user's
 * permission codes from SecurityUtil, pruned of branches left without permitted leaves, and passed
 * to JsonTreeUtils as TreeNodes rooted at id 1. The methods returning a Map report errcode 0 for
 * success, 1 for a refused delete and 2 for failure, plus a msg.
 */
package com.dortavel.platform.menu;

import com.plan.exceptions.GeneralException;
import com.plan.util.json.tree.JsonTreeUtils;
import com.plan.util.json.tree.Repository;
import com.plan.util.json.tree.TreeNode;
import com.dortavel.commons.database.Column;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.security.delegate.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Holds no fields: every method fetches its own MenuItemDao, so nothing is shared between calls.
 */
public class MenuItemDelegate {

  /**
   * Inserts the record as given, with no ITEM_LEVEL or has_child bookkeeping; saveItem is the
   * method that derives those.
   */
  public DataRecord addItem(DataRecord rec) throws GeneralFailureException{
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    return (DataRecord) dao.create(rec);
  }

  /**
   * Any exception from the update, not only GeneralFailureException, becomes errcode 2, and it is
   * not logged.
   */
  public Map updateItem(DataRecord rec) throws GeneralFailureException{
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    Map result = new HashMap();
    try{
      dao.update(rec);
		  result.put("errcode", "0");
		  result.put("msg", "修改菜单项信息成功.");
    }catch(Exception e){
      result.put("errcode", "2");
      result.put("msg", "修改菜单项信息失败.");
    }
    return result;
  }

  public Map getItem(DataRecord params){
    Map result = new HashMap();
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    StringBuffer sql1 = new StringBuffer();
    sql1.append("select * from plat_menu_item where id = ?");
    
    try {
        // A missing row is not treated as an error: errcode stays 0 and itemInfo is null.
        Row rec = (Row)dao.findRecordByID(params.getString("id"));
        result.put("errcode", "0");
        result.put("msg","查询菜单项信息成功.");
        result.put("itemInfo", null == rec ? null : rec.toDataRecord().getThisMap());
    } catch (GeneralFailureException e) {
        result.put("errcode","2");
        result.put("msg","亲,查询菜单项信息失败了，代码级的问题哦 :(");
        LogUtil.error("查询菜单项信息失败.",e);
    }
    
    return result;
  }

  public Map saveItem(DataRecord params){
    Map result = new HashMap();
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    StringBuffer sql1 = new StringBuffer();
    
    try {


      String parentId = params.getString("parent_id");
      Row parentItem = null;
      // Parent id 1 is the synthetic tree root, so its direct children are level 1; trimming lets
      // a value such as " 1" match too.
      if("1".equals(parentId.trim())){
        params.setInt("ITEM_LEVEL",1);
      }else{
      //--取父菜单级别
        parentItem = (Row) dao.findRecordByID(parentId);
        if(null != parentItem){ 
          int parentLevel = parentItem.getInt("ITEM_LEVEL");
          params.setInt("ITEM_LEVEL", (parentLevel+1));
        }
      }
      
      //--父菜单是否有子菜单
      if(!"1".equals(parentId.trim()) && null != parentItem ){
        String hasChild = parentItem.getString("has_child");
        if("N".equalsIgnoreCase(hasChild)){
          DataRecord params2 = new DataRecord();
          params2.setInt("id",Integer.valueOf(parentId));
          params2.setString("has_child","Y");
          dao.update(params2);
        }
      }
      // A newly created item has no children yet, so it always starts as a leaf.
      params.setString("has_child", "N");
      DataRecord rec = (DataRecord) dao.create(params);

      result.put("errcode","0");
      result.put("msg","亲,新增菜单项成功.");
      result.put("item",rec.getThisMap());
    } catch (GeneralFailureException e) {
        result.put("errcode","2");
        result.put("msg","亲,保存菜单项失败了，代码级的问题哦 :(");
        LogUtil.error("保存菜单项节点失败.id=",e);
    }
    
    return result;
  }

  /**
   * Deletes the item only when no row names it as parent, otherwise returns errcode 1; it does not
   * reset the parent's has_child flag the way deleteItem does.
   */
  public Map updateItem(String itemId){
	    Map result = new HashMap();
	    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
	    StringBuffer sql1 = new StringBuffer();
	    try {
	      // The id is parsed to int before it is put into the SQL, so a non-numeric id ends in the
	      // NumberFormatException branch with errcode 2.
	      sql1.append("select count(1) cnt from plat_menu_item where parent_id = " + Integer.parseInt(itemId.trim()));
	      String childCount = dao.getSingleColValue(sql1.toString());
	      // The count arrives as text, so only the exact string 0 allows the delete.
	      if("0".equals(childCount)){
	        result.put("errcode", "0");
	        result.put("msg", "亲,你好厉害,菜单项已经删除.");
	        // The success entries are written before the delete; if the delete throws, the catch
	        // overwrites them with errcode 2.
	        dao.delete(itemId);
	      }else{
	        result.put("errcode", "1");
	        result.put("msg", "亲,此菜单项有子菜单，安全启见,不能删除,请先删除子菜单吧 :).");
	      }
	    } catch (GeneralFailureException e) {
	      result.put("errcode","2");
	        result.put("msg","亲,删除菜单项失败了，代码级的问题哦 :(");
	        LogUtil.error("删除菜单项节点失败.id="+itemId,e);
	    } catch (NumberFormatException e) {
	      result.put("errcode","2");
	        result.put("msg","亲,删除菜单项失败了，代码级的问题哦 :(");
	        LogUtil.error("删除菜单项节点失败.id="+itemId,e);
	    }
	    
	    return result;
	  }

  
  public Map deleteItem(String itemId){
    Map result = new HashMap();
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    StringBuffer sql1 = new StringBuffer();
    try {
      sql1.append("select count(1) cnt from plat_menu_item where parent_id = " + Integer.parseInt(itemId.trim()));
      String childCount = dao.getSingleColValue(sql1.toString());
      if("0".equals(childCount)){
        // The row is read before deletion because its parent_id is needed afterwards to recompute
        // the parent's has_child.
        Row currItem = (Row) dao.findRecordByID(itemId);
        result.put("errcode", "0");
        result.put("msg", "亲,你好厉害,菜单项已经删除.");
        dao.delete(itemId);
        String parentId = currItem.getString("parent_id");
        // Counts the siblings left after the delete; when none remain the parent is marked
        // has_child N, e.g. deleting the only child of item 7 turns item 7 back into a leaf.
        int parentChildCount = dao.getResultSetCount("select count(*) from plat_menu_item where parent_id='"+parentId+"'");
        if(parentChildCount ==0){
	        DataRecord param2 = new DataRecord();
	        param2.setInt("id", Integer.valueOf(parentId));
	        param2.setString("has_child", "N");
	        dao.update(param2);
        }
      }else{
        result.put("errcode", "1");
        result.put("msg", "亲,此菜单项有子菜单，安全启见,不能删除,请先删除子菜单吧 :).");
      }
    } catch (GeneralFailureException e) {
      result.put("errcode","2");
        result.put("msg","亲,删除菜单项失败了，代码级的问题哦 :(");
        LogUtil.error("删除菜单项节点失败.id="+itemId,e);
    } catch (NumberFormatException e) {
      result.put("errcode","2");
        result.put("msg","亲,删除菜单项失败了，代码级的问题哦 :(");
        LogUtil.error("删除菜单项节点失败.id="+itemId,e);
    }
    return result;
  }

  public List getAllSysMenuItems(){
    StringBuffer sql1 = new StringBuffer();
    sql1.append("select * from plat_menu_item order by item_seq ");
    List list = null;

    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    try {
        list = dao.findRecords(sql1.toString());
    } catch (GeneralFailureException e) {
        // On a query failure the error is logged and null is returned, which every caller here
        // checks for.
        LogUtil.error("查询菜单列表出错.",e);
    }

    return list;
  }

  /**
   * 根据根菜单ID获取该菜单下所有后代菜单
   *
   */
  public List getDescendantMenusByRootId(String rootMenuId) throws GeneralFailureException{
    /**
     * 设定一个层次数
     */
    
    List<String> parents = new ArrayList<String>();
    // Parsing and re-formatting normalises the id (" 05" becomes "5") and rejects non-numeric
    // input with an uncaught NumberFormatException.
    parents.add(String.valueOf(Integer.parseInt(rootMenuId.trim())));
    // Each pass adds the children of every id collected so far. Example: root 5 with children 6
    // and 7, and 8 under 6: pass 1 gives [5,6,7], pass 2 gives [5,6,7,6,7,8]; repeated ids only
    // duplicate entries in the IN list.
    for(int i=0;i<2;i++){
      parents.addAll(getChildrenIdsFromParents(parents));
    }
    // The final query returns rows whose parent is any collected id, i.e. items up to three levels
    // below the root, in item_seq order.
    String psql = "select * from plat_menu_item where parent_id in (?) order by item_seq ";
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    String sql = psql.replace("?", StringUtils.collectionToCommaDelimitedString(parents));
    return dao.findRecords(sql);
  }

  /**
   * Collects the id column of each Row, keeping list order.
   */
  private List<String> getIdStringFromList(List rowList){
    List<String> ids = new ArrayList<String>();
    for(int i=0;i<rowList.size();i++){
      Row row = (Row)rowList.get(i);
      ids.add(row.getString("id"));
    }
    return ids;
  }

  /**
   * Returns the ids of rows whose parent_id is among the given ids; the IN list is never empty
   * here because it always contains the root id.
   */
  private List<String> getChildrenIdsFromParents(List<String> parents) throws GeneralFailureException{
    String psql = "select * from plat_menu_item where parent_id in (?) order by item_seq ";
    MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
    String sql = psql.replace("?", StringUtils.collectionToCommaDelimitedString(parents));
    LogUtil.info(sql);
    return this.getIdStringFromList(dao.findRecords(sql));
  }

  /**
   * Builds a flat list for a treegrid: each row carries id and _parentId as Integers so the grid
   * can link children to parents, headed by the synthetic root with id 1 and no _parentId.
   */
  public String getAllItemsForPluiTreegrid(){
		JSONObject json = new JSONObject();
    List menuList = this.getAllSysMenuItems();
    List menuMapList = new ArrayList();

    Map rootNode = new HashMap();
    rootNode.put("id",new Integer(1) );
    rootNode.put("item_name", "菜单树根节点");
    rootNode.put("perm_code", "");
    rootNode.put("item_tip", "权限树根节点");
    rootNode.put("item_level", "0");
    rootNode.put("state","closed");
    menuMapList.add(rootNode);

    if(null == menuList){
      json.element("total",0);
      json.element("rows", new ArrayList());
    }else{
      for(Iterator it = menuList.iterator();it.hasNext();){
          Row row = (Row)it.next();
          Map map = row.toDataRecord().getThisMap();
          map.put("id",new Integer(row.getInt("id")));
          map.put("_parentId",new Integer(row.getInt("parent_id")));
          menuMapList.add(map);
      }
      // total counts the synthetic root too, so 10 menu rows give 11; when the query failed the
      // root is left out and total is 0.
      json.element("total",menuMapList.size());
      json.element("rows", menuMapList);
    }

    return json.toString();
  }

  /**
   * Builds the whole menu as a nested JSON tree instead of a flat grid list.
   */
  public String getAllItemsForPluiTreegrid2() {
    
    
    List menuList = this.getAllSysMenuItems();
    Repository repository = new Repository();
    
    TreeNode rootNode = new TreeNode();
    rootNode.setId("1");
    rootNode.setText("菜单树");
    repository.addNode(rootNode);
    
    // A failed query (null) yields a tree holding only the root.
    Iterator iter = (null == menuList ? new ArrayList() : menuList).iterator();
    while (iter.hasNext()) {
      Row row = (Row)iter.next();
      TreeNode node = new TreeNode();
      
      node.setId(row.getString("ID"));
      node.setText(row.getString("ITEM_NAME"));
      node.setParentId(row.getString("PARENT_ID"));
      
      Column[] columnNames = row.getColumns();
      for(int i=0;i<columnNames.length;i++){
        String columnName = columnNames[i].getName();
        // ID and ITEM_NAME are already set as id and text, so they are not copied again; ICON_CLS
        // is skipped and not set on the node here, while PARENT_ID stays as an attribute.
        if(!"ID".equalsIgnoreCase(columnName) &&
           !"ICON_CLS".equalsIgnoreCase(columnName) &&
           !"ITEM_NAME".equalsIgnoreCase(columnName)){
          node.addAttribute(columnName, row.getString(columnName));
        }
      }
      
      repository.addNode(node);
    }
    
    try {
      // createTree starts from id 1, the parent_id of every top-level item; if it fails, an empty
      // JSON array is returned.
      return JsonTreeUtils.createTree("1", repository);
    } catch (GeneralException e) {
      LogUtil.error("创建菜单树失败",e);
      return "[]";
    }

  }

  /**
   * 构建用户拥有权限的JSON格式树,过滤掉用户未授权的菜单
   */
  public String getUserMenuJsonString(String userId){
    // Starts from all menu items, so a failed load (null) ends as "[]".
    List allSysMenus = this.getAllSysMenuItems();
    return this.filterAuthorizedMenusByUserId(allSysMenus, userId);    
  }
  
  /**
   * 构建用户拥有权限的JSON格式树,过滤掉用户未授权的菜单
   */
  public String getUserDescendantMenusJsonStringByParentId(String userId,String rootMenuId) throws GeneralFailureException{    
    // A non-numeric rootMenuId throws NumberFormatException, which is not caught here.
    List descendantMenus = this.getDescendantMenusByRootId(rootMenuId);//获取所有的子孙菜单项
    return this.filterAuthorizedMenusByUserId(descendantMenus, userId);
  }

  /**
   * Loads the user's codes, keeps rows that need no code or share one with the user, prunes
   * branches with cleanPermIds, then builds the tree. If the codes cannot be loaded, the kept list
   * stays empty and the result is a tree with only the root.
   */
  private String filterAuthorizedMenusByUserId(List menus,String userId){
    List userPerms = null;

    //根据权限码过滤用户无操作权限的菜单
    List userMenuList = new ArrayList();
    try {

      userPerms = new ArrayList( SecurityUtil.getInstance().getPermCodeMapByUserID(userId).keySet());
      userPerms.size();
      Map userPermsMap = new HashMap();
      for(Iterator it= userPerms.iterator();it.hasNext();){
          String permCode = it.next().toString().toLowerCase();
          // Codes are trimmed and lower-cased into a map used as a set, so matching ignores case
          // and surrounding spaces.
          userPermsMap.put(permCode.trim().toLowerCase(), permCode.trim().toLowerCase());
      }
      //若：menus中的权限码（menu.get("perm_code")）与用户userPerms中权限码相同，则添加到集合中
      if(null == menus){
    	LogUtil.error("菜单列表为空.");
        return "[]";
      }
      for (int i = 0; i < menus.size(); i++) {
        Row row = (Row) menus.get(i);
        // Cleans perm_code on the row itself: null becomes empty and newlines are removed, so
        // every later read sees the cleaned value.
        row.setString("perm_code", (null == row.getString("perm_code") ?"":row.getString("perm_code").trim().replace("\n", "")));
        // A menu with no permission code is visible to every user.
        if(null == row.getString("perm_code") || "".equals(row.getString("perm_code").trim())){
          userMenuList.add(row);
          continue;
        }else{
          String[] permArray = null;
          try{
        	  // Spaces are removed and the value split on commas; e.g. "Menu:View, menu:edit"
        	  // gives Menu:View and menu:edit, and the row is kept when either code, lower-cased,
        	  // is in the user's set.
        	  permArray = row.getString("perm_code").trim().replace(" ", "").split(",");
          }catch(Exception e){
        	  
          }
          if(null == permArray || permArray.length<=0){
            continue;
          }
          for(int ii=0;ii<permArray.length;ii++){
            if(userPermsMap.containsKey(permArray[ii].toLowerCase())){
              userMenuList.add(row);
              break;
            }else{
              continue;
            }
          }
        }
      }
    } catch (GeneralFailureException e) {
			LogUtil.error("查询用户权限码列表出错.userId="+userId, e);
    }




  
    //清理数据(根据权限清理多余的菜单 例如： 1root,2c, 3sub1, 4sub2,    有权限：1,2,3 清理掉4
    List cleanedUserMenuList = this.cleanPermIds(userMenuList);

    //封装数据到树形结构存储对象Repository中
    Repository repository = new Repository();
    
    TreeNode rootNode = new TreeNode();
    rootNode.setId("1");
    rootNode.setText("用户菜单树");
    repository.addNode(rootNode);
    
    Iterator iter = cleanedUserMenuList.iterator();
    while (iter.hasNext()) {
      Row row = (Row)iter.next();
      TreeNode node = new TreeNode();
      
      node.setId(row.getString("ID"));
      node.setText(row.getString("ITEM_NAME"));
      // The user tree sets the icon class and, unlike the full tree, also keeps PARENT_ID out of
      // the attributes.
      node.setIconCls(row.getString("ICON_CLS"));
      node.setParentId(row.getString("PARENT_ID"));
      
      Column[] columnNames = row.getColumns();
      for(int i=0;i<columnNames.length;i++){
        String columnName = columnNames[i].getName();
        if(!"ID".equalsIgnoreCase(columnName) && 
           !"ICON_CLS".equalsIgnoreCase(columnName) && 
           !"PARENT_ID".equalsIgnoreCase(columnName) && 
           !"ITEM_NAME".equalsIgnoreCase(columnName)){
          node.addAttribute(columnName, row.getString(columnName));
        }
      }
      
      repository.addNode(node);
    }
    
    try {
      return JsonTreeUtils.createTree("1", repository);
    } catch (GeneralException e) {
      LogUtil.error("创建菜单树失败",e);
      return "[]";
    }

  }

  

  /**
   * Prunes the permitted rows so that only branches reaching a permitted leaf survive, for levels
   * 1 to 3; rows at any other level are dropped. Example: A (level 1, has_child Y) and B (level 2
   * under A, has_child Y) with none of B's children permitted: pass 1 drops B, pass 2 then finds
   * no child for A, and the result is empty.
   */
  private List cleanPermIds(List userMenuList){

    List cleanList1 = new ArrayList();
    List cleanList2 = new ArrayList();

    // A null or empty input returns a new empty list.
    if(null == userMenuList || userMenuList.size()==0){
      return cleanList2;
    }





    Iterator iter = userMenuList.iterator();
    while (iter.hasNext()) {
      Row row1 = (Row) iter.next();
      // Pass 1 keeps each level-3 and level-1 row; a level-2 row stays if it is a leaf or another
      // permitted row names it as parent.
      if(row1.getInt("ITEM_LEVEL")==3){
        cleanList1.add(row1);
      }else{
        if(row1.getInt("ITEM_LEVEL")==2){
          Iterator iter2 = userMenuList.iterator();
          while(iter2.hasNext()){
            Row row2 = (Row)iter2.next();
            // This test does not depend on row2; row1 itself is in the list, so the loop runs at
            // least once and a level-2 leaf is always kept.
            if("n".equalsIgnoreCase(row1.getString("has_child"))){
              cleanList1.add(row1);
              break;
            }
            if(row2.getString("parent_id").equals(row1.getString("id"))){
                cleanList1.add(row1);
                break;
            }
          }
        }else{
          if(row1.getInt("ITEM_LEVEL")==1){
           cleanList1.add(row1);
          }
        }
      }
    }




    Iterator iter1 = cleanList1.iterator();
    while (iter1.hasNext()) {
      Row row1 = (Row)iter1.next();
      // Level-3 and level-2 rows from pass 1 pass straight through; only level-1 rows are checked
      // again.
      if(row1.getInt("ITEM_LEVEL")==3){
        cleanList2.add(row1);
      }
      if(row1.getInt("ITEM_LEVEL")==2){
        cleanList2.add(row1);
      }else{
        // Pass 2 keeps a level-1 row if it is a leaf (has_child N) or when a pass-1 row is its child.
        if(row1.getInt("ITEM_LEVEL")==1){
          Iterator iter2 = cleanList1.iterator();
          while(iter2.hasNext()){
            Row row2 = (Row)iter2.next();
            if("n".equalsIgnoreCase(row1.getString("has_child"))){
              cleanList2.add(row1);
              break;
            }
            if(row2.getString("parent_id").equals(row1.getString("id"))){
                cleanList2.add(row1);
                break;
            }
          }
        }
      }

    }

    // Pass 3 keeps each level-1 row and keeps a level-2 or level-3 row only if its parent id,
    // compared after trimming, belongs to a pass-2 row; a level-3 row is judged against pass 2,
    // not against this pass's output.
    List cleanList3 = new ArrayList();
    Iterator iter2 = cleanList2.iterator();
    while (iter2.hasNext()) {
      Row row1 = (Row)iter2.next();
      if(row1.getInt("ITEM_LEVEL")==1){
        cleanList3.add(row1);
      }else{
        if(row1.getInt("ITEM_LEVEL")==2 || row1.getInt("ITEM_LEVEL")==3){
          Iterator iter21 = cleanList2.iterator();
          while(iter21.hasNext()){
            Row row2 = (Row)iter21.next();
            if(row1.getString("parent_id").trim().equals(row2.getString("id").trim())){
                cleanList3.add(row1);
                break;
            }
          }
        }
      }
    }
    
    return cleanList3;
  }

  private List cleanPermIds2(List userMenuList){
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<userMenuList.size(); i++){
      Row row = (Row)userMenuList.get(i);
      String id = row.getString("id");
      if(i==0){
        sb.append(id);
      }else{
        sb.append("," + id);
      }
    }
    LogUtil.info(sb.toString());
    StringBuffer sql = new StringBuffer();
    sql.append("       select u1.* from                                         \n");
    sql.append("       (                                                        \n");
    sql.append("         select t1.*, (                                         \n");
    sql.append("           select nvl(count(*),0) from  plat_menu_item t2       \n");
    sql.append("           where t2.parent_id=t1.id                             \n");
    sql.append("           and t2.id in ("+sb.toString()+")                 \n");
    sql.append("         )  child_Count                                         \n");
    sql.append("         from plat_menu_item t1                                 \n");
    sql.append("         where t1.id in                                         \n");
    sql.append("         ("+sb.toString()+")                                \n");
    sql.append("       ) u1                                                     \n");
    sql.append("       where has_child = 'N'                                    \n");
    sql.append("       or (has_child='Y' and  child_count > 0)                  \n");
    sql.append("       order by u1.item_level asc                               \n");


  MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
  List result = null;
  try {
    result = dao.findRecords(sql.toString());
  } catch (Exception e) {
    e.printStackTrace();
  }
  return result;
  }

  /**
   * Returns the user's permission codes as one string, each followed by an HTML line break; if the
   * lookup fails the trace is printed and an empty string is returned.
   */
  public String getUserPerms(String userid){
	    StringBuffer sb = new StringBuffer();
	    List userPerms = new ArrayList();
	    try {
	      userPerms = new ArrayList( SecurityUtil.getInstance().getPermCodeMapByUserID(userid).keySet());
	      for(int i=0;i<userPerms.size();i++){
	          String permCode = (String)userPerms.get(i);
	          sb.append(permCode + "<br />");
	      }
	    } catch (GeneralFailureException e) {
	      e.printStackTrace();
	    }
	    return sb.toString();
  }
  
  /**
   * Inserts one shortcut row for each menu item with IS_DEFAULT=1, in DEFAULT_TURN order, copying
   * the item id as menu_id and its default_turn as turn.
   */
  public void bindUserToDefaultShortcuts(String userId) throws GeneralFailureException {
    MenuItemDao dao = (MenuItemDao)BasicFactory.getImpl(MenuItemDao.class);
    // A single record is reused for every insert; each loop overwrites menu_id, user_id and turn
    // before create is called with the shortcut table, key column and sequence names.
    DataRecord rec = new DataRecord();
    rec.setString("user_id", userId);

    String sql = "select * from PLAT_MENU_ITEM where IS_DEFAULT=1 order by DEFAULT_TURN ASC";
    List<Row> shortcuts = dao.findRecords(sql);
    for(Row shortcut : shortcuts) {
      rec.setString("menu_id", shortcut.getString("id"));
      rec.setString("user_id", userId);
      rec.setInt("turn", shortcut.getInt("default_turn"));
      
      dao.create(rec,
                 "T_PLAT_MENU_SHORTCUT",
                 "SHORTCUT_ID",
                 "SEQ_PLAT_MENU_SHORTCUT");
    }
  }
  
  /**
   * Removes all shortcut rows of the user; the id is parsed as a long first, so non-numeric input
   * throws NumberFormatException before any delete runs.
   */
  public void unbindUserFromDefaultShortcuts(String userId) throws GeneralFailureException {
    MenuItemDao dao = (MenuItemDao)BasicFactory.getImpl(MenuItemDao.class);
    dao.delete("T_PLAT_MENU_SHORTCUT", "USER_ID = " + Long.parseLong(userId.trim()));
  }



}
