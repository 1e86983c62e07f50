/*
 * Offers static helpers that read the logged-in user's UserInfo from the HTTP session and test
 * permission codes, permission suits and manager roles against its permission list. Session setup
 * runs through initSession, initSession4OtherServer or validateSession (which calls initSession),
 * and they fill the same six attributes (userInfo, loginUser, staffID, staffName, organID,
 * organName) that the checks later read. A UserInfo can be turned into a zipped Base64 string and
 * back, so another server can rebuild the session from a request parameter. The permission-suit
 * checks share one lazily loaded PermissionSuit, while district queries and group-category calls
 * pass through to delegates and the department service.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.config.ConfigUtil;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.IOUtil;
import com.dortavel.commons.util.ResouceLoaction;
import com.dortavel.commons.util.ServletUtil;
import com.dortavel.commons.util.xmlparser.XmlParser;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.DepAdminDelegate;
import com.dortavel.security.delegate.NavigationDelegate;
import com.dortavel.security.delegate.SecGisDistrictDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.entity.GisDistrict;
import com.dortavel.security.entity.LayerDistrict;
import com.dortavel.security.entity.PermissionSuit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * @描述:<b>此类封装与当前用户权限及信息相关的功能；</b>
 */
public class SecurityExtApi {
    // 权限环境对象
    private static volatile PermissionSuit permissionSuit = null;

    /**
     * 
     * @描述 用于检测当前用户是否拥有访问某一功能或资源的权限；该函数取出在当前Session中存储的用户权限集合， 然后再对该功能的权限标识进行检测，按需要决定是否允许让其后续的操作执行。
     * @参数 @param request
     * @参数 @param permCode
     * @参数 @return
     * @参数 @throws Exception
     */
    public static boolean checkPermission(HttpServletRequest request,
	    String permCode) throws Exception {
	// getUserInfo gets or creates the session, so a request without a session gets a new empty one
	// and a false result here.
	UserInfo userInfo = getUserInfo(request); // 获取用户信息
	if (userInfo == null)
	    return false;
	List userPermList = userInfo.getUserPermList(); // 获取用户权限列表
	if (userPermList == null)
	    return false;
	// Membership uses equals on the list elements, so permCode must match a stored code exactly,
	// case included.
	return userPermList.contains(permCode);
    }

    // 对于没有request对象的类可以使用此函数来检查权限
    public static boolean checkPermission(UserInfo userInfo, String permCode) {
	// Same test as the request version, for callers that already hold a UserInfo; a null user or a
	// null permission list both count as not permitted.
	if (userInfo == null)
	    return false;

	List userPermList = userInfo.getUserPermList(); // 获取用户权限列表
	if (userPermList == null)
	    return false;
	return userPermList.contains(permCode);
    }

    /**
     * 
     * @描述 分析给定的权限集合是否满足某个权限套的所有权限
     * @参数 @param permissionSuitKey
     * @参数 @param grantPermList
     * @参数 @return
     * @参数 @throws Exception
     */
    public static boolean checkPermissionSuit(String permissionSuitKey,
	    List grantPermList) throws Exception {

	// The first use loads the suit definitions. Two threads arriving together may each run load,
	// and the last assignment is the one kept.
	if (permissionSuit == null) {
	    load();
	}
	return permissionSuit.checkPermissionSuit(permissionSuitKey,
		grantPermList);
    }

    /**
     * 
     * @描述 分析当前用户是否拥有某个权限套的所有权限
     * @参数 @param permissionSuitKey
     * @参数 @param userInfo
     * @参数 @return
     * @参数 @throws Exception
     */
    public static boolean checkPermissionSuit(String permissionSuitKey,
	    UserInfo userInfo) throws Exception {
	// A null user is passed on as a null permission list, which leaves its handling to
	// PermissionSuit.
	return checkPermissionSuit(permissionSuitKey, userInfo == null ? null
		: userInfo.getUserPermList());
    }
    
    /**
     * Namespaced variant with the same lazy loading as the two-argument form; nameSpace is passed
     * to PermissionSuit together with the key.
     */
    public static boolean checkPermissionSuit(String nameSpace, String permissionSuitKey,
            List grantPermList) throws Exception {

        if (permissionSuit == null) {
            load();
        }
        return permissionSuit.checkPermissionSuit(nameSpace,permissionSuitKey,
                grantPermList);
    }
    
