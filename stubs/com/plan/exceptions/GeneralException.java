// Stand-in for the com.plan framework (an older framework of the platform): its checked exception.
package com.plan.exceptions;

public class GeneralException extends Exception
{
    public GeneralException(String message)
    {
        super(message);
    }

    public GeneralException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
