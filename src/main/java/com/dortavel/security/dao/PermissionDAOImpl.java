/*
 * Manages permission rows in SEC_PERMISSIONS and builds the views the permission pages use. Create
 * and update first reject a duplicate name or code, then use the inherited save. Delete refuses a
 * permission that has children, then removes its relation rows and the row itself in one
 * transaction, and logs the deletion afterwards. The tree, list and export methods read the table
 * with plain SQL and hand the rows to XTreeUtil, TreeUtil, ListUtil or a dom4j document. Caller
 * values placed inside quotes in SQL pass through toSqlLiteral or toSqlLiteralList.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.navigator.node.Node;
import com.dortavel.commons.navigator.node.NodeRepository;
import com.dortavel.commons.navigator.xtree.XTreeUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.commons.util.tree.TreeNode;
import com.dortavel.commons.util.tree.TreeUtil;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.delegate.SecurityUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * Description: 权限定义数据操作接口实现 <br />
 * Main Function: 新增、编辑、删除 、构造树顺序列表、得到页面顺序列表、导出XML <br />
 */
public class PermissionDAOImpl extends SecurityDAOImpl implements PermissionDAO {
	/**
	 * The table and key names set here are what the inherited create, update and getTableName work
	 * on, so they must be set before any other call.
	 */
	public PermissionDAOImpl() {
		super();
		setTableName("SEC_PERMISSIONS");
		setPkName("PERM_ID");
	}

	/**
	 * 新增权限，新增前如果名称，标识重复，将报错。
	 * 
	 * @param rec
	 *            DataRecord 待新增入库的权限对象
	 * @return Object 新增结果
	 * @throws GeneralFailureException
	 */
	@Override
	public Object create(DataRecord rec) throws GeneralFailureException {
		// Duplicate checks run before the insert, so a rejected record never reaches the table.
		checkDataRecord(rec);
		return super.create(rec);
	}

	/**
	 * 编辑权限: 如果名称，标识重复，将报错。
	 * 
	 * @param rec
	 *            DataRecord 待更新的权限对象
	 * @return int update数据库表后返回的结果
	 * @throws GeneralFailureException
	 */
	@Override
	public int update(DataRecord rec) throws GeneralFailureException {
		checkDataRecord(rec);
		return super.update(rec);
	}

	/**
	 * 保存前检查权限
	 * 
	 * @param DataRecord
	 *            rec : 需检查的权限
	 * @throws GeneralFailureException
	 */
	private void checkDataRecord(DataRecord rec) throws GeneralFailureException {
		// Name and code are checked one after the other against existing rows, so a duplicate name
		// is reported before the code is looked at.
		super.checkRecordExist(rec, "PERM_NAME", "权限名");
		super.checkRecordExist(rec, "PERM_CODE", "权限码");
	}

	/**
	 * 删除权限，注意：如果本权限下面还有子权限，将报错。
	 * 
	 * @throws GeneralFailureException
	 */
	@Override
	public int delete(DataRecord rec) throws GeneralFailureException {
		// The id is quoted by toSqlLiteral and reused in every statement below. An embedded quote
		// is doubled, so it stays part of the literal.
		String PK_Value = toSqlLiteral(rec.getString("PERM_ID"));
		SecurityDAO securityDAO1 = SecurityDAOFactory.getSecurityDAO();
		// Any row whose PARENT_ID equals this id is a child. A single match is enough to refuse
		// the delete before anything is changed.
		String selectParent = "select PARENT_ID from " + this.getTableName() + "  where PARENT_ID =" + PK_Value;
		List list = securityDAO1.findRecords(selectParent);
		if (list.size() > 0) {
			throw new GeneralFailureException("不能删除父权限！");
		}
		// The row is read before it is deleted so that its id and name are still available for the
		// operation log afterwards.
		Row permRow = findFirstRecord("select * from " + this.getTableName() + " where PERM_ID=" + PK_Value);
		String sql1 = "delete from " + this.getTableName() + " where PERM_ID=" + PK_Value; // 删除本表的记录
		String sql2 = "delete from SEC_ROLE_PERM_REL where PERM_ID=" + PK_Value;
		String sql3 = "delete from SEC_PERM_RESOURCE_REL where PERM_ID=" + PK_Value;

		SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();

		try { // 有多个数据库动作，用事务保证原子性
			// Role links, resource links and platform authorisation links are removed before the
			// permission row itself. The permission row is the last statement before commit.
			securityDAO.startTransaction();
			securityDAO.update(sql2);
			securityDAO.update(sql3);
			// 平台授权表同步删除
			this.delete("T_PLAT_AUTH_DEV_PER_REL", "PERM_ID=" + PK_Value);
			securityDAO.update(sql1);
			securityDAO.commitTransaction();
		} catch (Exception ex) {
			// On any failure the statements already run are rolled back and the cause is wrapped.
			securityDAO.rollback();
			throw new GeneralFailureException("删除权限失败！", ex);
		} finally {
			try {
				// endTransaction runs whether the commit succeeded or not. An SQLException here is
				// thrown from finally, so it takes the place of any exception already on its way
				// out.
				securityDAO.endTransaction();
			} catch (SQLException ex1) {
				throw new GeneralFailureException("关闭事务失败！", ex1);
			}
		}
		// 权限删除后，记录日志
		if (permRow != null) {
			try {
				SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"), "P3", permRow.getString("PERM_ID"), permRow.getString("PERM_NAME"), null, null, null);
			} catch (Exception ex) {
				LogUtil.error("记录日志失败！", ex);
			}
		}
		// 1 is returned whatever number of rows the statements touched.
		return 1;
	}

