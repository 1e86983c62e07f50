/*
 * Static facade over one shared log4j logger, so every caller logs under the same category and
 * level settings.
 */
package com.dortavel.commons.log;

import org.apache.log4j.Logger;

/**
 * 系统日志工具，基于 log4j（配置见 log4j.properties）。
 */
public final class LogUtil
{
    private static final Logger logger = Logger.getLogger("com.dortavel");

    private LogUtil()
    {
    }

    public static boolean isDebugEnabled()
    {
        return logger.isDebugEnabled();
    }

    public static boolean isInfoEnabled()
    {
        return logger.isInfoEnabled();
    }

    public static boolean isErrorEnabled()
    {
        // The log4j 1.x Logger has no isErrorEnabled, so the level is checked with isEnabledFor.
        return logger.isEnabledFor(org.apache.log4j.Level.ERROR);
    }

    public static void debug(Object message)
    {
        logger.debug(message);
    }

    public static void info(Object message)
    {
        logger.info(message);
    }

    public static void info(Object message, Throwable t)
    {
        logger.info(message, t);
    }

    public static void warn(Object message)
    {
        logger.warn(message);
    }

    public static void error(Object message)
    {
        // A Throwable passed alone is logged with its message as the text and its stack trace
        // attached.
        if (message instanceof Throwable)
            logger.error(((Throwable) message).getMessage(), (Throwable) message);
        else
            logger.error(message);
    }

    public static void error(Object message, Throwable t)
    {
        // If the message is itself a Throwable, only its message text is logged, alongside the
        // stack trace of t.
        logger.error(message instanceof Throwable ? ((Throwable) message).getMessage() : message, t);
    }
}
