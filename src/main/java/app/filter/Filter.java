package app.filter;

/**
 * 过滤器接口
 *
 * @param <R> 待检查的对象
 */
public interface Filter<R> {
    /**
     * Empty marker; each filter decides which option types it reads.
     */
    interface FilterOptions {
    }

    boolean matches(R r, FilterOptions options);
}
