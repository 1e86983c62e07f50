package com.dortavel.commons.util;

/**
 * 页面提示信息在请求中的属性名。
 */
public class PromptUtil
{
    /** 提示给用户的信息 */
    public static final String PROMPT_INFO = "promptInfo";

    /** 保存是否成功："true" 或 "false" */
    public static final String SUCCESS_SAVE = "successSave";
}
