/*
 * Reads pending short messages whose text starts with a given symbol and marks messages as
 * handled, both against the platform JNDI data source. Query rows become SendMessageInfo objects
 * through rows2SmInfos, which calls row2SmInfo for each row.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.entity.SendMessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 系统短信转发的处理类
 */
public final class SendMessageService implements ISendMessageService {
    /**  * Serial ID */
    private static final long serialVersionUID = 5938525382103298814L;
    /**
     * <p> 系统短信转发功能扩展
     * </p>
     * @see com.dortavel.security.ext.ISendMessageService#getMessageBySpecialFlag(java.lang.String)
     */
    @Override
    public List getMessageBySpecialFlag(String symbol)
            throws GeneralFailureException {
        if (TextUtil.isEmpty(symbol)) {
            throw new GeneralFailureException("请传入需查找的符号！");
        }
        GeneralDAO dao = new GeneralDAOImpl();
        // In the query below, pending means STATUS is not Y or is null, and instr(...)=1 requires
        // the symbol at the very start of SMTEXT: with symbol AB, AB123 matches but XAB does not.
        // Single quotes are doubled, so O'K is sent as O''K.
        dao.setJndiName("platform");
        // 转义单引号，防止SQL注入
        List smList = dao.findRecords("select * from RECEIVESM  where (STATUS <>'Y' or STATUS is null) and instr(SMTEXT,'" + symbol.replace("'", "''") + "')=1");
        return rows2SmInfos(smList);
    }

    /**
     * 系统短信转发功能扩展
     * @see com.dortavel.security.ext.ISendMessageService#processMessageById(java.lang.String)
     */
    @Override
    public int processMessageById(String recId) throws GeneralFailureException {
        GeneralDAO dao = new GeneralDAOImpl();
        // Setting STATUS to Y removes the row from later getMessageBySpecialFlag results; the int
        // returned is the DAO's update result.
        dao.setJndiName("platform");
        // 转义单引号，防止SQL注入
        return dao.update("update RECEIVESM set status='Y' where RECID='" + recId.replace("'", "''") + "'");
    }
    
    /**
     * 将包含短信信息的{@link com.dortavel.commons.database.Row Row}对象转换为{@link SendMessageInfo SendMessageInfo}
     * 
     * @param row
     *            包含短信信息的{@link com.dortavel.commons.database.Row Row}对象
     * @return 将包含短信信息的{@link com.dortavel.commons.database.Row Row}对象转换为{@link SendMessageInfo SendMessageInfo}
     */
    static SendMessageInfo row2SmInfo(Row row) {
        // Null rows map to null, so a list containing null rows yields null entries.
        if(row==null){
            return null;
        }
        SendMessageInfo sm = new SendMessageInfo();
        sm.setRecId(row.getString("RECID"));
        sm.setMobileNum(row.getString("MOBILENUM"));
        sm.setReceiveDate(row.getString("RECEIVE_DATE"));
        sm.setSendId(row.getString("SENDID"));
        sm.setSmText(row.getString("SMTEXT"));
        return sm;
    }

    /**
     * 将{@link com.dortavel.commons.database.Row Row}对象列表转换为{@link SendMessageInfo SendMessageInfo}列表
     * 
     *@param rows
     *            符合条件的{@link com.dortavel.commons.database.Row Row}对象列表
     * @return 将{@link com.dortavel.commons.database.Row Row}对象列表转换为{@link SendMessageInfo SendMessageInfo}列表
     */
    static List rows2SmInfos(List rows) {
        List messages=null;
        // Null or empty input returns null rather than an empty list, so callers of
        // getMessageBySpecialFlag must check for null when nothing matches.
        if (rows != null && !rows.isEmpty()) {
            messages=new ArrayList();
            for (Iterator it = rows.iterator(); it.hasNext();) {
                messages.add(row2SmInfo((Row) it.next()));
            }
        }
        return messages;
    }
}
