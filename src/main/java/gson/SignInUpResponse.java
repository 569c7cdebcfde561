/*
 * Three public strings: a user identifier, status code and status message.
 */
package gson;

public class SignInUpResponse {
    public String UserID;
    public String StatusCode;
    public String StatusMessage;
}
