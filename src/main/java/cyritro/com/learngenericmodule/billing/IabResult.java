package cyritro.com.learngenericmodule.billing;

/**
 * Represents the result of an in-app billing operation. A result is composed
 * of a response code (an integer) and possibly a message (String). You can get
 * those by calling {@link #getResponse()} and {@link #getMessage()},
 * respectively. You can also inquire whether a result is a success or a
 * failure by calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
    public int response;
    public String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A blank message is replaced by the code's description; otherwise the description is
        // appended. Example: "Failed" with response 7 becomes "Failed (response: " + description
        // of 7 + ")".
        if (message == null || message.trim().length() == 0) {
            message = IabHelper.getResponseDesc(response);
        } else {
            message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; every other code, negative ones included, is a failure.
        return response == 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("IabResult: ").append(getMessage()).toString();
    }
}
