// Stand-in for the cownewsql library (com.cownew.cownewsql): error while building or translating a query tree.
package com.cownew.cownewsql.imsql.common;

public class TranslateException extends Exception
{
    public TranslateException(String message)
    {
        super(message);
    }
}