	/**
	 * 根据ID得到记录
	 * 
	 * @throws GeneralFailureException
	 */
	@Override
	public Object findRecordByID(String primaryKeyValue) throws GeneralFailureException {
		String sql = "select a.PERM_ID,a.PERM_NAME,a.PERM_CODE,a.PERM_TYPE,a.PARENT_ID,a.TURN,a.REMARK,b.PERM_NAME as PARENT_NAME ";
		// This is a left self-join on the parent. A permission whose PARENT_ID matches no
		// PERM_ID still returns its row, with an empty parent name.
		sql = sql + " from SEC_PERMISSIONS a left join SEC_PERMISSIONS b on a.PARENT_ID=b.PERM_ID "; // 需要父结点名称显示
		// The key is quoted, so only a row whose PERM_ID equals the given text matches.
		sql = sql + " where a.PERM_ID=" + toSqlLiteral(primaryKeyValue);
		// The first row of the result is returned.
		return (findRecords(sql)).get(0);
	}

	@Override
	public String getPermissionTree(DataRecord rec) throws GeneralFailureException {
    	SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
    	// The node label is the name followed by the code in parentheses, joined with the SQL ||
    	// operator. Rows are read in id order.
    	String sql = "select perm.perm_id node_id, perm.perm_name||'('||perm.perm_code||')' node_name, perm.parent_id parent_id from sec_permissions perm order by perm.perm_id";
    	List list = securityDAO.findRecords(sql);
    	NodeRepository repository = new NodeRepository();
    	try {
    		for (Iterator iter = list.iterator(); iter.hasNext();) {
    			Row row = (Row) iter.next();
    			Node node = new Node();
    			node.setId(row.getString("node_id"));
    			node.setParentId(row.getString("parent_id"));
    			node.setName(row.getString("node_name"));
    			repository.addNode(node);
    		}
    	} catch (NoSuchColumnException ex) {
    		throw new GeneralFailureException("列不存在！", ex);
    	}
    	// The repository links nodes through their parent ids. Only the subtree under the node
    	// with id "1" is rendered to XTree markup.
    	String xtree = XTreeUtil.createXTree(repository.getTopnodeById("1"));
    	return xtree;
	}
    /**
	 * 获取顺序树表(只是表)
	 * 
	 * @param rec
	 *            DataRecord 空的权限列表
	 * @return 使用TreeUtil显示的权限树
	 * @throws GeneralFailureException
	 */
    public TreeUtil getPermissionTreeOldTree(DataRecord rec) throws GeneralFailureException {
    	SecurityDAO securityDAO = SecurityDAOFactory.getSecurityDAO();
    	// Ordering by TURN makes siblings appear in their configured display order.
    	String sql = "select PERM_ID,PERM_NAME,PERM_CODE,PARENT_ID from " + this.getTableName() + " order by TURN";
    	List list = securityDAO.findRecords(sql);
    	LogUtil.info("生产组树sql==" + sql); 
    	Collection collection = new ArrayList();
    	try {
    		for (int i = 0; i < list.size(); i++) {
    			Row row = (Row) list.get(i);
    			TreeNode testTreeNode = new TreeNode();
    			testTreeNode.setID(row.getString("PERM_ID"));
    			String permName = row.getString("PERM_NAME");
    			// The code is appended only when it is non-empty. For example, name "Admin" with
    			// code "A01" gives "Admin(A01)", and with an empty code the label is just "Admin".
    			if (!"".equals(row.getString("PERM_CODE"))) {
    				permName += "(" + row.getString("PERM_CODE") + ")";
    			}
    			testTreeNode.setIDName(permName);
    			testTreeNode.setParentID(row.getString("PARENT_ID"));
    			/*
				 * 单击选中，双击直接编辑
				 */
    			testTreeNode.setJSText("javascript:onClick='go(\\\"" + row.getString("PERM_ID") + "\\\");return false'  onDblClick='dbGo(\\\"" + row.getString("PERM_ID") + "\\\");return false'");
    			testTreeNode.setOpenMode("S");
    			collection.add(testTreeNode);
    		}
    	} catch (NoSuchColumnException ex) {
    		throw new GeneralFailureException("列不存在！", ex);
    	}
    	// The tree is rooted at the node whose id is "1".
    	TreeUtil treeUtil = new TreeUtil(collection, "1");
    	treeUtil.setUseIcons('0'); // 不采用图标功能
    	treeUtil.setUseFrames('1'); // 本树用于嵌入主窗口
    	treeUtil.setIconPath("../../images/"); // 图标文件路径
    	treeUtil.setHighLight('1'); // 高亮标题，表明当前用户处于文件夹哪一层
    	treeUtil.setHighLight_BG("red"); // 高亮标题的背景颜色为红色
    	// 相对于本JSP的treeDetectBrowser.js文件的路径
    	treeUtil.setTreeDetectBrowserJSPath("../../js/tree/treeDetectBrowser.js");
    	treeUtil.setTreeMenuJSPath("../../js/tree/treeMenu.js"); // 相对于本JSP的treeMenu.js文件的路径
    	return treeUtil;
    }