    public static boolean checkPermissionSuit(String nameSpace,String permissionSuitKey,
            UserInfo userInfo) throws Exception {
        return checkPermissionSuit(nameSpace,permissionSuitKey, userInfo == null ? null
                : userInfo.getUserPermList());
    }

    /**
     * 
     * @描述 装载配置文件
     * @参数 @throws Exception
     */
    private static void load() throws Exception {
	// The suit XML location comes from the PermissionSuitXml configuration key. A missing key
	// stops loading with an exception and leaves permissionSuit null, so the next check tries
	// again.
	String ls_PermFileName = ConfigUtil.getString("PermissionSuitXml");
	if (ls_PermFileName == null)
	    throw new Exception("没有在systemProperties.xml中正确配置：PermissionSuitXml属性");

	PermissionSuit ps = new PermissionSuit();
	ps.setPermissionSuitXml(ls_PermFileName); // 初始化权限套
	// The shared field is set only after setPermissionSuitXml returns. Because the field is
	// volatile, other threads that see it non-null see the configured object, and if
	// setPermissionSuitXml throws, the field stays null.
	permissionSuit = ps;
    }

    /**
     * 
     * @描述 获取当前用户的权限集合清单
     * @参数 @param request
     * @参数 @return
     * @参数 @throws Exception
     */
    public static List getUserPermList(HttpServletRequest request)
	    throws Exception {
	UserInfo userInfo = getUserInfo(request);
	// With no user an empty list is returned, but for a known user the stored list itself comes
	// back and may be null.
	if (userInfo == null)
	    return new ArrayList();
	List userPermList = userInfo.getUserPermList();
	return userPermList;
    }

    /**
     * 
     * @描述 从当前上下文Session中，根据请求对象获取用户信息对象
     * @参数 @param request
     * @参数 @return
     * @参数 @throws GeneralFailureException
     */
    public static UserInfo getUserInfo(HttpServletRequest request)
	    throws GeneralFailureException {
	HttpSession session = request.getSession();
	// Yields null when the session has no userInfo attribute.
	UserInfo userInfo = (UserInfo) session.getAttribute("userInfo");
	return userInfo;
    }

    /**
     * 
     * @描述 从DataRecord中获取UserInfo对象
     * @参数 @param rec
     * @参数 @return
     * @参数 @throws GeneralFailureException
     */
    public static UserInfo getUserInfo(DataRecord rec)
	    throws GeneralFailureException {
	// Reads the object stored under the record's userInfo key; the cast fails if that key holds
	// another type.
	UserInfo userInfo = (UserInfo) rec.getObject("userInfo");
	return userInfo;
    }

    /**
     * 
     * @描述 根据用户ID获取用户信息（只包括用户的基本信息，不包括用户的权限和数据范围信息）
     * @参数 @param userID
     * @参数 @return
     * @参数 @throws GeneralFailureException
     */
    public static UserInfo getUserInfoByUserID(String userID)
	    throws GeneralFailureException {
	UserDelegate delegate = new UserDelegate();
	// Looks the user up by ID through UserDelegate on each call, without touching the session.
	return delegate.getUserInfoWithoutPermByUserID(userID);
    }

    /**
     * Turns a UserInfo into text in four steps: Java serialization, IOUtil.zip, Base64 encoding,
     * and reading the encoded bytes back as a GBK string. getUserInfoFromBase64 undoes these steps
     * in reverse order.
     */
    public static String getBase64UserInfo(UserInfo userInfo) throws Exception {
	String ret = "";
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	ObjectOutputStream oos = null;
	oos = new ObjectOutputStream(baos);
	oos.writeObject(userInfo);
	// Flushing pushes buffered serialization data into baos before its bytes are taken.
	oos.flush();

	byte[] b = baos.toByteArray();
	b = IOUtil.zip(b);
	ByteArrayInputStream bais = new ByteArrayInputStream(b);
	InputStream is = IOUtil.encodeBase64(bais);
	// Base64 output is plain ASCII, so reading it as GBK gives the same characters.
	ret = IOUtil.readString(is, "GBK");
	return ret;
    }

    /**
     * Encodes whatever the session holds under userInfo, which may be null.
     */
    public static String getBase64UserInfo(HttpServletRequest request)
	    throws Exception {
	HttpSession session = request.getSession();
	UserInfo userInfo = (UserInfo) session.getAttribute("userInfo");
	return getBase64UserInfo(userInfo);
    }

