/*
 * Checked exception carrying an IabResult. Every constructor funnels into the result-and-cause
 * one, which takes the exception message from the result, so the result must not be null.
 */
package cyritro.com.learngenericmodule.billing;

/**
 * Exception thrown when something went wrong with in-app billing
 */
public class IabException extends Exception {
    public IabResult result;

    public IabException(IabResult result) {
        this(result, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return result;
    }
}
