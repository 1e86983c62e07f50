/*
 * Replaces an old user or group ID with a new one across the business tables listed in merge.xml.
 * process re-reads the configuration on every call, building one BusinessTable per child element
 * named id under the root. It then asks each table to update itself and sums the outcomes into a
 * MergeResult; a failure in one table is logged and counted without stopping the others. Each
 * BusinessTable picks a DAO and then does one of two things: it issues a direct equality UPDATE,
 * or, when a separator is configured, it selects candidate rows and rewrites each separated list
 * element by element through getReplaceStr.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.xmlparser.XmlUtil;
import com.dortavel.security.dao.MergeODBCDAOImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class MergeDelegete {
	private static final Logger logger = Logger.getLogger(MergeDelegete.class);

	/**
	 * Holds the list from the latest load. It is static, so all instances share it, and each call
	 * to load replaces it.
	 */
	private static List tables = null;

	public void processAll(String type) {

	}

	/**
	 * 处理业务数据
	 * @param oldId 旧ID,用户ID或用户组ID
	 * @param newId 新ID,用户ID或用户组ID
	 * @param type 值为'u'时,表示处理用户,值为'g'时,表示处理用户组.
	 * @return
	 */
	public MergeResult process(String oldId, String newId, String type) {
		// Counts are per configured table. A table whose exception is caught adds one to the
		// failed count. Any other table adds one to the success count, even when its type filter
		// made it update nothing.
		MergeResult mr = new MergeResult(oldId,newId,type);
		// The configuration is parsed again on each call, so changes to merge.xml are picked up by
		// the next call.
		List list = load();
		int updatedCount = 0;
		int failedSqlCount = 0;
		int successSqlCount = 0;
		List errMsg = new ArrayList();
		for (int i = 0; list != null && i < list.size(); i++) {
			BusinessTable bt = (BusinessTable) list.get(i);
			try {
				// BusinessTable.process takes the new value first, so the two IDs are passed in
				// the reverse order of this method's parameters.
				int t = bt.process(newId, oldId, type);
				updatedCount += t; //更新数据数目
				successSqlCount++; //成功执行的SQL个数				
			} catch (Exception e) {
				logger.error("处理一条业务数据时出错!type="+type+"; oldId="+oldId+"; newId="
						+newId+"; tableName="+bt.getTableName()+"; columnName="+bt.getColumnName(), e);
				failedSqlCount++;
				// The exception objects themselves are collected, not their messages.
				errMsg.add(e);
			}

		}		
		mr.setErrMsg(errMsg);
		mr.setFailedSqlCount(failedSqlCount);
		mr.setSuccessSqlCount(successSqlCount);
		mr.setUpdatedCount(updatedCount);
		return mr;
	}

	/**
	 * MergerConfig.load always returns a list, possibly empty or partial after a parse error, so
	 * process never sees null from here.
	 */
	public List load() {
		tables = new MergerConfig().load();
		return tables;
	}

	class MergerConfig {
		private final Logger logger = Logger.getLogger(MergerConfig.class);

		private static final String configFile = "merge.xml"; //配置文件名称

		/**
		 * Each child element named id of the root becomes one BusinessTable built from its
		 * attributes. Any parse or construction error is logged, and the tables read so far are
		 * returned.
		 */
		public List load() {
			// The path is resolved before the try, so an exception here is not logged by this
			// method and reaches the caller.
			String filepath = ResouceLoaction.getResource(configFile).getPath();
			List list = new ArrayList();
			try {
				Document d = XmlUtil.parseXMLToDoc(filepath);
				Element root = d.getRootElement();
				Iterator i = root.elementIterator("id");
				while (i.hasNext()) {
					Element table = (Element) i.next();
					BusinessTable t = new BusinessTable(table);
					list.add(t);
				}
			} catch (Exception e) {
				logger.error("加载用户组织整合业务处理配置表出现错误!" + e,
						e.fillInStackTrace());
			}

			return list;
		}
	}

	/**
	 * One configured target column: its table, data source, which ID kinds it accepts and how IDs
	 * are embedded in its values.
	 */
	class BusinessTable {
		private static final String TABLE = "table"; //需处理表名称
		private static final String COLUMN = "column"; //需处理列名称
		private static final String NCOLUMN = "ncolumn"; //新的列名称
		private static final String TYPE = "type"; //类型 值为 u 用户 , g 用户组  , ug 用户和用户组
		private static final String JNDI = "jndi"; //JNDI名称

		/**
		 * Attribute holding the text placed before a group ID inside a separated value; with "/"
		 * the group 679 is stored as /679.
		 */
		private static final String GROUP_PREFIX = "grpPrefix"; //值为: 用户组前缀
		private static final String USER_PREFIX = "usrPrefix"; //值为: 用户前缀
		private static final String SPECIAL = "special";

		/**
		 * Attribute for the separator; when it is set, column values are handled as lists and
		 * rewritten element by element instead of replaced whole.
		 */
		private static final String SPLIT = "split"; //分隔符

		private static final String USER = "u";
		private static final String GROUP = "g";

		/**
		 * Default data source for non-special tables; a missing or empty jndi attribute keeps it.
		 */
		private String jndiName = "platform";
		private String tableName;
		private String columnName;
		private String nColumnName;
		private String type;
		private String specialCase;
		
		private String groupPrefix;
		private String userPrefix;
		private String split;

		private final Logger logger = Logger.getLogger(BusinessTable.class);

		BusinessTable() {
		}

		/**
		 * dom4j returns null for absent attributes. The setters turn null or empty prefixes into
		 * "" and ignore empty jndi, special and ncolumn values.
		 */
		BusinessTable(Element ele) {
			if (ele != null) {
				this.setTableName(ele.attributeValue(TABLE));
				this.setColumnName(ele.attributeValue(COLUMN));
				this.setNColumnName(ele.attributeValue(NCOLUMN));
				this.setType(ele.attributeValue(TYPE));
				this.setSpecialCase(ele.attributeValue(SPECIAL));
				this.setJndiName(ele.attributeValue(JNDI));
				
				this.setGroupPrefix(ele.attributeValue(GROUP_PREFIX));
				this.setUserPrefix(ele.attributeValue(USER_PREFIX));
				this.setSplit(ele.attributeValue(SPLIT));
			}
		}

		private boolean isSpecialCase() {
			// Only the exact text yes, case-sensitive, marks a special case.
			return specialCase != null ? ("yes".equals(specialCase)) : false;
		}

		private boolean needProcessUser() {
			// Substring test on the lowercased type, so both u and ug enable user processing.
			return type != null ? (type.indexOf(USER) != -1) : false;
		}

		private boolean needProcessGroup() {
			return type != null ? (type.indexOf(GROUP) != -1) : false;
		}
		
		/**
		 * 判断是否需要处理,用户或用户组  
		 * @param type  值为'u'  表示处理用户  值为'g',表示处理用户组
		 * @return
		 */
		private boolean needProcess(String type) {
			// The action is compared to the table's type ignoring case; a table typed g given
			// action u returns false, so process leaves it untouched and returns 0.
			if(type == null || "".equals(type)){
				return false;
			}
			if(USER.equalsIgnoreCase(type) && needProcessUser()){
				return true;
			}
			if(GROUP.equalsIgnoreCase(type) && needProcessGroup()){
				return true;
			}
			return false;
		}
		
		/**
		 * 获取替换后的字符串
		 * @param str 选择值,多个值用","分隔  eg:,,:u,579,u,679,u,581,u,679,u,682,u,686,u,687,u,703,u,695,g,670,g,672,
		 * @param newValue 新值   eg:5881
		 * @param oldValue 旧值   eg:679
		 * @param actionType 处理类型 g:处理组   u:处理用户
		 * @return
		 */
		public String getReplaceStr(String str,String newValue, String oldValue, String actionType) {
			// Copies each element back with separators restored, and replaces only an element
			// equal to prefix+oldValue. With prefix "/", old 679 and new 5881, the element /679
			// becomes /5881 while /6790 stays as it is.
			StringBuffer resultStr = new StringBuffer();
			if(str != null && !"".equals(str)){
				// split is treated as a regular expression by String.split. A leading separator
				// yields an empty first element, which is copied back so the leading separator
				// survives.
				String[] arr = str.split(split);
				for(int i=0; arr!=null && i<arr.length; i++){				
					String string = arr[i];
					if(string != null && !"".equals(string)){
						// The configured type ug or gu accepts either action, u accepts only user
						// actions and g only group actions. Any other pairing copies the element
						// unchanged.
						if("ug".equalsIgnoreCase(type) || "gu".equalsIgnoreCase(type)){
							if(GROUP.equalsIgnoreCase(actionType) 
									&& string.startsWith(groupPrefix) && string.equals(groupPrefix+oldValue)){
								// A separator goes before every element except the first,
								// preserving the element count and positions of the input.
								if(i>0){
									resultStr.append(split);
								}
								resultStr.append(groupPrefix+newValue);
								continue;
							}else if(USER.equalsIgnoreCase(actionType) 
									&& string.startsWith(userPrefix) && string.equals(userPrefix+oldValue)){
								if(i>0){
									resultStr.append(split);
								}
								resultStr.append(userPrefix+newValue);
								continue;
							}
						}else if(USER.equalsIgnoreCase(type) && USER.equalsIgnoreCase(actionType)){ //处理用户
							if(string.startsWith(userPrefix) && string.equals(userPrefix+oldValue)){
								if(i>0){
									resultStr.append(split);
								}
								resultStr.append(userPrefix+newValue);
								continue;
							}
						}else if(GROUP.equalsIgnoreCase(type) && GROUP.equalsIgnoreCase(actionType)){ //处理用户组
							if(string.startsWith(groupPrefix) && string.equals(groupPrefix+oldValue)){
								if(i>0){
									resultStr.append(split);
								}
								resultStr.append(groupPrefix+newValue);
								continue;
							}
						}
					}
					// Reached for empty elements and for every element that was not replaced.
					if(i>0){
						resultStr.append(split);
					}
					resultStr.append(string);
				}
			}
			return resultStr.toString();
			
		}
		
		/**
		 * 转义SQL字符串常量中的单引号
		 */
		private String escapeSql(String value) {
			// Doubling quotes keeps a value inside one SQL string literal; a'b becomes 'a''b'.
			return value == null ? null : value.replace("'", "''");
		}
		
		/**
		 * 更新业务数据
		 * @param newValue 新值
		 * @param oldValue 旧值
		 * @param type 处理用户或用户组 u 用户 g 组
		 * @return
		 * @throws Exception
		 */
		private int process(String newValue, String oldValue, String type) throws Exception {
			int count = 0;
			if(needProcess(type)){
				GeneralDAO dao = new GeneralDAOImpl();
				// The DAO is chosen per call: special tables use MergeODBCDAOImpl with no JNDI
				// name set, and all others use GeneralDAOImpl bound to jndiName.
				if(isSpecialCase()){
					dao = new MergeODBCDAOImpl();					
				}else{
					dao = new GeneralDAOImpl();
					dao.setJndiName(jndiName);
				}
				if(split != null && !"".equals(split)){//分割的数据,需要进行处理
					// The LIKE '%old%' filter only narrows the candidates. A row holding 6790 is
					// also read when the old ID is 679, and getReplaceStr decides the real match.
					String sql = "select " +getColumnName()+ " from "+getTableName()+
						        " where "+getColumnName()+" like '%"+escapeSql(oldValue)+"%'";
					List list = dao.findRecords(sql);
					for(int i=0;list != null && i<list.size(); i++){
						Row row = (Row)list.get(i);
						String columnValue = row.getString(getColumnName()); //原数据
						String replaceValue = getReplaceStr(columnValue, newValue, oldValue, type); //替换后的数据
						// Rows whose rewrite changes nothing are skipped. Each changed row is
						// updated by matching its whole previous value, so rows sharing that exact
						// value are all changed by the first such statement.
						if(replaceValue != null && !replaceValue.equals(columnValue)){
							sql = "update "+getTableName()+" set "+getColumnName()+"='"+escapeSql(replaceValue)+
					        "' where "+getColumnName()+"='"+escapeSql(columnValue)+"'";
							if(logger.isInfoEnabled()){
								logger.info("更新业务系统中权限系统ID，SQL="+sql);
							}
							int t = dao.update(sql);
							count += t;
						}
					}
				}else{
					// Without a separator, the column must hold exactly the old ID; count is the
					// row count the DAO reports.
					String sql = new StringBuilder().append("UPDATE ").append(this.tableName).append(" SET ").append(this.columnName)
					.append("='").append(escapeSql(newValue)).append("' ").append(" WHERE ").append(this.columnName)
					.append("='").append(escapeSql(oldValue)).append("'").toString();
					
					if(logger.isInfoEnabled()){
						logger.info("更新业务系统中权限系统ID，SQL="+sql);
					}
					
					count = dao.update(sql);					
				}
				
			}
			return count;
		}

		private String getJndiName() {
			return jndiName;
		}

		private void setJndiName(String jndiName) {
			if (jndiName != null && !"".equals(jndiName)) {
				this.jndiName = jndiName;
			}
		}

		private String getTableName() {
			return tableName;
		}

		private void setTableName(String tableName) {
			this.tableName = tableName;
		}

		private String getColumnName() {
			return columnName;
		}

		private void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		private String getType() {
			return type;
		}

		private void setType(String ttype) {
			// Lowercasing lets the indexOf checks in needProcessUser and needProcessGroup match a
			// configured value such as UG.
			if (ttype != null) {
				ttype = ttype.toLowerCase();
			}
			this.type = ttype;
		}

		private String getSpecialCase() {
			return specialCase;
		}

		private void setSpecialCase(String specialCase) {
			if (specialCase != null && !"".equals(specialCase)) {
				this.specialCase = specialCase;
			}
		}

		private String getNColumnName() {
			return nColumnName;
		}

		private void setNColumnName(String columnName) {
			if (columnName != null && !"".equals(columnName)) {
				this.nColumnName = columnName;
			}
		}

		public String getGroupPrefix() {
			return groupPrefix;
		}

		/**
		 * Normalizes null or empty to "" so getReplaceStr can concatenate the prefix and call
		 * startsWith on it.
		 */
		public void setGroupPrefix(String groupPrefix) {
			if(groupPrefix != null && !"".equals(groupPrefix)){
				this.groupPrefix = groupPrefix;
			}else{
				this.groupPrefix = "";
			}			
		}

		public String getUserPrefix() {
			return userPrefix;
		}

		public void setUserPrefix(String userPrefix) {
			if(userPrefix != null && !"".equals(userPrefix)){
				this.userPrefix = userPrefix;
			}else{
				this.userPrefix = "";
			}
		}

		public String getSplit() {
			return split;
		}

		/**
		 * Stored as given; null or empty makes process replace whole values.
		 */
		public void setSplit(String split) {
			this.split = split;
		}
	}
	
	/**
	 * Prints the input and result for each pairing. With prefixes "" and "/" and type ug, action g
	 * turns /679 into /5881 and action u turns the bare 679 into 5881. Type u with action g, and
	 * type g with action u, return the input unchanged.
	 */
	public void test(){
		BusinessTable b = new BusinessTable();
		b.setSplit(",");
		b.setUserPrefix("");
		b.setGroupPrefix("/");
		b.setType("ug");
		
		String str = ",/579,579,581,/679,679,682,686,687,693,703,712,714";
		String newValue = "5881";
		String oldValue = "679";
		
		String result = b.getReplaceStr(str, newValue, oldValue, "g");
		System.out.println(str);
		System.out.println(result);
		
		result = b.getReplaceStr(str, newValue, oldValue, "u");
		System.out.println(str);
		System.out.println(result);
		
		b.setType("u");
		result = b.getReplaceStr(str, newValue, oldValue, "u");
		System.out.println(str);
		System.out.println(result);
		
		b.setType("g");
		result = b.getReplaceStr(str, newValue, oldValue, "g");
		System.out.println(str);
		System.out.println(result);
		
		b.setType("g");
		result = b.getReplaceStr(str, newValue, oldValue, "u");
		System.out.println(str);
		System.out.println(result);
		
		b.setType("u");
		result = b.getReplaceStr(str, newValue, oldValue, "g");
		System.out.println(str);
		System.out.println(result);
		
	}
	
	public static void main(String[] args) {
		MergeDelegete d = new MergeDelegete();
		d.test();
	}

}
