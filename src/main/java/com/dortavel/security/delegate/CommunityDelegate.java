/*
 * Manages user communities. A community row holds a name, a remark and an XML DEFINITION of user
 * filters and group choices; generateXml builds that XML on add and update, and findEditInfo
 * parses it back into form fields. Member lookups merge the users the DAO resolves for a community
 * with the users stored for it in SEC_COMMUNITY_USERS. Listing, paging and per-user lookups all go
 * through that merge. SQL is built by string concatenation, with quote doubling single quotes in
 * literals, and every DAO call relies on the constructor having set the inherited dao.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.CommunityDAO;
import com.dortavel.security.dao.CommunityDAOImpl;
import com.dortavel.security.entity.Community;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 *
 *用于社区用户的操作。
 */

public class CommunityDelegate extends GeneralDelegate {

	/**
	 * Installs the DAO that the other methods cast to CommunityDAO or call through the inherited
	 * dao field; any other type would make those casts fail.
	 */
	public CommunityDelegate() {
		super.dao = new CommunityDAOImpl();
	}

	/**
	 * Copies only NAME and REMARK from the request and stamps today's date as yyyy-MM-dd. The
	 * creator comes from the userName entry, and the filter form is stored as XML in DEFINITION;
	 * the DAO's insert result is returned as is.
	 */
	public Object addCommunity(DataRecord rec) throws GeneralFailureException {
		DataRecord commnunity = new DataRecord();
		commnunity.setString("NAME", rec.getString("NAME"));
		commnunity.setString("REMARK", rec.getString("REMARK"));
		commnunity.setString("CREATE_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd"));
		commnunity.setString("CREATOR_NAME",rec.getString("userName"));
		commnunity.setString("DEFINITION", generateXml(rec));
		return ((CommunityDAO)dao).addCommunity(commnunity);
    }

    /**
     * Starts from the DAO's group-derived user list for the community and appends direct members
     * from SEC_COMMUNITY_USERS. queryString must be empty or begin with " and ", because it is
     * appended right after the COMMUNITY_ID condition, and its columns must use the su alias.
     * Members are added in place to the list the DAO returned, so that list must accept add.
     */
    public List getUsersByCommunityIdAndWhere(String communityId,String queryString) throws GeneralFailureException {
    	CommunityDAO communityDAO = (CommunityDAO)dao;
    	CommunityUsersDelegate cuDelegate = new CommunityUsersDelegate();
    	List groupUser = communityDAO.getGroupUsersByCommunityId(communityId,queryString);
    	// For communityId C1 and queryString " and su.USER_ID='U9'", the condition becomes
    	// su.COMMUNITY_ID='C1'  and su.USER_ID='U9'.
    	List baseList = cuDelegate.getUsersByWhere("su.COMMUNITY_ID="+quote(communityId)+" "+queryString);
    	for(int i=0;i<baseList.size();i++){
    		Row row = (Row)baseList.get(i);
    		// A direct member is appended only when the DAO's isUserExisted check does not find
    		// its USER_ID in the group-derived list, so the group-derived row wins.
    		if(!communityDAO.isUserExisted(groupUser,row.getString("USER_ID")))
    			groupUser.add(row);
    	}
	    return groupUser;
    }

    /**
     * An empty filter leaves only the community condition, so all members are returned.
     */
    public List getUsersByCommunityId(String communityId) throws GeneralFailureException {
    	return getUsersByCommunityIdAndWhere(communityId,"");
    }

    /**
     * Unlike addCommunity, this keys on COMMUNITY_ID and leaves CREATE_DATE and CREATOR_NAME
     * alone. DEFINITION is rebuilt wholesale from the submitted form, so any filter left blank is
     * dropped.
     */
    public int updateCommunity(DataRecord rec) throws GeneralFailureException {
	    DataRecord commnunity = new DataRecord();
	    commnunity.setString("NAME", rec.getString("NAME"));
	    commnunity.setString("REMARK", rec.getString("REMARK"));
	    commnunity.setString("COMMUNITY_ID",rec.getString("COMMUNITY_ID"));
	    commnunity.setString("DEFINITION", generateXml(rec));
		return ((CommunityDAO)dao).updateCommunity(commnunity);
    }

    public Row getRecordById(String communityID) throws GeneralFailureException {
	    CommunityDAO cd = (CommunityDAO)this.dao;
	    return cd.findCommunityById(communityID);
    }

    /**
     * Renders a paged HTML table of a community's members, filtered by the submitted user fields.
     * Each non-empty field adds a SQL condition and a matching parameter to the self link, so page
     * links repeat the same filters.
     */
    public String listUser(DataRecord rec) throws GeneralFailureException {
    	ListUtil ls=new ListUtil();
    	// Element 1 of the returned list is the paging link fragment used in the self link;
    	// element 0 is not used here.
    	List list=DbUtil.getWhereAndLink(rec);
		String strLink=(String)list.get(1);
    	ls.setPageNo(rec.getString("pageNo"));
		String paraString ="";
		/*用户查询条件*/
		String queryString = "";
		String userName = rec.getString("USER_NAME");
		String account = rec.getString("ACCOUNT");
		String userId = rec.getString("USER_ID");
		String phone = rec.getString("OFFICE_PHONE");
		String email = rec.getString("EMAIL");
		if(!TextUtil.isEmpty(userName)){
			paraString +="&USER_NAME="+userName;
			// Substring match with embedded quotes doubled: the name O'Brien gives " and
			// su.USER_NAME like '%O''Brien%'".
			queryString += " and su.USER_NAME like '%"+userName.replace("'", "''")+"%'";
		}
		if(!TextUtil.isEmpty(account)){
			paraString += "&ACCOUNT=" + account;
			queryString += " and  su.ACCOUNT like '%"+account.replace("'", "''")+"%'";
		}
		if(!TextUtil.isEmpty(userId)){
			paraString += "&USER_ID=" + userId;
			// USER_ID is an exact match; the other fields use like.
			queryString += " and  su.USER_ID ="+quote(userId);
		}
		if(!TextUtil.isEmpty(email)){
			paraString += "&EMAIL=" + email;
			queryString += " and su.EMAIL like '%"+email.replace("'", "''")+"%'";
		}
		if(!TextUtil.isEmpty(phone)){
			paraString += "&OFFICE_PHONE=" + phone;
			queryString += " and su.OFFICE_PHONE like '%"+phone.replace("'", "''")+"%'";
		}

		List dataList = this.getUsersByCommunityIdAndWhere(rec.getString("COMMUNITY_ID"),queryString);
		ls.setDataList(dataList);
		ls.setSelfLink("communityAction.do?method=executeListUser&COMMUNITY_ID="+rec.getString("COMMUNITY_ID")+"&"+strLink+paraString);

		// Column headings: person ID, account, name, office phone, email.
		String[] title={"人员ID","帐号","姓名","办公电话", "电子邮件"};
		ls.setTitle(title);
		return ls.getHtmlList();
    }

	/**
	 * Loads the community and turns its DEFINITION XML back into the field names generateXml
	 * reads, so an edit form can be prefilled. Any parse or lookup exception is rethrown as
	 * GeneralFailureException with the original message; this includes a GROUPS element without
	 * REL_TYPE or a COLUMN without VALUE.
	 */
	public DataRecord findEditInfo(String communityId) throws GeneralFailureException {
		DataRecord data = ((Row)this.dao.findRecordByID(communityId)).toDataRecord();
		String xml = data.getString("DEFINITION");
		if (!TextUtil.isEmpty(xml)){
		    try {
		        Document xmlDoc = DocumentHelper.parseText(xml);
		        Element rootCommunity = xmlDoc.getRootElement();
		        List list = rootCommunity.elements();
		        for (int i = 0; i < list.size(); i ++){
		            Element locElement = (Element) list.get(i);
		            if (locElement.getName().equals("GROUPS")){
		                // REL_TYPE matches the three labels generateXml writes (human resources,
		                // business, post); any other value is ignored.
		                if (locElement.attributeValue("REL_TYPE").equals("人事")){
		                    // Removing quotes reverses generateXml, so a stored NAME of 'A','B'
		                    // becomes A,B.
		                    data.setString("HR_GROUP_IDs", locElement.attributeValue("ID").replaceAll("'",""));
		                    data.setString("HR_GROUP_NAMEs", locElement.attributeValue("NAME").replaceAll("'",""));
		                }
		                else if (locElement.attributeValue("REL_TYPE").equals("业务")){
		                    data.setString("BUSINESS_GROUP_IDs", locElement.attributeValue("ID").replaceAll("'",""));
		                    data.setString("BUSINESS_GROUP_NAMEs", locElement.attributeValue("NAME").replaceAll("'",""));
		                }
		                else if (locElement.attributeValue("REL_TYPE").equals("岗位")){
		                    data.setString("POST_GROUP_IDs", locElement.attributeValue("ID").replaceAll("'",""));
		                    data.setString("POST_GROUP_NAMEs", locElement.attributeValue("NAME").replaceAll("'",""));
		                }
		            }
		            else{
		                List childList = locElement.elements();
		                for (int k = 0; k < childList.size(); k++){
		                    Element element = (Element) childList.get(k);
		                    String value = element.attributeValue("VALUE");
		                    // like 'abc%' loses its 4-character operator, then its quotes and
		                    // percent signs, leaving abc.
		                    if (value.indexOf("like") == 0){
		                        data.setString(element.attributeValue("NAME"), value.substring(4,value.length()).trim().replaceAll("'","").replaceAll("%",""));
		                    }
		                    else if (value.indexOf("=") == 0){
		                        // ='M' loses the leading = and the quotes, leaving M.
		                        data.setString(element.attributeValue("NAME"), value.substring(1,value.length()).trim().replaceAll("'",""));
		                    }
		                    else if (value.indexOf("BETWEEN") == 0){
		                        // BETWEEN 20 AND 30 on AGE gives AGE_START 20 and AGE_END 30, the
		                        // keys generateXml reads. The end part is not trimmed.
		                        data.setString(element.attributeValue("NAME") + "_START", value.substring(7, value.indexOf(" AND ")).trim().replaceAll("'",""));
		                        data.setString(element.attributeValue("NAME") + "_END", value.substring(value.indexOf(" AND ") + 5,
		                                value.length()).replaceAll("'",""));
		                    }
		                }
		            }
		        }
		    }
		    catch (Exception ex){
		        throw new GeneralFailureException(ex.getLocalizedMessage());
		    }
		}
		return data;
	}

	/**
	 * Maps the row's columns one to one onto a Community, reading CREATE_DATE as a date.
	 */
	public Community fillCommunityByRow(Row row) {
	    Community community = new Community();
	    community.setCommunityId(row.getString("COMMUNITY_ID")); 
	    community.setCreateDate(row.getDate("CREATE_DATE")); 
	    community.setCreatorName(row.getString("CREATOR_NAME")); 
	    community.setDefenition(row.getString("DEFINITION")); 
	    community.setName(row.getString("NAME")); 
	    community.setRemark(row.getString("REMARK"));
	    return community;
	}

	/**
	 * 根据人员id查询该人所具有的所有自定义人员组
	 * @param userId
	 * @return
	 * @throws GeneralFailureException 
	 */
	public List getCommunitysByUserId(String userId) throws GeneralFailureException {
		// Loads every community and runs one member query per community, restricted to this user,
		// so the number of queries grows with the number of communities.
		List allCommunity = this.findRecords("select * from SEC_COMMUNITIES");
		List community = new ArrayList();
		for(int i=0;i<allCommunity.size();i++){
			Row cty = (Row)allCommunity.get(i);
			if(this.getUsersByCommunityIdAndWhere(cty.getString("COMMUNITY_ID")," and su.USER_ID="+quote(userId)).size()>0)
				community.add(cty);
		}
		return community;
	}

	/**
	 * True only when the DAO reports at least one deleted row.
	 */
	public boolean delCommunity(String communityId) throws GeneralFailureException {
		CommunityDAO cys = (CommunityDAO) this.dao;
	    if (cys.deleteCommunity(communityId) > 0){
			return true;
	    }
	    else return false;
    }

	public List findCommunityByName(String communityName, String communityId) throws GeneralFailureException {
		// Matches the exact name. A non-null communityId excludes that community, so a caller can
		// test a name against all other communities.
		return this.dao.findRecords("select * from SEC_COMMUNITIES where NAME="+ quote(communityName)+(communityId!=null?" and COMMUNITY_ID!="+quote(communityId):""));
    }

	private static String quote(String value) {
		// Renders a SQL literal: null becomes the bare word null, and O'Brien becomes 'O''Brien'.
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}

	private static String escapeXml(String value) {
		// Escapes ampersand, less-than and double quote so the value can sit inside a
		// double-quoted XML attribute; null stays null.
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public List getCommunityList() throws GeneralFailureException {
		return this.findRecords("select * from SEC_COMMUNITIES");
    }

	/**
	 * Writes the COMMUNITY XML. USER and EMP_BASE_INFO hold COLUMN elements whose VALUE is a SQL
	 * fragment (like, = or BETWEEN), and each selected group kind adds a GROUPS element. Empty
	 * fields produce no element. findEditInfo parses this exact layout, so the two must change
	 * together.
	 */
	private String generateXml(DataRecord rec) {
	    StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"gb2312\"?> <COMMUNITY> ");
	    buffer.append("<USER>");
	    if (!TextUtil.isEmpty(rec.getString("USER_NAME"))){
	        // The user name becomes a prefix match such as like 'x%'; only this value and the
	        // group attributes pass through escapeXml.
	        buffer.append(" <COLUMN NAME=\"USER_NAME\"   VALUE=\"like '" + escapeXml(rec.getString("USER_NAME")) + "%'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("GENDER"))){
	        buffer.append(" <COLUMN NAME=\"GENDER\"   VALUE=\"='" + rec.getString("GENDER") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("IS_ADDRESSLIST_USER"))){
	        buffer.append(" <COLUMN NAME=\"IS_ADDRESSLIST_USER\"   VALUE=\"='" + rec.getString("IS_ADDRESSLIST_USER") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("IS_GIS"))){
	        buffer.append(" <COLUMN NAME=\"IS_GIS\"   VALUE=\"='" + rec.getString("IS_GIS") + "'\" />");
	    }
	    buffer.append(" </USER>");
	    buffer.append(" <EMP_BASE_INFO>");
	    if (!TextUtil.isEmpty(rec.getString("UNIT_CODE"))){
	        buffer.append(" <COLUMN NAME=\"UNIT_CODE\"   VALUE=\"='" + rec.getString("UNIT_CODE") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("NATIVE_PLACE"))){
	        buffer.append(" <COLUMN NAME=\"NATIVE_PLACE\"   VALUE=\"='" + rec.getString("NATIVE_PLACE") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("NATION"))){
	        buffer.append(" <COLUMN NAME=\"NATION\"   VALUE=\"='" + rec.getString("NATION") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("MARRIGE_STATUS"))){
	        buffer.append(" <COLUMN NAME=\"MARRIGE_STATUS\"   VALUE=\"='" + rec.getString("MARRIGE_STATUS") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("POLITIC_IDENTITY"))){
	        buffer.append(" <COLUMN NAME=\"POLITIC_IDENTITY\"   VALUE=\"='" + rec.getString("POLITIC_IDENTITY") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("WEAVE_TYPES"))){
	        buffer.append(" <COLUMN NAME=\"WEAVE_TYPES\"   VALUE=\"='" + rec.getString("WEAVE_TYPES") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("WEAVE_UNIT"))){
	        buffer.append(" <COLUMN NAME=\"WEAVE_UNIT\"   VALUE=\"='" + rec.getString("WEAVE_UNIT") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("EMPLOY_FORM"))){
	        buffer.append(" <COLUMN NAME=\"EMPLOY_FORM\"   VALUE=\"='" + rec.getString("EMPLOY_FORM") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("EMPLOY_TERM"))){
	        buffer.append(" <COLUMN NAME=\"EMPLOY_TERM\"   VALUE=\"='" + rec.getString("EMPLOY_TERM") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("EDUCATION"))){
	        buffer.append(" <COLUMN NAME=\"EDUCATION\"   VALUE=\"='" + rec.getString("EDUCATION") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("WORK_YEARS_START"))){
	        // A range is written only when its START is present, and END is used as given. Numeric
	        // ranges are unquoted; the date ranges below are quoted.
	        buffer.append(" <COLUMN NAME=\"WORK_YEARS\"   VALUE=\"BETWEEN " + rec.getString("WORK_YEARS_START") + " AND " + rec.getString("WORK_YEARS_END") + "\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("AGE_START"))){
	        buffer.append(" <COLUMN NAME=\"AGE\"   VALUE=\"BETWEEN " + rec.getString("AGE_START") + " AND " + rec.getString("AGE_END") + "\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("EMP_BIRTH_DATE_START"))){
	        buffer.append(" <COLUMN NAME=\"EMP_BIRTH_DATE\"   VALUE=\"BETWEEN '" + rec.getString("EMP_BIRTH_DATE_START") + "' AND '" + rec.getString("EMP_BIRTH_DATE_END") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("START_WORK_TIME_START"))){
	        buffer.append(" <COLUMN NAME=\"START_WORK_TIME\"   VALUE=\"BETWEEN '" + rec.getString("START_WORK_TIME_START") + "' AND '" + rec.getString("START_WORK_TIME_END") + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("ENTER_TIME_START"))){
	        buffer.append(" <COLUMN NAME=\"ENTER_TIME\"   VALUE=\"BETWEEN '" + rec.getString("ENTER_TIME_START") + "' AND '" + rec.getString("ENTER_TIME_END") + "'\" />");
	    }
	    buffer.append("</EMP_BASE_INFO>");
	    if (!TextUtil.isEmpty(rec.getString("HR_GROUP_NAMEs"))){
	        // Names a,b are stored as 'a','b': each comma becomes ',' and the whole value is
	        // wrapped in quotes. IDs are stored as given.
	        buffer.append("<GROUPS REL_TYPE=\"人事\" ID=\"" + escapeXml(rec.getString("HR_GROUP_IDs")) + "\" NAME=\"'" + escapeXml(rec.getString("HR_GROUP_NAMEs").replaceAll(",","','")) + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("BUSINESS_GROUP_NAMEs"))){
	        buffer.append("<GROUPS REL_TYPE=\"业务\" ID=\"" + escapeXml(rec.getString("BUSINESS_GROUP_IDs")) + "\" NAME=\"'" + escapeXml(rec.getString("BUSINESS_GROUP_NAMEs").replaceAll(",","','")) + "'\" />");
	    }
	    if (!TextUtil.isEmpty(rec.getString("POST_GROUP_NAMEs"))){
	        buffer.append("<GROUPS REL_TYPE=\"岗位\" ID=\"" + escapeXml(rec.getString("POST_GROUP_IDs")) + "\" NAME=\"'" + escapeXml(rec.getString("POST_GROUP_NAMEs").replaceAll(",","','")) + "'\" />");
	    }
	    buffer.append("</COMMUNITY>");
	    return buffer.toString();
    }

}
