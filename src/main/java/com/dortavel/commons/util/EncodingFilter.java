/*
 * Servlet filter that, before passing each request down the chain, sets GBK as the body encoding
 * and sets the query-string encoding through a request attribute, so parameters read later decode
 * as GBK.
 */
package com.dortavel.commons.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 页面以 GBK 编码，表单与链接中的参数也按 GBK 读取：表单用 setCharacterEncoding，
 * 链接的查询串用 Jetty 的 queryEncoding 请求属性（Jetty 默认按 UTF-8 读取查询串）。
 */
public class EncodingFilter implements Filter
{
    public void init(FilterConfig config)
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        // This must run before any parameter is read; once the container has parsed the body, a
        // later setCharacterEncoding has no effect.
        request.setCharacterEncoding("GBK");
        request.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "GBK");
        chain.doFilter(request, response);
    }

    public void destroy()
    {
    }
}