	/**
	 * 根据查询条件获取用户列表
	 * 
	 * @param DataRecord
	 *            rec: 查询条件
	 * @throws GeneralFailureException
	 * @return 使用ListUtil显示的用户列表
	 */
	@Override
    public ListUtil getUserListByPermID(DataRecord rec) throws GeneralFailureException {
    	ListUtil ls = new ListUtil();
    	ls.setJndiName("platform");
    	String permId = rec.getString("PERM_ID");
    	Collection c = SecurityUtil.getInstance().getUsersByPermID(permId); // 根据权限ID查询用户ID列表
    	// Only the first 999 ids are kept. For example, 1500 users become the first 999 taken from
    	// toArray order, and the list shows only those.
    	int maxLen = 999; // 由于Oracle 不支持IN里数量大于1000的语句，所以截去一部分
    	if (c.size() > maxLen) {
    		Collection tmpC = new ArrayList();
    		Object[] arrObj = c.toArray();
    		for (int i = 0; i < maxLen; i++) {
    			tmpC.add(arrObj[i]);
    		}
    		c = tmpC;// 只保留前999个数据
    	}
    	LogUtil.info("c.size()===" + c.size());
    	// convert2Str turns the id collection into the text that fills the IN (...) clause below.
    	String userIDs = TextUtil.convert2Str(c);
    	String sql = "select USER_ID,ACCOUNT,USER_NAME,GENDER,OFFICE_PHONE,EMAIL from SEC_USERS where USER_ID in (";
    	sql = sql + userIDs + ")";
    	sql = sql + " order by USER_ID";
    	// 关联用户所属的人事组织，用distinct去重
    	sql = "select distinct su.*,sg.GROUP_NAME from (" + sql + ") su left join SEC_USER_GROUP_REL rel on su.USER_ID=rel.USER_ID and rel.type='人事' left join SEC_GROUPS sg on rel.GROUP_ID=sg.GROUP_ID and sg.type='人事'";
    	LogUtil.info("根据权限ID获取用户列表sql========" + sql);
    	ls.setSql(sql);
    	String[] title = { "人员ID", "帐号", "姓名", "性别", "办公室电话", "电子邮件", "所属人事组织" };
    	ls.setTitle(title);
    	ls.setSelfLink("listUser.do?PERM_ID=" + permId);
    	ls.setOrder(rec.getString("order"), rec.getString("sort"));
    	ls.setPageNo(rec.getString("pageNo"));
    	ls.setImagePath("../../images/");
    	// Code 1 is paired with the USER_ID column name, so each row's link carries USER_ID.
    	int[] queryStringCode = { 1 };
    	String[] queryStringName = { "USER_ID" };
    	ls.setQueryStringCode(queryStringCode, queryStringName);
    	return ls;
    }

