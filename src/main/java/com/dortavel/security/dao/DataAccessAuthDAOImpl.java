/*
 * Manages grants that link a data-access entry (DA_ID) to users and user groups in
 * SEC_DATA_ACCESS_AUTH. create splits one submitted record, whose GU_ID and GU_NAME hold
 * comma-separated lists, into one row per target. parseGUIds decides each ID's type, parseId2Name
 * pairs IDs with names by position, and checkExist skips grants already stored. getHtmlList builds
 * a list page with a delete action, and the two finder methods read data-access scopes and
 * business table types.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DataAccessAuthDAOImpl extends SecurityDAOImpl implements DataAccessAuthDAO {

	/**
	 * Names the table and key column on the superclass before any inherited create, update, delete
	 * or findRecords call is made.
	 */
	public DataAccessAuthDAOImpl() {
		super();
		setTableName("SEC_DATA_ACCESS_AUTH");
		setPkName("DAA_ID");
	}

	/**
	 * 新增函数, 可以根据GU_ID一次新增多个记录
	 */
	@Override
	public Object create(DataRecord rec) throws GeneralFailureException {
		checkDataRecord(rec);

		String daId = rec.getString("DA_ID");
		// 用户组的起始部分有"/"，必须去掉
		Map ugIds= parseGUIds(rec.getString("GU_ID"));

		// Removing every "/" leaves the plain comma-separated IDs, so "/5,7" becomes "5,7" and
		// parseId2Name can pair it by position with a GU_NAME such as "grpA,userB".
		String ids = rec.getString("GU_ID").replaceAll("/", "");
		Map id2name = parseId2Name(ids, rec.getString("GU_NAME"));
		// The loop runs over the parsed IDs, not the name map, so an ID with no entry in id2name
		// is stored with a null GU_NAME.
		Iterator iter = ugIds.keySet().iterator();
		String guId;
		String type, name;
		while(iter.hasNext()){
			guId = (String)iter.next();
			type = (String)ugIds.get(guId);
			name = (String)id2name.get(guId);
			// 检查是否已存在该授权
			if(checkExist(daId, guId, type)) continue;

			// Each new row gets an empty DAA_ID plus the target's ID, name and type. A repeat of
			// an existing (DA_ID, GU_ID, TYPE) grant was skipped above, so resubmitting the same
			// list adds nothing.
			DataRecord dr = new DataRecord();
			dr.setString("DAA_ID", "");
			dr.setString("DA_ID", daId);
			dr.setString("GU_ID", guId);
			dr.setString("GU_NAME", name);
			dr.setString("TYPE", type);
			super.create(dr);
		}

		// Returns the submitted record as passed in, not the rows created.
		return rec;

	}

	/**
	 * 检查该授权记录是否已存在
	 */
	public boolean checkExist(String daId, String guId, String type)
			throws GeneralFailureException {
		// All three values go through toSqlLiteral, and the method answers true as soon as one row
		// matches the exact triple.
		String sql = "select * from sec_data_access_auth where da_id=" + toSqlLiteral(daId)
				+ " and gu_id=" + toSqlLiteral(guId) + " and type=" + toSqlLiteral(type);
		List list = super.findRecords(sql);
		if (list.size() > 0)
			return true;
		return false;
	}

	@Override
	public int update(DataRecord rec) throws GeneralFailureException {
		checkDataRecord(rec);
		return super.update(rec);
	}

	private void checkDataRecord(DataRecord rec) throws GeneralFailureException {

	}

	/**
	 * Quotes a value for inline SQL, doubling embedded single quotes, so O'Neil becomes 'O''Neil'.
	 * A null value yields the bare word null without quotes.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null)
			return "null";
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * 删除函数.删除一个记录.
	 */
	@Override
	public int delete(String PK_Value) throws GeneralFailureException {
		return super.delete(PK_Value);
	}

	/**
	 * 
	 * @param rec
	 *            查询条件
	 * @throws GeneralFailureException
	 * @return ListUtil对象
	 * 
	 */
	@Override
	public ListUtil getHtmlList(DataRecord rec)
			throws GeneralFailureException {
		// Drops one leading "/" from the group filter before DbUtil builds the where clause from
		// the record; parseGUIds uses the same prefix to mark groups.
		if (rec.getString("_GU_ID2") != null
				&& rec.getString("_GU_ID2").length() > 0
				&& rec.getString("_GU_ID2").startsWith("/")) {
			rec.setString("_GU_ID2", rec.getString("_GU_ID2").substring(1));
		}
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// Element 0 is the where fragment appended to the SQL, and element 1 is the query string
		// carried in the page and action links.
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		String sql = "select DAA_ID, da.value_name||' ('||btn.name||')',GU_NAME,TYPE "
				+ "from SEC_DATA_ACCESS_AUTH daa, SEC_DATA_ACCESS da,Sec_Bus_Table_Name btn "
				+ "where da.da_id = daa.da_id and btn.btn_id=da.btn_id  ";
		String daId = rec.getString("DA_ID");
		// The DA_ID filter goes into both the SQL and the link, so paging and delete keep the same
		// scope.
		if (daId!=null && daId.length()>0){
			sql +=" and da.da_id="+toSqlLiteral(daId)+" ";
			strLink +="&DA_ID="+daId;
		}
		sql += strWhere;
		sql += " order by 1";
		LogUtil.info(" 根据条件获取组列表sql========" + sql);
		ls.setSql(sql);
		String[] title = { "主键ID", "数据访问", "已分配的用户或组","类型(组/用户)","操作" };
		ls.setTitle(title);
		ls.setSelfLink("dataAccessAuthAction.do?method=list&" + strLink);
		ls.setRequestData(rec);
		ls.setRequestData(rec);
		// Columns count from 1 in select order, so column 1 (DAA_ID) is paired with the DAA_ID
		// parameter that the delete link uses.
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "DAA_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName = { "删除" };
		String[] actionLink = { "dataAccessAuthAction.do?method=delete&" + strLink };
		ls.setAction(actionName, actionLink);
		String []actionScript={" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"};
		ls.setActionScript(actionScript);

		return ls;
	}

	
	/**
	 * 解析授权目标ID字符串,获取授权目标ID和对应的是用户还是用户组. 
	 * @param guIds: value of the GU_ID
	 * @return Map ids, key: ID value, value:"U,G"
	 */
	public Map parseGUIds(String guIds){
		// The final true makes the tokenizer return delimiters as tokens too, so the token before
		// an ID can be checked for "/".
		StringTokenizer tokenizer = new StringTokenizer(guIds,
        " \n\r\f\t,()=<>&|+-=/*'^![]#~\\",
        true);
		Map idType = new HashMap();
		String preChar = "";
		String element;
		int comparedValue = -1;

		while(tokenizer.hasMoreTokens()) {
			element = tokenizer.nextToken();
			// A token counts as an ID when compareTo("0") lies in 0..9: "12" gives 1 ('1'-'0'),
			// while "a" gives 49 and "/" gives -1. An ID after "/" is a group (G) and any other is
			// a user (U), so "/5,7" gives {5=G, 7=U}. A repeated ID keeps the type of its last
			// occurrence.
			comparedValue = element.compareTo("0");
			if(comparedValue >=0 && comparedValue <=9){
				if(preChar.equals("/"))
					idType.put(element, "G");
				else 
					idType.put(element, "U");
			}
			preChar = element;
		}

		return idType;
	}
	
	public Map parseId2Name(String ids, String names){
		// Pairs the i-th ID with the i-th name, so names must hold at least as many
		// comma-separated entries as ids.
		String idArray[] = ids.split(",");
		String nameArray[] = names.split(",");
		Map id2name = new HashMap(idArray.length);
		for(int i=0;i<idArray.length;i++){
			id2name.put(idArray[i], nameArray[i]);
		}
		return id2name;
	}
	
	public List findScopeByBustypeId(String busId) throws GeneralFailureException{
		// Scopes of one business table type, ordered by data_scope.
		String sql = "select da_id,data_scope,value_name from sec_data_access where btn_id=" + toSqlLiteral(busId) +" order by data_scope";
		return findRecords(sql);
	}
	
	@Override
	public List findAllBustype() throws GeneralFailureException{
		String sql = "select btn_id,name from sec_bus_table_name";
		return findRecords(sql);
	}
}
