/*
 * Sends a caught throwable to the error log, with the section it came from named in the message.
 */
package com.branevel.core.Exceptions;

import com.branevel.core.log.Logger;

public final class ExceptionManager {

    public static void handleCaughtException(Throwable error, String section) {
        Logger.error("caught in section " + section, error);
    }
}