	/**
	 * 根据查询条件获取组列表
	 * 
	 * @param DataRecord
	 *            rec: 查询条件
	 * @throws GeneralFailureException
	 * @return 使用ListUtil显示的组列表
	 */
	@Override
    public ListUtil getGroupListByPermID(DataRecord rec) throws GeneralFailureException {
    	ListUtil ls = new ListUtil();
    	ls.setJndiName("platform");
    	String permId = rec.getString("PERM_ID");
    	// Every group holding the permission is fetched, and the SQL then narrows them to the
    	// requested types.
    	Collection c = SecurityUtil.getInstance().getGroupsByPermID(permId);
    	String groupIDs = TextUtil.convert2Str(c);
    	String sql = "select GROUP_ID,GROUP_NAME,GROUP_NO,EMAIL,TYPE,TURN from SEC_GROUPS where GROUP_ID in (";
    	// The comma-separated type parameter is turned into quoted literals by toSqlLiteralList.
    	sql = sql + groupIDs + ") and TYPE in(" + toSqlLiteralList(rec.getString("type")) + ")";
    	sql = sql + " order by GROUP_NO";
    	LogUtil.info(" 根据权限ID获取组列表sql========" + sql);
    	ls.setSql(sql);
    	String[] title = { "组ID", "组名", "编号", "电子邮件", "类别", "排序" };
    	ls.setTitle(title);
    	ls.setSelfLink("listGroup.do?PERM_ID=" + permId);
    	ls.setOrder(rec.getString("order"), rec.getString("sort"));
    	ls.setPageNo(rec.getString("pageNo"));
    	ls.setImagePath("../../images/");
    	int[] queryStringCode = { 1 };
    	String[] queryStringName = { "GROUP_ID" };
    	ls.setQueryStringCode(queryStringCode, queryStringName);
    	return ls;
    }

