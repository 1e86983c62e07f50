/*
 * Builds a user's shortcut-menu data and stores the user's chosen shortcuts in
 * t_plat_menu_shortcut. For the menu tree, every plat_menu_item row is loaded, filtered against
 * the user's permission codes, pruned by cleanPermIds, loaded into a Repository of TreeNode
 * objects and rendered as JSON by createTree. Saving deletes all of the user's shortcut rows
 * first, then inserts one row per menu id, numbered by position. Most entry points read a UserInfo
 * from the "userInfo" entry of the given Row. On failure they set the instance fields success and
 * message and return toJsonString(), so these two fields are kept between calls on the same
 * instance.
 */
package com.dortavel.platform.menu.shortcut;

import com.plan.commons.Row;
import com.plan.commons.RowImpl;
import com.plan.delegate.CommonDelegate;
import com.plan.exceptions.GeneralException;
import com.plan.util.json.JsonParser;
import com.plan.util.json.JsonParserJsonlibImpl;
import com.plan.util.json.tree.Repository;
import com.plan.util.json.tree.TreeNode;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.platform.menu.MenuItemDao;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 操作说明：快捷菜单业务逻辑.
 */
public class ShortcutDelegate extends CommonDelegate {

    /**
     * json解析器.
     */
    private JsonParser jsonParser;

    /**
     * 快捷菜单信息表名称.
     */
    private static final String tableName = "t_plat_menu_shortcut";
    
    /**
     * 快捷菜单Id.
     */
    private static final String pkName = "shortcut_id";
    
    /**
     * 系统菜单Id.
     */
    private static final String menu_Id = "menu_Id";
    
    /**
     * 用户Id.
     */
    private static final String user_Id = "user_Id";
    
    /**
     * 顺序.
     */
    private static final String turn = "turn";
    
    /**
     * 操作结果标志.
     */
    private boolean success =true;
    
    /**
     * 操作结果信息.
     */
    private String message;
    
    /**
     * getter JsonParser.
     * @return JsonParser
     */
    public JsonParser getJsonParser() {
        return jsonParser;
    }

    /**
     * setter JsonParser.
     * @param jsonParser JsonParser
     */
    public void setJsonParser(JsonParser jsonParser) {
        // The parser set here is read only by getShortcutByUserId4Json; createTree builds its own
        // parser.
        this.jsonParser = jsonParser;
    }
    
    /**
     * 根据用户id加载快捷菜单的json数据.
     * @param row
     * 包含userInfo与菜单id的参数.
     * @return
     * json字符串.
     */
    public String getShortcutTreeJson(Row row){
        UserInfo user = (UserInfo) row.get("userInfo");
        // The comparison with "" never matches a UserInfo, so only the null check decides; a
        // missing user returns a status object with success false.
        if(!("").equals(user) &&  user != null){
            String userId = user.getUserID();
            if(!("").equals(userId) && userId != null){
                String jsonStr = "";
                // The id names the tree node whose children are returned; a missing or empty id
                // returns "[]" without querying the database.
                String id = row.getString("id");//菜单项id
                if(!("").equals(id) && id != null){
                    List rowlist = getAllSysMenuItems();
                    // Rows pass from the full menu list through the permission filter and pruning
                    // before the tree JSON is produced.
                    jsonStr = filterAuthorizedMenusByUserId(rowlist, userId, id);
                }else {
                    jsonStr = "[]";
                }
                return jsonStr;
            }
            // Reached when the user object exists but has a null or empty user id.
            success = false;
            message = "\u7528\u6237\u672a\u767b\u5f55\u6216\u7528\u6237\u4e0d\u5b58\u5728";
            return this.toJsonString();
        }
        success = false;
        message = "\u7528\u6237\u672a\u767b\u5f55";
        return this.toJsonString();
        
    }
    
