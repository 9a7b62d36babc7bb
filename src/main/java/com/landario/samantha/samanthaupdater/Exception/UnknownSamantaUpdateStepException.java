/*
 * Checked exception that only hands its reason text to Exception as the message.
 */
package com.landario.samantha.samanthaupdater.Exception;

public class UnknownSamantaUpdateStepException extends Exception
{
    public UnknownSamantaUpdateStepException(String reason)
    {
        super(reason);
    }
}
