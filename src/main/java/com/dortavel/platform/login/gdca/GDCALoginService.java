/*
 * Runs the two server checks of a certificate login on one shared PSIApp. authStep1 validates the
 * signing certificate and issues a random challenge. authStep2 verifies the client's signature
 * over that challenge and builds a trust id from two certificate extensions. Both take string
 * entries from a parameter map, return a map whose errcode comes from GDCAErrCode, and release the
 * PSIApp when done.
 */
package com.dortavel.platform.login.gdca;

import com.gdcalib.PSIApp;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GDCALoginService {
    int signAlg = 0x8004;
    /**
     * All service objects share the factory's single PSIApp.
     */
    private PSIApp psiApp = GDCAPsiFactory.getInstance();   //公共PSIApp实例
    /**
     * Extension identifiers read from the certificate in authStep2.
     */
    public static final String CERT_ATTR_1 = "1.2.86.21.1.1";
    public static final String CERT_ATTR_3 = "1.2.86.21.1.3";
    private Log logger = LogFactory.getLog(getClass());

    /**
     * 签名证书验证，生成随机数
     */
    public Map authStep1(Map param) {
        // If any step throws, the exception is only printed and this map comes back without
        // errcode, which callers comparing with SUCCESS treat as failure.
        Map result = new HashMap();

        try {
            logger.error("----authStep1 start ");
            String userSignCert = (String) param.get("user_sign_cert");
            boolean checkCertResult = psiApp.AdvCheckCert(userSignCert);
            logger.error("----checkCertResult: " + checkCertResult);
            int CurStatus = 0;
            if (!checkCertResult) {
                logger.error("----checkCertResult is 0 ");
                // The PSIApp status is sent back as a string under CurStatus.
                CurStatus = psiApp.GetCurStatus();
                System.out.println("AdvCheckCert failed. CurStatus = " + CurStatus);
                result.put("errcode", GDCAErrCode.FAILED);
                result.put("CurStatus", String.valueOf(CurStatus));
            } else {
                logger.error("----checkCertResult is 1 ");
                // The caller must keep this challenge and pass it back as random_data to
                // authStep2.
                String randomData = psiApp.AdvGenRandom(24);
                System.out.println("AdvCheckCert succeed." + "random_data=" + randomData);
                result.put("random_data", randomData);
                result.put("errcode", GDCAErrCode.SUCCESS);
            }
        } catch (Exception ex) {
            System.out.println(ex);
        } finally {
            // Runs on every path, exceptions included.
            psiApp.release();
        }
        logger.error("----authStep1 end ");
        return result;
    }


    public Map authStep2(Map param) {
        Map result = new HashMap();
        String userSignedData = (String) param.get("user_signed_data");
        String userSignCert = (String) param.get("user_sign_cert");
        String randomData = (String) param.get("random_data");

        try {
            logger.error("----authStep2 start ");
            // The signature is checked over the platform-default-charset bytes of the challenge
            // string.
            boolean verifySignResult = psiApp.AdvVerifySign(userSignCert, randomData.getBytes(), userSignedData, signAlg, 0);
            logger.error("----verifySignResult : " + verifySignResult);
            if (!verifySignResult) {
                logger.error("----verifySignResult is 0 ");
                int CurStatus = psiApp.GetCurStatus();
                System.out.println("AdvVerifySign failed. CurStatus = " + CurStatus);
                System.out.println("签名值验签失败");
                logger.error("----CurStatus : " + CurStatus);
                result.put("errcode", GDCAErrCode.FAILED);
                result.put("message", "签名值验签失败");
            } else {
                logger.error("----verifySignResult is 1 ");
                String temp1 = psiApp.AdvGetExtensionValue(userSignCert, CERT_ATTR_1);
                String temp2 = psiApp.AdvGetExtensionValue(userSignCert, CERT_ATTR_3);
                logger.error("----temp1 : " + temp1);
                logger.error("----temp2 : " + temp2);
                // The extension 3 value comes first, then extension 1, so "AB" and "12" give
                // "AB12"; a null value is appended as the text "null".
                String caTrustID = temp2 + temp1;
                result.put("errcode", GDCAErrCode.SUCCESS);
                result.put("message", "签名值验签成功");
                result.put("ca_trust_id", caTrustID);
                System.out.println("签名值验签成功." + "ca_trust_id=" + caTrustID);
            }
        } catch (Exception ex) {
            System.out.println(ex);
        } finally {
            psiApp.release();
        }
        logger.error("----authStep2 end ");
        return result;
    }
}
