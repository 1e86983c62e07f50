/*
 * Holds shared security settings as static fields: the container identifier, the permission codes
 * of system and department administrators, the session key for user permissions, prompt texts,
 * business codes for tiered-authorisation data control, an export path, and names used when
 * importing data. Most are final constants. The two manager permission codes and
 * SunFlowActionEnable are plain static fields, so any code may reassign them at runtime, and every
 * reader then sees the new value.
 */
package com.dortavel.security;

/**
 * 安全参数管理类
 */
public class SecurityConstants {

	/**
	 * 应用容器标识.
	 */
	public static final String SECURITY_JNDI = "platform";
	
	/**
     * 系统管理员权限码.
     */
	public static String PERM_SYS_MANAGER = "pform_sec_sysManager";
	
    /**
     * 分级部门系统管理员的权限码.
     */
	public static String PERM_DEP_MANAGER = "pform_sec_depManager";
	
	
    /**
     * 如果用户对系统分配有权限（任意权限），则系统会取这个用户的权限存放在session中供权限管理验证用。
     * session中保存权限的key名.
     */
	public static final String USER_PERMISSION = "userPermission";

	
	/**
     * [分级授权]业务隶属.
     */
	public static final String DEP_MANAGER_BUSSNAME = "权限体系-分级授权";
	/**
     * [分级授权]部门管理员角色.
     */
	public static final String DEP_MANAGER = "部门管理员";	
	
	/**
     * 资源树中落户根的父节点ID.
     */
	public static final String ROOT_GROUP_ID  = "1";	
	
    /**
     * 无权限时的提示句.
     */
	public static final String NO_PERMISSION_PROMPT = "你无权进行此操作！请与管理员联系。";
	
    /**
     * 资源判断权限码不存在时的提示句.
     */
	public static final String PERMCODE_NOT_EXIST_PROMPT = "该权限码在权限系统中不存在！请与管理员联系。";

    /**
     * 资源判断权限码重复时的提示句.
     */
	public static final String PERMCODE_DUP_PROMPT = "该权限码在权限系统中存在多个！请与管理员联系。";

	/**
     * 整个权限系统到XML.
     */
	public static final String EXPORT_TOXML_PATH = "c:/systemSecurity.xml";		
	
	/**
     * 异步地址标示-业务编码：分级授权-组织数数据权限控制管理.
     */
	public static final String DATA_ACCESS_BIZ_CODE_SEC_USER_GROUPS = "SEC_GROUPS_CTRL";
	
	/**
     * 异步地址标示-业务编码：分级授权-角色数据权限控制管理.
     */
	public static final String DATA_ACCESS_BIZ_CODE_SEC_ROLES = "SEC_ROLES_CTRL";
	
	 /**
     * 导入数据使用.
     */
	public static final String ELEMENT_USER = "USER";
    /**
     * Together with ELEMENT_USER above, these are element names for data import; the ATTRIBUTE_
     * constants that follow name attributes for the same import.
     */
    public static final String ELEMENT_EMP_BASE_INFO = "EMP_BASE_INFO";
    public static final String ELEMENT_GROUPS = "GROUPS";
    public static final String ATTRIBUTE_NAME = "NAME";
    public static final String ATTRIBUTE_VALUE = "VALUE";
    public static final String ATTRIBUTE_REL_TYPE = "REL_TYPE";
    public static final String ATTRIBUTE_ID = "ID";
    
    // 工作流导入和发布 excel
    public static boolean SunFlowActionEnable = false;
}
