/*
 * Checked exception with the usual constructors plus one taking its text from the cause.
 */
package com.dortavel.commons.exception;

/**
 * 通用失败异常：业务层、数据层出错时抛出，消息直接提示给用户。
 */
public class GeneralFailureException extends Exception
{
    public GeneralFailureException()
    {
        super();
    }

    public GeneralFailureException(String message)
    {
        super(message);
    }

    public GeneralFailureException(Throwable cause)
    {
        // Uses the cause's message, or cause.toString() when that message is null, and a null
        // message for a null cause.
        super(cause == null ? null : (cause.getMessage() == null ? cause.toString() : cause.getMessage()), cause);
    }

    public GeneralFailureException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Same as the (message, cause) form with the arguments swapped.
     */
    public GeneralFailureException(Throwable cause, String message)
    {
        super(message, cause);
    }
}
