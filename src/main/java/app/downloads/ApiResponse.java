package app.downloads;

/**
 * A result that may hold no value (EMPTY), for streams that cannot carry null.
 */
public class ApiResponse<T> {
    @SuppressWarnings("rawtypes")
    public static final ApiResponse EMPTY = new ApiResponse<>(null);
    @SuppressWarnings("rawtypes")
    public static final ApiResponse empty = EMPTY;

    public final T value;

    public ApiResponse(T value) {
        this.value = value;
    }

    public T getData() {
        return value;
    }

    public boolean isSuccess() {
        return value != null;
    }
}
