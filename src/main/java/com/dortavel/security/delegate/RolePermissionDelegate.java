/*
 * Manages role-permission links: pass-through reads and creates on RolePermDAO, a delete that
 * writes an operation log, and export and import of the links as XML. delete reads the link and
 * its role and permission rows before removing the link, then logs the ids and names. Export turns
 * the requested permission ids into one query and writes a rel element per row. Import maps the
 * exported names and codes back to local ids and creates only the links not already stored.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.RolePermDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 *<p>Description: 角色与权限数据层代理类</p>
 */
public class RolePermissionDelegate extends SecurityDelegate {
    /**
     * Set when the object is built and copied into the inherited dao, so both names refer to one
     * DAO.
     */
    private RolePermDAO rpDAO = SecurityDAOFactory.getRolePermDAO();

    public RolePermissionDelegate() {
        super.dao = this.rpDAO;
    }

    /**
     * Null yields the literal null; other input is trimmed and parsed with BigDecimal, so "5 "
     * becomes 5, and text that is not a number raises GeneralFailureException.
     */
    private static String toNumericLiteral(String value) throws GeneralFailureException {
        if(value == null) {
            return "null";
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch(NumberFormatException ex) {
            throw new GeneralFailureException("无效的编号：" + value, ex);
        }
    }
    /**
     *
     * 读取组权限列表
     * @param rec DataRecord
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getPermissionListByRoleID(DataRecord rec) throws GeneralFailureException {
        return this.rpDAO.getPermissionListByRoleID(rec);
    }

    /**
     *
     * 读取权限对应的组ID列表
     * @param permId String
     * @return Collection
     * @throws GeneralFailureException
     */
    public Collection getRoleIdListByPermID(String permId) throws GeneralFailureException {
        return this.rpDAO.getRoleIdListByPermID(permId);
    }
    /**
     *
     * 读取权限的组列表
     * @param rec DataRecord
     * @return ListUtil
     * @throws GeneralFailureException
     */
    public ListUtil getRoleListByPermID(DataRecord rec) throws GeneralFailureException {
        return this.rpDAO.getRoleListByPermID(rec);
    }

    /**
     *
     * 解除组与权限的关联
     * 增加操作日志
     * @param rec DataRecord
     * @return int
     * @throws GeneralFailureException
     */
    public int delete(DataRecord rec) throws GeneralFailureException {
        // The link row supplies the role and permission ids, so it and the rows it points to must
        // be read before the link is deleted.
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        String rpId = toNumericLiteral(rec.getString("RP_ID"));
        Row relRow = this.rpDAO.findFirstRecord("select * from SEC_ROLE_PERM_REL where RP_ID="+rpId);
        String roleId = relRow.getString("ROLE_ID");
        String permId = relRow.getString("PERM_ID");
        Row roleRow = this.rpDAO.findFirstRecord("select * from SEC_ROLES where ROLE_ID="+roleId);
        Row permRow = this.rpDAO.findFirstRecord("select * from SEC_PERMISSIONS where PERM_ID="+permId);
        
        // The log call follows the delete, so a failing delete writes no log entry; the log
        // receives the operator id and name from the record, the code P5, the permission id and
        // name, the role id and name, and null.
        int ret = this.rpDAO.delete(rec.getString("RP_ID"));
        operLog.addOperationLog(rec.getString("OPERATE_USER_ID"),rec.getString("OPERATE_USER_NAME"),"P5",permRow.getString("PERM_ID"),permRow.getString("PERM_NAME"),roleRow.getString("ROLE_ID"),roleRow.getString("ROLE_NAME"),null);
        
        return ret;
    }

    /**
     *
     * 创建授权记录
     * @param rec DataRecord
     * @return Object
     * @throws GeneralFailureException
     */
    public Object createPerm2Role(DataRecord rec) throws GeneralFailureException{

       return this.rpDAO.createPerm2Role(rec);
    }
    /**
     *
     * 创建授权记录
     * @param rec DataRecord
     * @return Object
     * @throws GeneralFailureException
     */
     public Object createRole2Perm(DataRecord rec) throws GeneralFailureException{
       return this.rpDAO.createRole2Perm(rec);
    }
    /**
     * 导出指定权限的相关信息到XML元素中
     * @param ele XML的根元素
     * @param ids 逗号分隔的权限ID
     * @throws GeneralFailureException
     */
    public void exportRelToXMLByPerm(Element ele, String ids) throws GeneralFailureException {
        String sql = null;
        //1.概要信息的SQL查询
        if(ids != null){
            // Splitting on commas turns "3,4,5" into three ids; both branches pass every id
            // through toNumericLiteral, so one bad id aborts the export before any query runs.
            String[] strList = ids.split(",");
            // Above 1000 ids the values are split into groups of at most 1000, and each group
            // becomes its own IN list joined by or.
            if(strList != null && strList.length > 1000){
                List permList = new ArrayList();
                for(int i = 0; i < strList.length; i++){
                    permList.add(toNumericLiteral(strList[i]));
                }
                //将权限分割成指定大小的容器
                int splitCount = 1000; //分割大小
                int total = permList.size();
                // This is ceiling division: 2500 ids give 2500/1000 = 2 with remainder 500, so
                // group becomes 3 and the groups hold 1000, 1000 and 500.
                int group = total/splitCount;
                int remainder = total%splitCount;
                group = remainder > 0 ? group + 1 : group;
                Collection[] cList = new ArrayList[group];
                Iterator iter = permList != null ? permList.iterator() : null;
                int i = 0;
                while(iter != null && iter.hasNext()){
                    // Item i goes to group i/1000, so items 0 to 999 land in cList[0] and items
                    // 1000 to 1999 in cList[1]; each group list is created on first use.
                    int temp = i/splitCount;
                    if(cList[temp] == null){
                        cList[temp] = new ArrayList();
                    }
                    cList[temp].add(iter.next());
                    i++;
                }
                //生成sql语句
                sql = "select srpr.*,sr.ROLE_NAME,sp.PERM_CODE from SEC_ROLE_PERM_REL srpr,SEC_ROLES sr,SEC_PERMISSIONS sp where srpr.ROLE_ID=sr.ROLE_ID and srpr.PERM_ID=sp.PERM_ID  and ( 1 = 2  ";
                // The clause opens with the always-false 1 = 2 so each group can be appended the
                // same way with or; a row matches when its PERM_ID is in any group.
                for(int j = 0; cList != null && j < cList.length; j++){
                    sql += " or sp.PERM_ID in (" + TextUtil.convert2Str(cList[j]) + ")";
                }
                sql += ")";
            }else{
                // For 1000 ids or fewer, the converted ids are joined with commas into a single IN
                // list, so " 7,8" gives in(7,8).
                StringBuffer idList = new StringBuffer();
                for(int k = 0; k < strList.length; k++){
                    if(k > 0){
                        idList.append(",");
                    }
                    idList.append(toNumericLiteral(strList[k]));
                }
                sql = "select srpr.*,sr.ROLE_NAME,sp.PERM_CODE from SEC_ROLE_PERM_REL srpr,SEC_ROLES sr,SEC_PERMISSIONS sp where srpr.ROLE_ID=sr.ROLE_ID and srpr.PERM_ID=sp.PERM_ID and sp.PERM_ID in("+idList+")";
            }
        }

        //2.查询权限相关角色数据集合
        List relList = this.rpDAO.findRecords(sql);
        //3.写入权限与角色关联数据到XML
        if(relList != null && !relList.isEmpty()) {
            ele.addComment("角色与权限关联数据");
            Element rootRel = ele.addElement("rolePermRel");
            for(int i = 0; i < relList.size(); i++) {
                Element rel = rootRel.addElement("rel");
                Row row = (Row)relList.get(i);
                // Each row yields one rel element holding roleName, permCode and remark, the three
                // fields import reads back; the link's own ids are not written, so import resolves
                // them by name and code.
                rel.addElement("roleName").addText(row.getString("ROLE_NAME"));
                rel.addElement("permCode").addText(row.getString("PERM_CODE"));
                rel.addElement("remark").addText(row.getString("REMARK"));
            }
        }
    }

    /**
     * 从XML中读取角色与权限关联数据（已经写入XML元素中），并导入到角色与权限关联表中
     * @param relElement XML的根元素
     * @throws GeneralFailureException
     */
    public void importPermRelRoleFromXML(Element relElement) throws GeneralFailureException {
        // Both lookup maps and the existing links are loaded once before the loop; rolePermList
        // reflects only links present before the import began.
        List relList = relElement.elements("rel");
        if(relList != null) {
            RoleDelegate roleDelegate = new RoleDelegate();
            PermissionDelegate permDelegate = new PermissionDelegate();
            Map permCodeIdMap = permDelegate.getPermCodePermIdMap();
            Map roleNameIdMap = roleDelegate.getRoleNameRoleIdMap();

            List rolePermList = this.rpDAO.findRecords("select * from SEC_ROLE_PERM_REL");
            //循环处理角色权限关联信息
            for(int i = 0; i < relList.size(); i++) {
                Element rel = (Element)relList.get(i);
                DataRecord dr = new DataRecord();

                //取得属性
                String permCode = rel.elementText("permCode");
                String roleName = rel.elementText("roleName");
                // A rel missing either permCode or roleName is logged as a warning and skipped.
                if(TextUtil.isEmpty(permCode) || TextUtil.isEmpty(roleName)){
                     LogUtil.warn("导入权限与角色关联时存在权限码或角色名称为空的关联记录,此关联记录不能导入");
                    continue;
                }
                //取得创建角色关联需要的信息
                String permId = (String)permCodeIdMap.get(permCode);
                String roleId = (String)roleNameIdMap.get(roleName);
                // A code or name with no local match yields no id, and that rel is skipped with a
                // warning naming both values.
                if(TextUtil.isEmpty(permId) || TextUtil.isEmpty(roleId)){//此权限或角色在本地不存在，则跳过此记录
                    LogUtil.warn("导入权限与角色关联的记录时没有对应的关联权限或关联角色。权限码："+permCode+"   角色名："+roleName);
                    continue;
                }
                //判断角色权限关联数据在数据库中是否存在
                boolean exist = false;
                // This is a linear scan: a match needs both stored ids to be non-empty and equal
                // as strings to the resolved ids, so a stored ROLE_ID 3 with PERM_ID 9 blocks a
                // rel that resolves to 3 and 9.
                for(int j = 0; rolePermList != null && j < rolePermList.size(); j++) {
                    Row row = (Row)rolePermList.get(j);
                    String existRoleId = row.getString("ROLE_ID");
                    String existPermId = row.getString("PERM_ID");
                    if(existRoleId != null && !"".equals(existRoleId) && existPermId != null && !"".equals(existPermId) && existRoleId.equals(roleId) && existPermId.equals(permId)) {
                        exist = true;
                    	break;
                    }
                }
                if(!exist) {//不存在则创建新的角色与权限信息
                    // A new link carries only ROLE_ID, PERM_ID and the exported remark, and dr is
                    // built fresh for each rel, so values never carry over.
                    dr.setString("ROLE_ID",roleId);
                    dr.setString("PERM_ID",permId);
                    dr.setString("REMARK",rel.elementText("remark"));
                    this.rpDAO.create(dr);
                    LogUtil.info("权限码："+permCode+
                            "与角色："+roleName+
                            " 关联记录导入成功！");
                } else {
                    LogUtil.warn("存在重复的权限与角色关联记录，权限码："+permCode+" 角色名："+roleName);
                    continue;
                }
            }
        }
    }

}