    /**
	 * 得到权限列表的HTML显示
	 * 
	 * @param DataRecord
	 *            rec: 查询条件
	 * @throws GeneralFailureException
	 * @return 使用ListUtil显示的权限列表
	 */
	@Override
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
    	ListUtil ls = new ListUtil();
    	ls.setJndiName("platform");
    	// getWhereAndLink returns a two-element list: the condition text at index 0 and the link
    	// parameters at index 1.
    	List list = DbUtil.getWhereAndLink(rec); // 获取页面查询条件字串及链接参数
    	String strWhere = (String) list.get(0);
    	String strLink = (String) list.get(1);
    	// "2>1" is always true, so the condition text from the request can be appended after it
    	// unchanged.
    	String sql = "select PERM_ID,PERM_NAME,PERM_CODE,PERM_TYPE,PARENT_ID from " + this.getTableName() + "  where 2>1 ";
    	sql = sql + strWhere;
    	sql = sql + " order by TURN";
    	LogUtil.info("根据条件获取权限列表sql========" + sql);
    	ls.setSql(sql);
    	String[] title = { "权限ID\t", "权限名称", "权限标识码", "权限类别", "父结点ID", "操作" };
    	ls.setTitle(title);
    	// The self link carries the same filter parameters, so sorting or paging keeps the current
    	// filter.
    	ls.setSelfLink("list.do?" + strLink); // 发送链接及它携带的参数，网页排序后会将此参送出来 ，不含序号参数
    	ls.setOrder(rec.getString("order"), rec.getString("sort")); // 如果有排序及排序的条件，设置排序条件
    	ls.setPageNo(rec.getString("pageNo"));
    	ls.setImagePath("../../images/");
    	// 以下设置是否采用页面的取值传值功能。此功能可以不将主键在返回输出，在事件发生时进行取值
    	int[] queryStringCode = { 1 };
    	String[] queryStringName = { "PERM_ID" };
    	ls.setQueryStringCode(queryStringCode, queryStringName);
    	String[] actionName = { "修改", "删除" };
    	 // The delete link carries the filter parameters, and the edit link does not.
    	 String[] actionLink = { "editMain.do", "deleteFromList.do?" + strLink};
    	ls.setAction(actionName, actionLink);
    	String[] actionScript = { " onclick='openWindowWithWH(this.href,800,600);return false '  ", // 打开正规窗口
				" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" }; // 删除时的确认
    	ls.setActionScript(actionScript);
    	return ls;
    }

	/**
	 * 导出数据权限
	 * 
	 * @param DataRecord
	 *            rec: 查询条件
	 * @throws GeneralFailureException
	 */
	@Override
    public void exportToXML(DataRecord rec) throws GeneralFailureException {
    	String permId = rec.getString("PERM_ID");
    	Collection cPermID = new ArrayList(); // 将本权限ID组織成一个集合
    	cPermID.add(permId);
    	// The permission's own id is wrapped in a collection because the lookup takes a collection
    	// of parent ids.
    	Collection c = SecurityUtil.getInstance().getChildPermsByPermID(cPermID); // 根据集合，取本权限下的所有子权限
    	int splitCount = 1000; // 拆分的个数
    	String sql = null;
    	// More than 1000 ids are split into chunks of at most 1000, each used in its own IN
    	// clause.
    	if (c != null && c.size() > splitCount) { // 多于设计容量时，重新组装c,目的为了避开sql的In中的值过多问题
    		int total = c.size(); // c的总长
			int group = total / splitCount; // 看能分几个满组
			int b = total % splitCount; // 看余下多少
			// For example, 2500 ids give 2 full groups with 500 left over, so there are 3 groups.
			group = b > 0 ? group + 1 : group; // 是否要加一组存余下的
			Collection[] cList = new ArrayList[group]; // 开创集合数组，对c进行分块
			Iterator iter = (c != null) ? c.iterator() : null; // 遍历c
			int i = 0;
			while (iter != null && iter.hasNext()) {
				// Integer division puts elements 0 to 999 in chunk 0, 1000 to 1999 in chunk 1, and
				// so on.
				int temp = i / splitCount; // 第i个元素除本组数向下取整，即看是第几个子集的元素
				if (cList[temp] == null) {
					cList[temp] = new ArrayList();
				}
				cList[temp].add(iter.next());
				i++;
			}
			// 每个in中的权限ID最多为splitCount个
			sql = "select PERM_ID,PERM_NAME,PERM_CODE from SEC_PERMISSIONS   where 1 = 2 ";
			for (int j = 0; cList != null && j < cList.length; j++) {
				sql += " or perm_id in  (" + TextUtil.convert2Str(cList[j]) + ")";
			}
			sql = sql + " order by PERM_CODE";
		} else {
			// With 1000 ids or fewer, a single IN clause holds them all.
			sql = "select PERM_ID,PERM_NAME,PERM_CODE from SEC_PERMISSIONS ";
			sql = sql + " where  PERM_ID in (" + TextUtil.convert2Str(c) + " ) order by PERM_CODE";
		}
		// 至此sql准备完成
		Document doc = DocumentFactory.getInstance().createDocument();
		Element rootElement = doc.addElement("security");
		List list = findRecords(sql);
		// These are declared outside the loop, so when a column is missing the previous row's
		// values, or "" on the first row, are written instead.
		String permCode = "";
		String permName = "";
		for (int i = 0; i < list.size(); i++) {
			Row row = (Row) list.get(i);
			try {
				permCode = row.getString("PERM_CODE");
				permName = row.getString("PERM_NAME");
			} catch (NoSuchColumnException ex1) {
				LogUtil.error("无此列！", ex1);
			}
			Element permissionElement = rootElement.addElement("permission");
			permissionElement.addElement("permCode").addText(permCode);
			permissionElement.addElement("permName").addText(permName);
		}
		// The document is always written to this fixed file path, and each export overwrites it.
		String distUri = "c:/systemSecurity.xml";
		try {
			XmlUtil.serializeToXML(doc, distUri);
		} catch (Exception ex) {
			throw new GeneralFailureException("倒出xml文件出错！", ex);
		}
	}

	/**
	 * 将值转为SQL字符串常量
	 */
	private static String toSqlLiteral(String value) {
		// Null becomes an empty literal and each quote is doubled. For example, it's becomes
		// 'it''s'.
		return "'" + (value == null ? "" : value).replace("'", "''") + "'";
	}

	/**
	 * 将逗号分隔的值转为SQL字符串常量列表
	 */
	private static String toSqlLiteralList(String values) {
		// A null list gives the SQL text null, and "TYPE in(null)" matches no row.
		if (values == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		String[] items = values.split(",");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// Items already wrapped in quotes are unwrapped and un-doubled first, so they are not
			// quoted twice. For example, "'A', B" becomes 'A','B'.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			if (i > 0) {
				sb.append(',');
			}
			sb.append(toSqlLiteral(item));
		}
		return sb.toString();
	}
}
