package app.util;

/**
 * description:数据加载结果监听器
 */
public interface LoadListener<T> {

    /**
     * 普通数据加载
     *
     * @param success
     * @param dataSize
     */
    void loadNormal(boolean success, int dataSize, T extra);

    /**
     * 下拉刷新数据加载
     *
     * @param success
     * @param dataSize
     */
    void loadPullDown(boolean success, int dataSize, T extra);

    /**
     * 上拉加载更多数据加载
     *
     * @param success
     * @param dataSize
     */
    void loadPullUp(boolean success, int dataSize, T extra);

}