    /**
     * 获得所有系统菜单项.
     * @return List
     * 所有系统菜单项列表.
     */
    public List getAllSysMenuItems() {
        StringBuffer sql1 = new StringBuffer();
        // Ordering by item_seq carries through filtering and pruning, which keep input order, so
        // it becomes the order in which nodes are added to the tree.
        sql1.append("select * from plat_menu_item order by item_seq ");
        List rowList = null;
        MenuItemDao dao = (MenuItemDao) BasicFactory.getImpl(MenuItemDao.class);
        try {
            rowList = this.planSupportDao.findRows(sql1.toString());
        } catch (GeneralException e) {
            // On a query failure only a log entry is written and null is returned;
            // filterAuthorizedMenusByUserId turns a null list into "[]".
            logger.error("\u67e5\u8be2\u83dc\u5355\u5217\u8868\u51fa\u9519\uff01");
        }
        return rowList;
    }
    
    /**
     * 根据userId获得用户的权限码，筛选出用户有权访问的菜单项并生成菜单树.
     * @param rowList
     * 所有系统菜单项.
     * @param userId
     * 用户ID.
     * @param id
     * 菜单树根节点id.
     * @return String
     * 用户菜单树的json字符串.
     */
    private String filterAuthorizedMenusByUserId(List rowList, String userId, String id) {
        List userRowList = new ArrayList();
        try {
            // The user's permission codes are the keys of this map; the values are not read.
            Map userPermissionMap = SecurityUtil.getInstance().getPermCodeMapByUserID(userId);
            List userPermList = new ArrayList(userPermissionMap.keySet());
            int userPermListSize = userPermList.size();
            Map userPermMapTmp = new HashMap();
            Iterator iterator = userPermList.iterator();

            while (iterator.hasNext()) {
                Object tmpObj = iterator.next();
                String permCode = tmpObj.toString().toLowerCase();
                // Codes are stored trimmed and lowercased, as both key and value, so the map acts
                // as a set for case-insensitive lookup: " Menu_View" becomes "menu_view".
                userPermMapTmp.put(permCode.trim().toLowerCase(), permCode.trim().toLowerCase());
            }

            // The list is null when getAllSysMenuItems failed; the empty JSON array is returned
            // before any tree is built.
            if (null == rowList) {
                LogUtil.error("\u83dc\u5355\u5217\u8868\u4e3a\u7a7a.");
                return  "[]";
            } else {
                for (int i = 0; i < rowList.size(); i++) {
                    boolean add = false;
                    Row row = (Row) rowList.get(i);
                    // perm_code is normalised in place, with null becoming "" and newlines
                    // removed, so the attributes copied later hold the cleaned value.
                    row.put("perm_code", (null == row.getString("perm_code") ? "" : row.getString("perm_code").trim().replace("\n", "")));
                    // An item with no permission code is visible to every user.
                    if (null == row.getString("perm_code") || "".equals(row.getString("perm_code").trim())) {
                        add = true;
                    } else {
                        String[] permCodeArray = null;
                        try {
                            // Spaces are removed before splitting on commas: "A, b" becomes
                            // ["A","b"], and the item is kept if the user holds "a" or "b".
                            permCodeArray = row.getString("perm_code").trim().replace(" ", "").split(",");
                        } catch (Exception e) {
                        }
                        if(null!=permCodeArray && permCodeArray.length>0){
                            for (int ii = 0; ii < permCodeArray.length; ii++) {
                                // Item codes are lowercased here to match the lowercased user
                                // codes; one match is enough, so the loop stops at the first.
                                if (userPermMapTmp.containsKey(permCodeArray[ii].toLowerCase())) {
                                    add = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (add) {
                        userRowList.add(row);
                        add = false;
                    }
                }
            }

        } catch (GeneralFailureException e) {
            LogUtil.error("\u67e5\u8be2\u7528\u6237\u6743\u9650\u7801\u5217\u8868\u51fa\u9519." + "userId=" + userId, e);
        }
        
        // Pruning removes branches left empty by permission filtering before nodes are created.
        List menuTree = cleanPermIds(userRowList);
        Repository repository = new Repository();
        TreeNode root = new TreeNode();
        // A fixed node with id "1" is added ahead of the menu rows, so rows whose PARENT_ID is "1"
        // have a parent in the repository.
        root.setId("1");
        root.setText("\u7528\u6237\u83dc\u5355\u6811");
        repository.addNode(root);
        
        for (Iterator iter = menuTree.iterator(); iter.hasNext();) {
            Row data = (Row) iter.next();
            TreeNode node = new TreeNode();
            node.setId(data.getString("ID"));// 节点id
            node.setText(data.getString("ITEM_NAME"));// 文字标签（节点名称）
            node.setIconCls(data.getString("ICON_CLS"));// 文字图标样式
            node.setParentId(data.getString("PARENT_ID"));// 父节点
            // For the "1" request, first-level items are open and deeper ones closed; for other
            // ids a node is open only when has_child is "n" in any case.
            if("1".equals(id)){
                node.setState((data.getInt("ITEM_LEVEL") == 1) ? "open" : "closed");// 是否为open或closed
            } else {
                node.setState("n".equalsIgnoreCase(data.getString("has_child")) ? "open" : "closed");// 是否为open或closed
            }
            // An uppercase "N" in has_child forces the node open in both branches, overriding the
            // level rule above.
            if("N".equals(data.getString("has_child"))){
                node.setState("open");
            }
            
            List columnNames = data.getColumnNames();
            for (int i = 0; i < columnNames.size(); i++) {
                String columnName = (String) columnNames.get(i);
                // The ID, ICON_CLS, PARENT_ID and ITEM_NAME columns, already set on the node, are not
                // copied into the attributes. The other columns are copied as strings.
                if (!"ID".equalsIgnoreCase(columnName) && !"ICON_CLS".equalsIgnoreCase(columnName) && !"PARENT_ID".equalsIgnoreCase(columnName) && !"ITEM_NAME".equalsIgnoreCase(columnName)) {
                    node.addAttribute(columnName, data.getString(columnName));
                }
            }
            repository.addNode(node);
        }
        
        try {
            // Tree-building errors are logged and end in the "[]" returned below, so callers
            // always receive a JSON array here.
            return createTree(id, repository);
        } catch (GeneralException e) {
            LogUtil.error("\u521b\u5efa\u83dc\u5355\u6811\u5931\u8d25", e);
        }
        return "[]";
    }
    
    /**
     * 将已经选择的菜单项清理一下. 1)将没有下级菜单的二级菜单去掉 2)将没有二级菜单的一级菜单去掉 3)将找不到上级菜单的二、三级菜单去掉
     * @param userRowList
     *            用户菜单项
     * @return List
     *         处理完毕的菜单项.
     */
    private List cleanPermIds(List userRowList) {
        // Runs three passes, each reading the previous pass's output. Example: level-1 "10",
        // level-2 "20" with parent "10", level-3 "30" with parent "20". If the user lacks "30",
        // pass one drops "20" because no row names it as parent, and pass two then drops "10".
        List filterStage1 = new ArrayList();
        List filterStage2 = new ArrayList();
        if(null==userRowList || userRowList.size()==0){
            // A null or empty input yields an empty list.
            return filterStage2;
        }

        for (Iterator iter = userRowList.iterator(); iter.hasNext();) {

            Row data = (Row) iter.next();
            // Pass one keeps levels 1 and 3 unchanged and drops any level other than 1, 2 or 3.
            if (data.getInt("ITEM_LEVEL") == 3) {
                filterStage1.add(data);
            } else if (data.getInt("ITEM_LEVEL") == 2) {
                for (Iterator iter2 = userRowList.iterator(); iter2.hasNext();) {
                    Row data2 = (Row) iter2.next();
                    // A level-2 item with has_child "n" is kept at once; otherwise it is kept only
                    // if some input row has its id as parent_id.
                    if ("n".equalsIgnoreCase(data.getString("has_child"))) {
                        filterStage1.add(data);
                        break;
                    } else {
                        if (data2.getString("parent_id").equals(data.getString("id"))) {
                            filterStage1.add(data);
                            break;
                        }
                    }
                }
            } else if (data.getInt("ITEM_LEVEL") == 1) {
                filterStage1.add(data);
            }
        }

        for (Iterator iter = filterStage1.iterator(); iter.hasNext();) {
            Row data = (Row) iter.next();
            // Pass two keeps every level-2 and level-3 row.
            if (data.getInt("ITEM_LEVEL") == 3) {
                filterStage2.add(data);
            }
            if (data.getInt("ITEM_LEVEL") == 2) {
                filterStage2.add(data);
            } else if (data.getInt("ITEM_LEVEL") == 1) {
                for (Iterator iter2 = filterStage1.iterator(); iter2.hasNext();) {
                    Row data2 = (Row) iter2.next();
                    // A level-1 item with has_child "n" breaks out before any match, so it is
                    // never kept; others need a child in pass one's output.
                    if ("n".equalsIgnoreCase(data.getString("has_child"))) {
                        break;
                    }
                    if (data2.getString("parent_id").equals(data.getString("id"))) {
                        filterStage2.add(data);
                        break;
                    }
                }
            }
        }

        // Pass three keeps level-1 rows and keeps level-2 or level-3 rows only if their trimmed
        // parent_id equals the trimmed id of a row kept by pass two.
        List filterStage2Copy = new ArrayList();
        for (Iterator iter = filterStage2.iterator(); iter.hasNext();) {
            Row data = (Row) iter.next();
            if (data.getInt("ITEM_LEVEL") == 1) {
                filterStage2Copy.add(data);
                continue;
            }
            if (data.getInt("ITEM_LEVEL") == 2 || data.getInt("ITEM_LEVEL") == 3) {
                for (Iterator iter2 = filterStage2.iterator(); iter2.hasNext();) {
                    Row data2 = (Row) iter2.next();
                    if (data.getString("parent_id").trim().equals(data2.getString("id").trim())) {
                        filterStage2Copy.add(data);
                        break;
                    }
                }
            }
        }

        return filterStage2Copy;
    }
    
    /**
     * 得到指定父节点的Json树.
     * @param rootId 父节点
     * @param rowList 要转成树的数据列表.
     * @return Json格式字符串
     * @throws GeneralException GeneralException
     */
    public String createTrees(String rootId, List rowList) throws GeneralException {
        // Expects rows that already carry ID, PARENT_ID, TEXT, ICON_CLS and STATE columns and adds
        // no fixed root, unlike filterAuthorizedMenusByUserId.
        Repository repository = new Repository();
        for (Iterator iter = rowList.iterator(); iter.hasNext();) {
            Row data = (Row) iter.next();
            TreeNode node = new TreeNode();
            node.setId(data.getString("ID"));// 节点id
            node.setParentId(data.getString("PARENT_ID"));// 父节点
            node.setText(data.getString("TEXT"));// 文字标签（节点名称）
            node.setIconCls(data.getString("ICON_CLS"));// 文字图标样式
            node.setState(data.getString("STATE"));// 是否为open或closed
            repository.addNode(node);
        }
        return createTree(rootId, repository);
    }
    
    /**
     * 产生json数据主函数. 将创建树的必须数据放入类中.
     * @param rootId rootId
     * @param dataloader dataloader
     * @return String
     * @throws GeneralException GeneralException
     */
    public String createTree(String rootId, Repository dataloader) throws GeneralException {
        try {
            logger.debug("createTree");
            // prepare() runs on the filled repository before the top nodes for rootId are read.
            dataloader.prepare();
            List roots = dataloader.getTopnodes(rootId); // 获得顶层树节点
            
            // A new Jsonlib-based parser is created for each call, so this output does not depend
            // on the injected jsonParser field.
            JsonParser jsonParser = new JsonParserJsonlibImpl();
            return jsonParser.toJson4Collection(roots);
        } catch (Exception exp) {
            GeneralException al = new GeneralException("\u521b\u5efaJson\u6811\u5f02\u5e38\u3002", exp);
            throw al;
        }
    }
    
    /**
     * 保存快捷菜单列表.
     * @param row 
     *           包含menuIds与userInfo的参数
     * @return 
     *           json格式操作结果
     * @exception Exception
     */
    public String saveShortcut(Row row) throws Exception {
        String jsonStr = "";
        // menuIds is a comma-separated list whose order sets each shortcut's turn.
        String menuIds = row.getString("menuIds");
        UserInfo user = (UserInfo) row.get("userInfo");
        if(!("").equals(user) &&  user != null){
            String userId = user.getUserID();
            if(!("").equals(userId) && userId != null){
                try{
                    // The delete runs before the inserts; if it fails, nothing is created and the
                    // user's old shortcuts are left in place.
                    deleteByUserId(userId);
                } catch (Exception e1){
                    logger.error("\u5220\u9664\u5feb\u6377\u83dc\u5355\u5931\u8d25\uff01");
                    success = false;
                    message = "\u5220\u9664\u5feb\u6377\u83dc\u5355\u5931\u8d25";
                    return this.toJsonString();
                }
                
                try{
                    // A null menuIds inserts nothing and returns 0, so the save clears all of the
                    // user's shortcuts.
                    int createCounter = createShortcut(menuIds, userId);
                    // On success, message reports how many shortcuts were created and success
                    // is set to true.
                    success = true;
                    message = "\u6210\u529f\u5b9a\u5236" + createCounter + "\u4e2a\u5feb\u6377\u83dc\u5355";
                }catch (Exception e1){
                    logger.error("\u521b\u5efa\u5feb\u6377\u83dc\u5355\u5931\u8d25\uff01");
                    success = false;
                    message = "\u521b\u5efa\u5feb\u6377\u83dc\u5355\u5931\u8d25";
                    return this.toJsonString();
                }
                return this.toJsonString();
            }
            success = false;
            message = "\u7528\u6237\u672a\u767b\u5f55\u6216\u7528\u6237\u4e0d\u5b58\u5728";
            return this.toJsonString();
        }
        success = false;
        message = "\u7528\u6237\u672a\u767b\u5f55";
        return this.toJsonString();
        
    }
    
    /**
     * 根据userId删除快捷菜单表的信息.
     * @param userId
     *           用户id   
     * @return 
     *           删除的记录数
     * @throws GeneralException GeneralException
     */
    public int deleteByUserId(String userId) throws GeneralException {
        int result = 0;
        Row row = new RowImpl();
        row.addColumn("user_id", userId);
        List rowlist = new ArrayList();
        List resultList = new ArrayList();
        // The user id is bound through the single-column Row rather than concatenated into the
        // SQL.
        String querySql = "select * from " + tableName + " where user_id = ?";
        try{
            rowlist =  this.planSupportDao.findRows(querySql, row);
            String id = "";
            // With no rows found, the result stays 0 and no delete is issued.
            if(!rowlist.isEmpty()){
                String[] shortcutIds = new String[rowlist.size()];
                Iterator iter = rowlist.iterator();
                int i = 0;
                while (iter.hasNext()) {
                    Row data2 = (Row)iter.next();
                    shortcutIds[i] = data2.getString(pkName);
                    i++;
                }
                // Rows are deleted by their shortcut_id values; the count returned by delete
                // becomes the result.
                result = super.delete(tableName, shortcutIds);
            }
        } catch (GeneralException e1) {
            // Wrapping lets saveShortcut catch the failure and report it as a status object.
            throw new GeneralException("\u5220\u9664\u5feb\u6377\u83dc\u5355\u5931\u8d25\u3002", e1);
        }
        return result;
    }
    
    /**
     * 保存用户快捷菜单列表.
     * @param menuIds 
     *           菜单id  
     * @param userId 
     *           用户id 
     * @return 
     *           菜单数量
     * @throws GeneralException GeneralException
     */
    public int createShortcut(String menuIds, String userId) throws GeneralException {
        int result = 0;
        Row row = new RowImpl();
        // One Row object is reused for every insert and carries the table name along with the
        // column values passed to save.
        row.addColumn("tableName", tableName);
        if(menuIds != null){
            // Example: "12,7,9" gives three inserts with turn 0, 1 and 2. An empty string splits
            // to one empty element, so one row is written with an empty menu id.
            String[] menuIdArr = menuIds.split(",");
            try{
                String sql = "select seq_plat_menu_shortcut.nextval from dual";
                for(int i=0; i<menuIdArr.length; i++) {
                    // A new key is fetched from the sequence for each item before its row is
                    // saved.
                    long pk = this.planSupportDao.findLong(sql);
                    row.addColumn(pkName, pk);
                    row.addColumn(menu_Id, menuIdArr[i]);
                    row.addColumn(user_Id, userId);
                    // turn is the zero-based position in menuIds, which the order by turn queries
                    // later follow.
                    row.addColumn(turn, i);
                    this.planSupportDao.save(row);
                    result += 1;
                }
            }catch (GeneralException e) {
                logger.error("\u521b\u5efa\u5feb\u6377\u83dc\u5355\u5931\u8d25");
                throw new GeneralException("\u521b\u5efa\u5feb\u6377\u83dc\u5355\u5931\u8d25\u3002", e);
            }
        }
        return result;
    }
    
    /**
     * 获取已选中的快捷菜单.
     * @param params
     *            包含userInfo的参数
     * @return
     *            快捷菜单的json数组字符串
     */
    public String getChoosedShortcut(Row params) {
        String key = "userInfo";
        // Without a usable user id the query runs with "0".
        String userId = "0";
        if(params.containsKey(key)){
            logger.info("+++getChoosedShortcut++++userInfo is not null");
            UserInfo userInfo = (UserInfo)params.get(key);
            if(!"".equals(userInfo.getUserID()) && userInfo.getUserID() != null ){
                userId = userInfo.getUserID();
            }
        }
        logger.info("++getChoosedShortcut++userId:" + userId);
        String result = "";
        try{
            // The JSON array is assembled by hand: each row is serialised with JSONObject and
            // followed by a comma, and the last comma is cut off when any rows exist.
            result += "[";
            List rowList = this.getChoosedShortcutByUserId(userId);
            logger.info("++rowlist++size:" + rowList.size());
            if(!rowList.isEmpty()){
                for (Iterator iter = rowList.iterator(); iter.hasNext();) {
                    Row menuRow = (Row) iter.next();
                    JSONObject jsonObject = JSONObject.fromObject(menuRow);
                    result += jsonObject.toString() + ",";
                }
                // Two rows give "[{...},{...}]"; no rows skip this trim and give "[]".
                result = result.substring(0, result.length()-1);
            }
            result += "]";
        }catch (Exception e1) {
            // On failure a status object is returned.
            logger.error("\u83b7\u53d6\u7528\u6237\u5df2\u9009\u4e2d\u5feb\u6377\u83dc\u5355\u5931\u8d25");
            success = false;
            message = "\u83b7\u53d6\u7528\u6237\u5df2\u9009\u4e2d\u5feb\u6377\u83dc\u5355\u5931\u8d25";
            return this.toJsonString();
        }
        return result;
    }
    
    /**
     * 根据用户id获取已选中的快捷菜单.
     * @param userId
     *            用户id
     * @return
     *            快捷菜单列表
     */
    public List getChoosedShortcutByUserId(String userId) throws GeneralException {
        // The inner join leaves out shortcuts whose menu_id matches no plat_menu_item row;
        // menu_id, menuName and turn are returned in turn order.
        String querySql = "select t.menu_id, s.item_name menuName, t.turn from t_plat_menu_shortcut t ,plat_menu_item s where t.menu_id = s.id "
                        + " and t.user_id = ? order by turn ";
        List rowList = new ArrayList();
        Row row = new RowImpl();
        row.addColumn("user_id", userId);
        try{
            rowList = this.planSupportDao.findRows(querySql, row);
            
            return rowList;
        } catch (GeneralException e1) {
            logger.error("\u6839\u636euserid\u83b7\u53d6\u7528\u6237\u5df2\u9009\u4e2d\u5feb\u6377\u83dc\u5355\u5931\u8d25");
            // The failure is logged here and rethrown; getChoosedShortcut catches it and returns a
            // status object.
            throw new GeneralException("\u6839\u636euserid\u83b7\u53d6\u7528\u6237\u5df2\u9009\u4e2d\u5feb\u6377\u83dc\u5355\u5931\u8d25\u3002", e1);
        }
    }
    
    /**
     * 设置json格式操作结果状态消息
     * 
     * @return 返回json格式信息.
     */
    public String toJsonString() {
        // The text reflects the fields as last set by any earlier call: success false with message
        // "x" gives {"success":false,"message":"x"}, and a null message is written as null.
        return "{\"success\":" + this.success + ",\"message\":\"" + this.message + "\"}";
    }
    
    /**
     * 根据用户id获取快捷菜单详细信息.
     * @param params
     * 包含userInfo的参数.
     * @return
     * json字符串.
     */
    public String getShortcutByUserId4Json(Row params){
        String jsonStr = "";
        UserInfo user = (UserInfo) params.get("userInfo");
        if(!("").equals(user) &&  user != null){
            String userId = user.getUserID();
            if(!("").equals(userId) && userId != null){
                try{
                    StringBuffer strBuf = new StringBuffer();
                    List<Row> rowList = this.getShortcutAndMenuItem(userId);
                    
                    List<Map> mapList = new ArrayList<Map>();
                    for(Row row : rowList){
                        Map resultMap = new HashMap<String, String>();
                        // The id is trimmed; each map exposes only id, text, url and open_type,
                        // renamed from the row's columns.
                        resultMap.put("id", row.getString("id").trim());
                        resultMap.put("text", row.getString("item_name"));
                        resultMap.put("url", row.getString("url"));
                        resultMap.put("open_type", row.getString("open_type"));
                        mapList.add(resultMap);
                    }
                    // This uses the injected jsonParser, so setJsonParser must have been called. A
                    // null parser ends in the generic catch, which returns a status object.
                    strBuf.append(jsonParser.toJson4Collection(mapList));
                    jsonStr = strBuf.toString();
                    
                }catch (GeneralException e1) {
                    // Raised when getShortcutAndMenuItem fails; the user gets a status object
                    // instead of an array.
                    logger.error("\u6839\u636euserid\u83b7\u53d6\u7528\u6237\u5feb\u6377\u83dc\u5355\u5931\u8d25");
                    success = false;
                    message = "\u672a\u83b7\u53d6\u5230\u7528\u6237\u5feb\u6377\u83dc\u5355";
                    return this.toJsonString();
                }catch (Exception e1) {
                    logger.error("\u7528\u6237\u5feb\u6377\u83dc\u5355\u8f6c\u5316\u4e3ajson\u5931\u8d25");
                    success = false;
                    message = "\u672a\u53d6\u5230\u7528\u6237\u5feb\u6377\u83dc\u5355";
                    // This path returns toJsonString() with success and message set.
                    return this.toJsonString();
                }
                return jsonStr;
            }
            success = false;
            message = "\u7528\u6237\u672a\u767b\u5f55\u6216\u7528\u6237\u4e0d\u5b58\u5728";
            return this.toJsonString();
        }
        success = false;
        message = "\u7528\u6237\u672a\u767b\u5f55";
        return this.toJsonString();
    }
    
    /**
     * 根据用户id获取快捷菜单与系统菜单的详细信息列表.
     * @param userId 
     *           用户id  
     * @return 
     *           菜单列表
     * @throws GeneralException GeneralException
     */
    public List getShortcutAndMenuItem(String userId) throws GeneralException {
        // Same join and turn ordering as getChoosedShortcutByUserId, but it returns the menu
        // item's id, name, open type and url.
        String querySql = "select s.id, s.item_name, s.open_type, s.url from t_plat_menu_shortcut t ,plat_menu_item s where t.menu_id = s.id "
                        + " and t.user_id = ? order by turn ";
        List<Row> rowList = new ArrayList<Row>();
        Row row = new RowImpl();
        row.addColumn("user_id", userId);
        try {
            rowList = this.planSupportDao.findRows(querySql, row);
            return rowList;
        } catch (GeneralException e1) {
            // The query failure is wrapped; getShortcutByUserId4Json turns it into a status
            // object.
            throw new GeneralException("\u6839\u636euserid\u83b7\u53d6\u7528\u6237\u9009\u4e2d\u5feb\u6377\u83dc\u5355\u5931\u8d25\u3002", e1);
        }
    }
}
