/*
 * Inserts received short messages into RECEIVESM and reads them through the service that
 * SecurityServiceFactory hands out. Only messages whose text begins with the flag are returned,
 * and processMessageById drops a message from later results.
 */
package com.dortavel.security.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.entity.SendMessageInfo;

import java.util.List;

import org.junit.Test;

/** The short messages that other applications read through SecurityServiceFactory.getSendMessageService(). */
public class SendMessageServiceTest
{
    /**
     * Creates a RECEIVESM row and returns the RECID key that create filled in, so the test can
     * later mark that message processed by id.
     */
    private static String receive(String mobile, String text) throws Exception
    {
        DataRecord rec = new DataRecord();
        rec.setString("MOBILENUM", mobile);
        rec.setString("SMTEXT", text);
        rec.setString("SENDID", "gw");
        return ((DataRecord) new GeneralDAOImpl().create(rec, "RECEIVESM", "RECID")).getString("RECID");
    }

    @Test
    public void messagesThatStartWithTheFlagAreGivenUntilProcessed() throws Exception
    {
        String first = receive("13800000001", "#请假 张三 明天");
        receive("13800000002", "#请假 李四 后天");
        // This text holds the flag but not at its start, so it is not among the two returned.
        receive("13800000003", "回复 #请假");
        ISendMessageService service = SecurityServiceFactory.getSendMessageService();

        List messages = service.getMessageBySpecialFlag("#请假");
        assertEquals(2, messages.size());
        SendMessageInfo info = (SendMessageInfo) messages.get(0);
        assertTrue(info.getSmText().startsWith("#请假"));

        // Marking the first message processed changes one row and leaves only the second for the
        // flag.
        assertEquals(1, service.processMessageById(first));
        messages = service.getMessageBySpecialFlag("#请假");
        assertEquals(1, messages.size());
        assertEquals("13800000002", ((SendMessageInfo) messages.get(0)).getMobileNum());
        // An unknown flag yields null rather than an empty list, while an empty flag throws with
        // the message checked below.
        assertNull(service.getMessageBySpecialFlag("#没有"));
        try
        {
            service.getMessageBySpecialFlag("");
            fail();
        }
        catch (GeneralFailureException ex)
        {
            assertEquals("请传入需查找的符号！", ex.getMessage());
        }
    }
}
