/*
 * Wraps one value that may be null and exposes it under two field names.
 */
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
    /** The same value as value, under the name some callers read. */
    public final T data;

    public ApiResponse(T value) {
        this.value = value;
        this.data = value;
    }

    /**
     * Success means only a non-null value: EMPTY, empty and new ApiResponse<>(null) all report
     * false.
     */
    public boolean isSuccess() {
        return value != null;
    }
}
