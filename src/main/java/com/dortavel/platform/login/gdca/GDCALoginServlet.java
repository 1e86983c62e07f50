/*
 * Serves a certificate login spread over three requests, chosen by the auth_step parameter and
 * answered with a JSON object holding errcode and message. step1 checks the posted certificate
 * through GDCALoginService.authStep1 and stores the certificate and challenge in the session.
 * step2 reads both back from the session, has authStep2 verify the posted signature and stores the
 * resulting ca_trust_id. get_account looks that id up through SecurityUtil and returns the linked
 * account. Each step depends on session state left by the one before.
 */
package com.dortavel.platform.login.gdca;

import com.dortavel.commons.database.Row;
import com.dortavel.security.delegate.SecurityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GDCALoginServlet extends HttpServlet {

    private static final String CONTENT_TYPE = "text/html; charset=gb2312";
    private Log logger = LogFactory.getLog(getClass());

    /**
     * GET requests are handled exactly like POST.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPost(req, resp);
    }

    /**
     * Writes the JSON as UTF-8 text and closes the writer, so nothing more can be written to this
     * response afterwards; write errors are only logged.
     */
    private void doResponse(HttpServletRequest request, HttpServletResponse response, JSONObject json) {
        try {
            response.setContentType("text/html;charset=UTF-8");
            response.getWriter().print(json.toString());
            response.getWriter().flush();
            response.getWriter().close();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    @SuppressWarnings({"Duplicates"})
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        try {
            logger.info("\n----GDCA START");
            // Must run before any getParameter call, since the request encoding only applies to
            // parameters not yet parsed.
            request.setCharacterEncoding("GBK");

            String authStep = request.getParameter("auth_step");
            logger.info("用户身份验证.auth_step=" + authStep);
            logger.info("----authStep：" + authStep);

            // step1 and step2 are matched case-sensitively, but get_account ignores letter case;
            // an unknown or missing auth_step matches no branch, and the method returns without
            // writing a body.
            if ("step1".equals(authStep)) {
                logger.info("----step1 start");
                logger.info("-----验证签名证书有效性，生成证书");
                // A missing or whitespace-only certificate gets NO_SIGN_CERT ("2") before any
                // PSIApp work.
                if (null == request.getParameter("user_sign_cert") || "".equals(request.getParameter("user_sign_cert").trim())) {
                    logger.info("没有签名证书");
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.NO_SIGN_CERT);
                    json.element("message", "没有签名证书");
                    doResponse(request, response, json);

                    logger.error("----user_sign_cert is null:" + json.toString());
                    return;
                }

                // Trimmed here, and this trimmed form is what step2 later verifies with.
                String userSignCert = request.getParameter("user_sign_cert").trim();
                Map param = new HashMap();
                param.put("user_sign_cert", userSignCert);
                // If construction throws, service stays null and the client gets FAILED with a
                // server message instead of the outer catch's reply.
                GDCALoginService service = null;
                try {
                    service = new GDCALoginService();
                } catch (Exception e) {
                    logger.error("CA 中间件实例化失败.", e);
                }
                if (null == service) {
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "CA验证失败. server failed.");
                    doResponse(request, response, json);

                    logger.info("----service is null, CA 中间件实例化失败. json is: " + json.toString());
                    return;
                }
                Map result = service.authStep1(param);

                logger.info("----errcode :" + result.get("errcode"));
                // A result without errcode, as when authStep1 caught an exception, fails this
                // check and takes the failure branch.
                if (GDCAErrCode.SUCCESS.equals(result.get("errcode"))) {
                    logger.info("----success ");
                    String randomData = (String) result.get("random_data");
                    // step2 reads these session values rather than client input, so it verifies
                    // against the challenge issued here; a new step1 overwrites them.
                    request.getSession().setAttribute("user_sign_cert", userSignCert);
                    request.getSession().setAttribute("random_data", randomData);
                    logger.info("签名证书验证成功");
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.SUCCESS);
                    json.element("random_data", randomData);
                    json.element("message", "签名证书验证成功");
                    doResponse(request, response, json);
                    logger.info("----step1 end: " + json.toString());
                    return;
                } else {
                    logger.info("----failed ");
                    logger.info("签名证书验证失败");
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "签名证书验证失败");
                    doResponse(request, response, json);
                    logger.info("----step1 end: " + json.toString());
                    return;
                }
            }

            if ("step2".equals(authStep)) {
                logger.info("----step2 start");

                // user_signed_data and password must be present, a challenge must be in the
                // session, and the signature must be non-blank; any gap yields FAILED with the
                // no-signature message.
                if (null == request.getParameter("user_signed_data") || null == request.getParameter("password") || null == request.getSession().getAttribute("random_data") || "".equals(request.getParameter("user_signed_data").trim())) {
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "没有签名值");
                    doResponse(request, response, json);
                    logger.info("----no sign value, 没有签名值: " + json.toString());
                    return;
                }

                // Checked separately, so a missing certificate reports NO_SIGN_CERT instead of
                // FAILED.
                if (null == request.getSession().getAttribute("user_sign_cert") || "".equals(request.getSession().getAttribute("user_sign_cert"))) {
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.NO_SIGN_CERT);
                    json.element("message", "没有签名证书");
                    doResponse(request, response, json);
                    logger.info("----no sign certificate, 没有签名证书: " + json.toString());
                    return;
                }


                // The signed data is passed untrimmed, unlike the step1 certificate.
                String userSignedData = request.getParameter("user_signed_data");
                String userSignCert = (String) request.getSession().getAttribute("user_sign_cert");
                String randamData = (String) request.getSession().getAttribute("random_data");

                Map param = new HashMap();
                param.put("user_signed_data", userSignedData);
                param.put("user_sign_cert", userSignCert);
                param.put("random_data", randamData);

                // Same handling as in step1 when the service cannot be built.
                GDCALoginService service = null;
                try {
                    service = new GDCALoginService();
                } catch (Exception e) {
                    logger.info("CA 中间件实例化失败." + e.toString());
                }
                if (null == service) {
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "CA验证失败. server failed.");
                    doResponse(request, response, json);
                    logger.info("----service2 is null, CA 中间件实例化失败: " + json.toString());
                    return;
                }
                //调用验证签模块
                Map result = service.authStep2(param);
                // Any result other than SUCCESS, including one without errcode, is answered with
                // FAILED; the service's own message is not forwarded.
                if (GDCAErrCode.SUCCESS.equals(result.get("errcode"))) {
                    logger.info("----service2 is success ");
                    String trustId = (String) result.get("ca_trust_id");
                    // get_account relies on this session value; without it, that step returns
                    // nothing.
                    request.getSession().setAttribute("ca_trust_id", trustId);
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.SUCCESS);
                    json.element("message", "签名值验签成功");
                    json.element("ca_trust_id", trustId);
                    logger.info("Session TrustID: " + request.getSession().getAttribute("ca_trust_id") + ", json is: " + json.toString());
                    doResponse(request, response, json);
                } else {
                    JSONObject json = new JSONObject();
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "签名值验签失败");
                    logger.info("----sign value check error, 签名值验签失败: " + json.toString());
                    doResponse(request, response, json);
                }
                logger.info("----step2 end");
                return;
            }

            if ("get_account".equalsIgnoreCase(authStep)) {
                logger.info("----step3 start");
                Object sessionTrustId = request.getSession().getAttribute("ca_trust_id");
                // With no trust id in the session, the response is left without a body.
                if (null == sessionTrustId || "".equals(sessionTrustId.toString().trim())) {
                    logger.info("----step3 end");
                    return;
                }

                String trustId = sessionTrustId.toString();
                logger.info("----step3 trustId" + trustId);
                // A null Row means no user is linked to this trust id.
                Row userInfo = SecurityUtil.getInstance().getUserInfoByCaTrustId(trustId);
                JSONObject json = new JSONObject();
                if (null == userInfo) {
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "CA Key 未关联用户");
                    doResponse(request, response, json);
                    logger.info("----userInfo is null: " + json.toString());
                    return;
                }

                logger.info("----gdca type start3 ");
                // Only a login_type of gdca, in any letter case, yields an account; any other type
                // gets the same FAILED reply as an unlinked key. has_init_key is reported as "0"
                // only when the stored flag is exactly "0", otherwise as "1".
                if ("gdca".equalsIgnoreCase(userInfo.getString("login_type"))) {
                    // 用户 CA Key 存在
                    if ("0".equals(userInfo.getString("has_init_key"))) {
                        //用户未同步 outlook
                        json.element("has_init_key", "0");
                        json.element("errcode", GDCAErrCode.SUCCESS);
                        json.element("message", "查询CA用户成功.outlook密码与CA Key密码未同步.'");
                        json.element("account", userInfo.getString("account"));
                    } else {
                        //用户已同步 outlook
                        json.element("has_init_key", "1");
                        // Reached for any stored has_init_key other than "0", null included.
                        json.element("errcode", GDCAErrCode.SUCCESS);
                        json.element("message", "查询CA用户成功.outlook密码与CA Key密码已同步.");
                        json.element("account", userInfo.getString("account"));
                    }
                } else {
                    // 用户 CA Key 不存在
                    json.element("errcode", GDCAErrCode.FAILED);
                    json.element("message", "CA Key 未关联用户");
                    // Unlike the linked case, this reply carries no account or has_init_key.
                    doResponse(request, response, json);
                    logger.info("----step3 end");
                    return;
                }

                logger.info("----gdca type end3: " + json.toString());
                doResponse(request, response, json);
                logger.info("----step3 end");
                return;
            }
        } catch (Exception ex) {
            // Any exception thrown above, such as from the user lookup, becomes a generic FAILED
            // login reply.
            logger.error(ex.toString());
            JSONObject json = new JSONObject();
            json.element("errcode", GDCAErrCode.FAILED);
            json.element("message", "登录失败.");
            doResponse(request, response, json);
            return;
        }

    }

}
