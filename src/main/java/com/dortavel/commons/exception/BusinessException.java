/*
 * Subtype of GeneralFailureException that lets callers tell broken business rules apart from other
 * failures.
 */
package com.dortavel.commons.exception;

/**
 * 业务规则不满足时抛出的异常。
 */
public class BusinessException extends GeneralFailureException
{
    public BusinessException(String message)
    {
        super(message);
    }

    public BusinessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
