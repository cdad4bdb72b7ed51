/*
 * Provides a filter that rejects every object, shared as one instance, and a factory that hands
 * out that same instance for any device and scope.
 */
package app.filter;

import app.device.Device;

/**
 * 过滤器(对任何对象都返回 false)
 *
 * @param <R> 待检查对象的类型
 */
public class RejectAllFilter<R> implements Filter<R> {
    /**
     * One instance serves every type parameter, as it holds no state.
     */
    static final RejectAllFilter<?> instance = new RejectAllFilter<>();

    @Override
    public boolean matches(Object r, FilterOptions options) {
        return false;
    }

    private static final FilterFactory<?> factory = new RejectAllFilterFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> FilterFactory<R> getFactory() {
        return (FilterFactory<R>) factory;
    }

    public static class RejectAllFilterFactory<R> implements FilterFactory<R> {
        @Override
        public Filter<R> create(Device device, boolean deviceScope) {
            return (Filter<R>) instance;
        }
    }
}
