/* An api answer other than 200 (see BackendServer). */
package stubserver;

public class ApiError extends Exception {
    final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