    public static UserInfo getUserInfoFromBase64(String base64)
	    throws Exception {
	// getBytes uses the platform default charset. Base64 text is ASCII, so the bytes match those
	// produced on the encoding side.
	InputStream ios = new ByteArrayInputStream(base64.getBytes());
	ios = IOUtil.decodeBase64(ios);

	byte[] b = IOUtil.readData(ios);
	b = IOUtil.unZip(b);

	ByteArrayInputStream dios = new ByteArrayInputStream(b);

	// The filter admits only UserInfo and classes directly in the java.lang and java.util packages
	// (not their subpackages); !* rejects every other class. A payload naming any other type,
	// including in UserInfo's field values, fails in readObject, so UserInfo's contents must stay
	// within these classes.
	ObjectInputStream ois = new ObjectInputStream(dios);
	ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
		UserInfo.class.getName() + ";java.lang.*;java.util.*;!*"));
	UserInfo userInfo = (UserInfo) ois.readObject();
	return userInfo;
    }

    public static void initSession4OtherServer(HttpServletRequest request)
	    throws Exception {
	// Expects the base64 request parameter to carry the string built by getBase64UserInfo, then
	// fills the session with the same six attributes that initSession sets.
	String base64 = request.getParameter("base64");
	UserInfo userInfo = getUserInfoFromBase64(base64);
	HttpSession session = request.getSession();
	session.setAttribute("userInfo", userInfo);
	session.setAttribute("loginUser", userInfo.getUserAccount());
	session.setAttribute("staffID", userInfo.getUserID());
	session.setAttribute("staffName", userInfo.getUserName());
	session.setAttribute("organID", userInfo.getOrganID());
	session.setAttribute("organName", userInfo.getOrganName());
    }

    /**
     * 
     * 
     * @描述 初始化Session信息
     * @参数 @param request
     * @参数 @throws Exception
     */
    public static void initSession(HttpServletRequest request) throws Exception {
	LogUtil.info(request.getContextPath() + "调用统一的Session初始化程序...");
	// The GBK encoding must be set before any parameter is read from this request, or it has no
	// effect on those parameters.
	request.setCharacterEncoding("GBK");
	HttpSession session = request.getSession();
	LogUtil.info(request.getContextPath() + "的sessionId="
		+ session.getId());
	// Two sources are checked in order: a Map stored as request attribute userInfo, holding all
	// six values ready-made, or else a userAccount attribute used to load the user from the
	// database.
	Map userInfoMap = (Map) request.getAttribute("userInfo");
	if (userInfoMap != null) {
	    session.setAttribute("userInfo", userInfoMap.get("userInfo"));
	    session.setAttribute("loginUser", userInfoMap.get("loginUser"));
	    session.setAttribute("staffID", userInfoMap.get("staffID"));
	    session.setAttribute("staffName", userInfoMap.get("staffName"));
	    session.setAttribute("organID", userInfoMap.get("organID"));
	    session.setAttribute("organName", userInfoMap.get("organName"));
	} else {
	    String userAccount = (String) request.getAttribute("userAccount");
	    // With neither source present, the session is left as it is.
	    if (userAccount == null)
		return;

	    LogUtil.warn("Request 中没有用户相关数据，现根据userAccount="+userAccount+"从数据库中直接查找用户信息...");
	    UserDelegate uDelegate = new UserDelegate();
	    // The six session attributes are derived from the loaded UserInfo, e.g. loginUser from
	    // getUserAccount and staffID from getUserID.
	    UserInfo userInfo = uDelegate.getUserInfoByAccount(userAccount);
	    session.setAttribute("userInfo", userInfo);
	    session.setAttribute("loginUser", userInfo.getUserAccount());
	    session.setAttribute("staffID", userInfo.getUserID());
	    session.setAttribute("staffName", userInfo.getUserName());
	    session.setAttribute("organID", userInfo.getOrganID());
	    session.setAttribute("organName", userInfo.getOrganName());
	}

    }

    /**
     * 
     * @描述 根据权限XML文件是否拥有相应的权限编码来确定是否存在
     * @参数 @param permCode
     * @参数 @return
     * @参数 @throws GeneralFailureException
     */
    public static boolean checkPermExist(String permCode)
	    throws GeneralFailureException {
	boolean ret = false;
	// The XML is located and parsed again on each call, with no caching.
	URL url = ResouceLoaction.getResource("systemSecurity.xml");
	String uri = url.getPath();
	try {
	    LogUtil.info("解析xml文件===="+uri);
	    List list = XmlParser.getNodeListValue(uri, "permCode", permCode);
	    // Any permCode node whose value equals the argument makes the code count as existing.
	    if (list.size() > 0) {
		ret = true;
	    }
	    return ret;
	} catch (Exception ex) {
	    throw new GeneralFailureException("解析权限XML文件出错！", ex);
	}
    }

    /**
     * 
     * @描述 防止非法闯入系统
     * @参数 @param request
     * @参数 @throws Exception
     */
    public static void validateSession(HttpServletRequest request)
	    throws Exception {
	HttpSession session = request.getSession();
	// Only a session with neither staffID nor userInfo is treated as not logged in; either one
	// alone lets the request through untouched.
	if (session.getAttribute("staffID") == null
		&& session.getAttribute("userInfo") == null) {
	    LogUtil.info("--------------------------执行validateSession，当前会话SessionId=" + session.getId());
	    String userAccount = ServletUtil.getCookieValue(
		    request.getCookies(), "userAccount", "");
	    String password = ServletUtil.getCookieValue(request.getCookies(),
		    "password", "");
	    // Cookie login requires a non-empty userAccount cookie and a checkPassword result of
	    // exactly 0; any other result is rejected.
	    if (userAccount == null || "".equals(userAccount)
		    || SecurityUtil.getInstance().checkPassword(userAccount, password) != 0) {
		throw new GeneralFailureException("你未登录或登录后长时间未做任何操作，请重新登录！");
	    } else {
		LogUtil.info("--------------------------执行SecurityExtApi的validateSession，使用cookie中的账号密码进行初始化");
		// initSession reads userAccount from the request attributes, so it must be set before the
		// call; the password is also stored on the request.
		request.setAttribute("userAccount", userAccount);
		request.setAttribute("password", password);
		initSession(request);
		// Checked again because initSession can finish without storing staffID or userInfo, for
		// instance when the request already carries a userInfo map whose values are null.
		if (session.getAttribute("staffID") == null
			&& session.getAttribute("userInfo") == null) {
		    throw new GeneralFailureException(
			    "无法保留你的个人信息，你未登录或登录后长时间未做任何操作，请重新登录！");
		}
	    }
	}

    }

    /**
     * 
     * @描述 取用户导航树
     * @参数 @param request
     * @参数 @return
     * @参数 @throws Exception
     */
    public static String getUserNavigationTree(HttpServletRequest request)
	    throws Exception {
	NavigationDelegate delegate = new NavigationDelegate();
	// Without a session user the list is empty, so the delegate builds the tree from no
	// permissions.
	List userPermList = getUserPermList(request); // 获取用户权限列表
	return delegate.getUserNavigationTree(userPermList);
    }

    /**
     * 
     * @描述 判断当前登录用户是否为系统管理员
     * @参数 @param request
     * @参数 @return
     * @参数 @throws GeneralFailureException
     */
    public static boolean checkSysManager(HttpServletRequest request)
	    throws GeneralFailureException {
	// Any exception from the check is rethrown wrapped, so the initial true is never returned
	// without a completed check.
	boolean retValue = true;

	try {
	    retValue = checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
	} catch (Exception ex) {
	    throw new GeneralFailureException("检查当前登陆用户是否为系统管理员时出错！", ex);
	}
	return retValue;
    }

    /**
     * 
     * @描述 判断当前登录用户是否为部门管理员，并且不是系统管理员
     * @参数 @param request
     * @参数 @return
     * @参数 @throws GeneralFailureException
     */
    public static boolean checkDepManager(HttpServletRequest request)
	    throws GeneralFailureException {
	boolean retValue = true;
	try {
	    // True only for a user who lacks the system-manager code but holds the department-manager
	    // code; e.g. a user with both codes gets false.
	    retValue = !(checkPermission(request,
		    SecurityConstants.PERM_SYS_MANAGER))
		    && checkPermission(request, SecurityConstants.PERM_DEP_MANAGER);
	} catch (Exception ex) {
	    throw new GeneralFailureException("检查用户是否为部门管理员，并且不是系统管理员时出错！", ex);
	}
	return retValue;
    }

    public static boolean isDeptManager(HttpServletRequest request)
	    throws GeneralFailureException {
	DepAdminDelegate depDelegate = new DepAdminDelegate();
	// Unlike checkDepManager, this asks DepAdminDelegate about the session user (null when absent)
	// rather than looking at permission codes.
	return (depDelegate.isValidDepAdmin(getUserInfo(request)));
    }

    /**
     * 获取用户可以使用的所有小区
     * 
     * @param userId
     * @return
     * @throws GeneralFailureException
     */
    public static List getLayerDistricts(String userId)
	    throws GeneralFailureException {
	// userId must be non-null and made only of digits because it is placed directly into the SQL
	// text below; e.g. 1024 passes, while 10a4 or an empty string fails.
	if (userId == null || !userId.matches("\\d+"))
	    throw new GeneralFailureException("用户ID格式不正确！");
	// Joins the user's groups of type 人事 or 业务 through GIS roles to permissions, layers and
	// districts. D1 is the role's district, and D2, reached through the Oracle outer join (+), is
	// the layer's district, which may be absent.
	String sql = " select  L.DATA_FCLASS, "
		+ " D1.DISTRICT_CODE, D1.DISTRICT_ID,"
		+ "D1.DISTRICT_NAME, P.PERM_NAME,P.PERM_ID,P.PERM_CODE,"
		+ " D2.DISTRICT_CODE layer_District_Code, D2.DISTRICT_ID layer_District_Id,"
		+ "D2.DISTRICT_NAME layer_District_Name"
		+ " from SEC_GISROLE_GROUP_REL GRR, SEC_GISLAYER_DIST_ROLES R,"
		+ " SEC_PERMISSIONS P, SEC_GISLAYER_ROLE_REL R2,"
		+ " SEC_RESOURCES_LAYER L, SEC_GIS_DISTRICTS D1, SEC_GIS_DISTRICTS D2, ("
		+ " \tselect distinct group_id from sec_user_group_rel where (type='人事' or type='业务') and user_id="
		+ userId
		+ " ) G"
		+ " where GRR.GROUP_ID =G.GROUP_ID AND GRR.GDR_ID = R.GDR_ID AND R.PERM_ID = P.PERM_ID"
		+ " AND R.GDR_ID = R2.GDR_ID AND R2.LAYER_ID = L.LAYER_ID AND D1.DISTRICT_ID = R.DISTRICT_ID"
		+ " AND L.DISTRICT_ID = D2.DISTRICT_ID(+) ";

	SecGisDistrictDelegate delegate = new SecGisDistrictDelegate();
	List result = new ArrayList();
	List list = delegate.findRecords(sql);
	// A null result from the delegate gives an empty list; otherwise each row becomes one
	// LayerDistrict.
	for (int i = 0; list != null && i < list.size(); i++) {
	    LayerDistrict gd = new LayerDistrict((Row) list.get(i));
	    result.add(gd);
	}
	return result;
    }

    /**
     * 获取全部小区
     * 
     * @return
     * @throws GeneralFailureException
     */
    public static List getAllDistricts() throws GeneralFailureException {
	List result = new ArrayList();
	SecGisDistrictDelegate delegate = new SecGisDistrictDelegate();
	List list = delegate.findRecords();
	// Every row from the delegate is wrapped as a GisDistrict; a null result yields an empty list.
	for (int i = 0; list != null && i < list.size(); i++) {
	    GisDistrict gd = new GisDistrict((Row) list.get(i));
	    result.add(gd);
	}
	return result;
    }
    
    /**
     * 根据groupid更新用户组分类
     * @param groupId
     * @param category
     * @return
     * @throws GeneralFailureException
     */
    public static int updateGroupCategoryByGroupId(String groupId, String category)
	        throws GeneralFailureException {
        // Passes straight through to the department service and returns its int result.
        return DepartmentServiceFactory.getDepartmentService()
                .updateGroupCategoryByGroupId(groupId, category);
    }
    /**
     * 根据用户组id得到用户组当前分类
     * @param groupId
     * @return 用户组分类
     * @throws GeneralFailureException
     */
    public static String getGroupCategoryByGroupId(String groupId)
            throws GeneralFailureException {
        return DepartmentServiceFactory.getDepartmentService()
                .getGroupCategoryByGroupId(groupId);
    }
}
