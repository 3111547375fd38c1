/*
 * Pages through a POST endpoint. onLoad, onPullDown and onPullUp pass load types 1, 2 and 3 to
 * loadPage, which builds the subclass's request and sends it. On success it notifies the listener,
 * merges the parsed items and calls updateLoadState. The listener must be set before any load,
 * since every result path calls it.
 */
package app.util;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:Post类型的分页数据加载器
 */
public abstract class PostPageLoader<T> extends PagedLoader {

    protected Disposable requestHandle;
    PostRequest request;
    /**
     * The page number that the next non-resetting load requests; a normal load and a replacing
     * refresh reset it to 1, and it advances only when a page returns items.
     */
    private int pageIndex = 1;

    public PostPageLoader(boolean enableLoadingState) {
        this(enableLoadingState, true);
    }

    public PostPageLoader(boolean enableLoadingState, boolean replaceOnRefresh) {
        this.enableLoadingState = enableLoadingState;
        this.replaceOnRefresh = replaceOnRefresh;
    }

    protected abstract PostRequest createRequest(int pageIndex, int pageSize);

    protected abstract List<T> parseItems(JSONObject json);

    protected abstract void onRequestError(int code, String error);

    @Override
    public void onLoad(Object param) {
        loadPage(1);
    }

    @Override
    public void onPullDown(Object param) {
        loadPage(2);
    }

    @Override
    public void onPullUp(Object param) {
        loadPage(3);
    }

    @Override
    public void cancelRequest() {
        if (requestHandle != null) {
            requestHandle.dispose();
        }
    }

    // loadType：1 普通加载，2 下拉刷新，3 上拉加载；状态：1 空闲，2 加载失败，3 加载中
    private void loadPage(int loadType) {

        setState(3);
        // Example: after pages 1 and 2 have loaded, pageIndex is 3. A pull-down with
        // replaceOnRefresh requests page 1 again; without it, page 3 is requested and its items
        // are prepended.
        if ((replaceOnRefresh && loadType == 2) || loadType == 1) {
            pageIndex = 1;
        }
        final int page = pageIndex;
        Logger2.log("PostRequestDataLoaderImp", "   page=" + page);
        // Only one request is kept in requestHandle, so the pending one is disposed before it is
        // overwritten.
        if (null != requestHandle) {//取消上次未完成的请求
            requestHandle.dispose();
        }

        request = createRequest(page, pageSize);
        // A subclass must return a request; null throws here with the state already left at 3.
        if (null == request) {
            throw new RuntimeException("baseRequest is null");
        }
        requestHandle = request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {

                // A failed normal load marks the state failed, while a failed refresh or load-more
                // goes back to idle and keeps the existing items usable.
                if (loadType == 1) {
                    setState(2);
                    listener.loadNormal(false, 0, null);
                } else if (loadType == 2) {
                    setState(1);
                    listener.loadPullDown(false, 0, null);
                } else if (loadType == 3) {
                    setState(1);
                    listener.loadPullUp(false, 0, null);
                }

                onRequestError(e.getCode(), e.getMessage());

            }

            public void handleResponse(String response) {


                setState(1);
                JSONObject jsObj = null;
                // On malformed JSON, jsObj stays null and parseItems is still called with null, so
                // subclasses must accept it.
                try {
                    jsObj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<T> tempList = parseItems(jsObj);
                int responseSize = (null == tempList ? 0 : tempList.size());

                // The listener runs before mergeItems, so getItems still returns the previous list
                // during the callback; updateLoadState below sees the merged one.
                if (loadType == 1) {
                    listener.loadNormal(true, responseSize, null);

                    if (responseSize > 0) pageIndex++;
                } else if (loadType == 2) {
                    listener.loadPullDown(true, responseSize, null);

                    if (replaceOnRefresh && responseSize > 0) pageIndex++;
                } else if (loadType == 3) {
                    listener.loadPullUp(true, responseSize, null);

                    if (responseSize > 0) pageIndex++;
                }

                items = mergeItems(tempList, loadType);

                updateLoadState(loadType, null == tempList ? 0 : tempList.size(), null == items ? 0 : items.size());

            }
        });
    }

    @Override
    public boolean isEmpty(Object param) {
        return items == null || items.size() == 0;
    }

    protected List<T> mergeItems(List<T> tempList, int loadType) {

        // An empty or null page leaves the list unchanged for every load type.
        if (null == tempList || tempList.size() == 0) return items;

        if (loadType == 1) {

            items = tempList;

        } else if (loadType == 2) {

            if (replaceOnRefresh) {
                items = tempList;
            } else {
                items.addAll(0, tempList);
            }
        } else if (loadType == 3) {

            items.addAll(tempList);

        }
        return items;
    }

}
