/*
 * Two-outcome result callback; failures raised locally in these classes pass an empty code.
 */
package app.login;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(String code, String reason);
}
